/*
 * Lets Clojure functions stand in, method by method, for a Jetty AbstractHandler. The volatile
 * clojureFnMap holds function values keyed by method name. Every overridden method looks up its
 * own name and, if a function is found, calls it with this as the first argument followed by the
 * Java arguments; otherwise it falls back to the superclass. __initClojureFnMappings must run
 * before __updateClojureFnMappings, which merges new entries over the current map. handle has no
 * superclass fallback, and methods that may throw checked exceptions pass them on unchanged
 * through rethrow.
 */
package metabase.server.proxy$org.eclipse.jetty.server.handler;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.component.Container;
import org.eclipse.jetty.util.component.LifeCycle;

/**
 * The three __ methods implement IProxy, the interface through which Clojure's proxy support
 * installs, merges and reads the function map.
 */
public class AbstractHandler$ff19274a extends AbstractHandler implements IProxy {
    /**
     * Keys are method-name strings and values are expected to be IFn. Volatile so that a map
     * swapped by one thread is seen by later calls on any other thread. Each method reads the
     * field once per call, so a concurrent swap affects only calls that start afterwards.
     */
    private volatile IPersistentMap clojureFnMap;

    /**
     * Replaces the whole map: a method whose name is absent from map reverts to its superclass
     * behaviour.
     */
    public void __initClojureFnMappings(final IPersistentMap map) {
        this.clojureFnMap = map;
    }

    /**
     * Merges by consing map onto the current one, so each entry of map is added and a key already
     * present takes the new function. For example, {"handle" f, "toString" g} updated with
     * {"handle" h} gives {"handle" h, "toString" g}. Needs a prior __initClojureFnMappings, since
     * cons is called on the current field.
     */
    public void __updateClojureFnMappings(final IPersistentMap map) {
        this.clojureFnMap = (IPersistentMap)this.clojureFnMap.cons(map);
    }

    public IPersistentMap __getClojureFnMappings() {
        return this.clojureFnMap;
    }

    @Override
    public void addEventListener(final Container.Listener listener) {
        // RT.get returns null for a missing key, and for every key when the map itself is null.
        // Until a map is installed, each method here therefore takes its superclass path, with
        // handle the one exception.
        final Object fn = RT.get(this.clojureFnMap, "addEventListener");
        if (fn != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.addEventListener(listener);
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone declares the checked CloneNotSupportedException. The try lets that
            // exception, or anything the function throws, leave through rethrow without a throws
            // clause.
            final Object fn = RT.get(this.clojureFnMap, "clone");
            return (fn != null) ? ((IFn)fn).invoke(this) : super.clone();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean addBean(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "addBean");
        // A function bound to "addBean" must return a Boolean: the cast throws ClassCastException
        // for other values, and unboxing null throws NullPointerException. The same holds for
        // every boolean-returning method here.
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.addBean(bean);
    }

    @Override
    public void addManaged(final LifeCycle lifeCycle) {
        final Object fn = RT.get(this.clojureFnMap, "addManaged");
        if (fn != null) {
            ((IFn)fn).invoke(this, lifeCycle);
        }
        else {
            super.addManaged(lifeCycle);
        }
    }

    @Override
    public boolean isStarted() {
        final Object fn = RT.get(this.clojureFnMap, "isStarted");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isStarted();
    }

    @Override
    public void destroy() {
        final Object fn = RT.get(this.clojureFnMap, "destroy");
        if (fn != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.destroy();
        }
    }

    @Override
    public void unmanage(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "unmanage");
        if (fn != null) {
            ((IFn)fn).invoke(this, bean);
        }
        else {
            super.unmanage(bean);
        }
    }

    @Override
    public void dump(final Appendable out, final String indent) {
        try {
            // The key "dump" is shared by dump(out, indent), dump(out) and dump(), so one function
            // serves all three. It tells them apart by argument count, counting this: 3 here, 2
            // for dump(out) and 1 for dump().
            final Object fn = RT.get(this.clojureFnMap, "dump");
            if (fn != null) {
                ((IFn)fn).invoke(this, out, indent);
            }
            else {
                super.dump(out, indent);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean contains(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "contains");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.contains(bean);
    }

    @Override
    public void dumpThis(final Appendable out) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "dumpThis");
            if (fn != null) {
                ((IFn)fn).invoke(this, out);
            }
            else {
                super.dumpThis(out);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void start(final LifeCycle lifeCycle) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "start");
            if (fn != null) {
                ((IFn)fn).invoke(this, lifeCycle);
            }
            else {
                super.start(lifeCycle);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void removeEventListener(final Container.Listener listener) {
        final Object fn = RT.get(this.clojureFnMap, "removeEventListener");
        if (fn != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.removeEventListener(listener);
        }
    }

    @Override
    public void removeLifeCycleListener(final LifeCycle.Listener listener) {
        final Object fn = RT.get(this.clojureFnMap, "removeLifeCycleListener");
        if (fn != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.removeLifeCycleListener(listener);
        }
    }

    public String dumpSelf() {
        final Object fn = RT.get(this.clojureFnMap, "dumpSelf");
        // The result is cast to String, so a bound function must return a String or null, or the
        // cast throws ClassCastException.
        return (String)((fn != null) ? ((IFn)fn).invoke(this) : super.dumpSelf());
    }

    @Override
    public boolean isStopped() {
        final Object fn = RT.get(this.clojureFnMap, "isStopped");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isStopped();
    }

    @Override
    public boolean isManaged(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "isManaged");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.isManaged(bean);
    }

    @Override
    public long getStopTimeout() {
        final Object fn = RT.get(this.clojureFnMap, "getStopTimeout");
        // Any Number is accepted and converted by longValue, which truncates: a Double 2.7 gives
        // 2.
        return (fn != null) ? ((Number)((IFn)fn).invoke(this)).longValue() : super.getStopTimeout();
    }

    @Override
    public Server getServer() {
        final Object fn = RT.get(this.clojureFnMap, "getServer");
        // The function's result must be a Server or null. Anything else fails the cast here, at
        // the caller of getServer.
        return (Server)((fn != null) ? ((IFn)fn).invoke(this) : super.getServer());
    }

    @Override
    public void updateBeans(final Object[] oldBeans, final Object[] newBeans) {
        final Object fn = RT.get(this.clojureFnMap, "updateBeans");
        if (fn != null) {
            ((IFn)fn).invoke(this, oldBeans, newBeans);
        }
        else {
            super.updateBeans(oldBeans, newBeans);
        }
    }

    @Override
    public void dump(final Appendable out) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "dump");
            if (fn != null) {
                ((IFn)fn).invoke(this, out);
            }
            else {
                super.dump(out);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void doError(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) {
        try {
            // The function receives five arguments in this order: this, target, baseRequest,
            // request and response.
            final Object fn = RT.get(this.clojureFnMap, "doError");
            if (fn != null) {
                ((IFn)fn).invoke(this, target, baseRequest, request, response);
            }
            else {
                super.doError(target, baseRequest, request, response);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void removeBeans() {
        final Object fn = RT.get(this.clojureFnMap, "removeBeans");
        if (fn != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.removeBeans();
        }
    }

    @Override
    public boolean removeBean(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "removeBean");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.removeBean(bean);
    }

    @Override
    public void addLifeCycleListener(final LifeCycle.Listener listener) {
        final Object fn = RT.get(this.clojureFnMap, "addLifeCycleListener");
        if (fn != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.addLifeCycleListener(listener);
        }
    }

    @Override
    public void dumpBeans(final Appendable out, final String indent, final Collection<?>[] collections) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "dumpBeans");
            if (fn != null) {
                ((IFn)fn).invoke(this, out, indent, collections);
            }
            else {
                super.dumpBeans(out, indent, collections);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void doStart() {
        try {
            // When a function is bound, the superclass doStart does not run at all, so whatever
            // start-up work it does is skipped unless the function performs it.
            final Object fn = RT.get(this.clojureFnMap, "doStart");
            if (fn != null) {
                ((IFn)fn).invoke(this);
            }
            else {
                super.doStart();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Object getBean(final Class type) {
        final Object fn = RT.get(this.clojureFnMap, "getBean");
        // No cast is applied, so whatever the function returns is handed back without any check
        // against type.
        return (fn != null) ? ((IFn)fn).invoke(this, type) : super.getBean(type);
    }

    @Override
    public void updateBean(final Object oldBean, final Object newBean, final boolean managed) {
        // Shares the "updateBean" key with the two-argument overload. This form passes a fourth
        // argument, managed boxed as Boolean.TRUE or Boolean.FALSE, so the function can tell the
        // forms apart by arity.
        final Object fn = RT.get(this.clojureFnMap, "updateBean");
        if (fn != null) {
            ((IFn)fn).invoke(this, oldBean, newBean, (managed ? Boolean.TRUE : Boolean.FALSE));
        }
        else {
            super.updateBean(oldBean, newBean, managed);
        }
    }

    @Override
    public void doStop() {
        try {
            // As with doStart, a bound function replaces the superclass stop logic entirely.
            // Checked exceptions from either path leave unchanged through rethrow.
            final Object fn = RT.get(this.clojureFnMap, "doStop");
            if (fn != null) {
                ((IFn)fn).invoke(this);
            }
            else {
                super.doStop();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String dump() {
        // The zero-argument member of the shared "dump" key: the function is called with this
        // alone and must return a String or null.
        final Object fn = RT.get(this.clojureFnMap, "dump");
        return (String)((fn != null) ? ((IFn)fn).invoke(this) : super.dump());
    }

    @Override
    public Collection getBeans(final Class type) {
        final Object fn = RT.get(this.clojureFnMap, "getBeans");
        // Shares the "getBeans" key with getBeans(). This form passes two arguments (this and
        // type); the no-argument form passes only this.
        return (Collection)((fn != null) ? ((IFn)fn).invoke(this, type) : super.getBeans(type));
    }

    @Override
    public Collection getBeans() {
        final Object fn = RT.get(this.clojureFnMap, "getBeans");
        return (Collection)((fn != null) ? ((IFn)fn).invoke(this) : super.getBeans());
    }

    @Override
    public boolean isFailed() {
        final Object fn = RT.get(this.clojureFnMap, "isFailed");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isFailed();
    }

    @Override
    public String getState() {
        final Object fn = RT.get(this.clojureFnMap, "getState");
        return (String)((fn != null) ? ((IFn)fn).invoke(this) : super.getState());
    }

    @Override
    public String toString() {
        // toString is routed through the map as well, so any code that prints this handler runs
        // the bound function when one is present.
        final Object fn = RT.get(this.clojureFnMap, "toString");
        return (String)((fn != null) ? ((IFn)fn).invoke(this) : super.toString());
    }

    @Override
    public void dumpObjects(final Appendable out, final String indent, final Object[] items) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "dumpObjects");
            if (fn != null) {
                ((IFn)fn).invoke(this, out, indent, items);
            }
            else {
                super.dumpObjects(out, indent, items);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setBeans(final Collection beans) {
        final Object fn = RT.get(this.clojureFnMap, "setBeans");
        if (fn != null) {
            ((IFn)fn).invoke(this, beans);
        }
        else {
            super.setBeans(beans);
        }
    }

    @Override
    public boolean isStopping() {
        final Object fn = RT.get(this.clojureFnMap, "isStopping");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isStopping();
    }

    @Override
    public boolean equals(final Object other) {
        final Object fn = RT.get(this.clojureFnMap, "equals");
        // equals and hashCode are looked up under separate keys, so supplying only one leaves the
        // other on the superclass. Objects that the function calls equal can then have different
        // hash codes.
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, other)).booleanValue() : super.equals(other);
    }

    @Override
    public void manage(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "manage");
        if (fn != null) {
            ((IFn)fn).invoke(this, bean);
        }
        else {
            super.manage(bean);
        }
    }

    @Override
    public boolean isAuto(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "isAuto");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.isAuto(bean);
    }

    @Override
    public void setServer(final Server server) {
        final Object fn = RT.get(this.clojureFnMap, "setServer");
        if (fn != null) {
            ((IFn)fn).invoke(this, server);
        }
        else {
            super.setServer(server);
        }
    }

    /**
     * Same dispatch as the other boolean methods: the function receives this and obj and must
     * return a Boolean.
     */
    public boolean isDumpable(final Object obj) {
        final Object fn = RT.get(this.clojureFnMap, "isDumpable");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, obj)).booleanValue() : super.isDumpable(obj);
    }

    @Override
    public void updateBean(final Object oldBean, final Object newBean) {
        final Object fn = RT.get(this.clojureFnMap, "updateBean");
        if (fn != null) {
            ((IFn)fn).invoke(this, oldBean, newBean);
        }
        else {
            super.updateBean(oldBean, newBean);
        }
    }

    @Override
    public boolean isStarting() {
        final Object fn = RT.get(this.clojureFnMap, "isStarting");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isStarting();
    }

    @Override
    public boolean addBean(final Object bean, final boolean managed) {
        final Object fn = RT.get(this.clojureFnMap, "addBean");
        // The second user of the "addBean" key. It passes three arguments, with managed boxed as a
        // Boolean, against two for addBean(bean).
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean, (managed ? Boolean.TRUE : Boolean.FALSE))).booleanValue() : super.addBean(bean, managed);
    }

    @Override
    public void stop(final LifeCycle lifeCycle) {
        try {
            final Object fn = RT.get(this.clojureFnMap, "stop");
            if (fn != null) {
                ((IFn)fn).invoke(this, lifeCycle);
            }
            else {
                super.stop(lifeCycle);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setStopTimeout(final long stopTimeout) {
        final Object fn = RT.get(this.clojureFnMap, "setStopTimeout");
        // Numbers.num boxes the primitive long, so the function receives a Long; for example,
        // 30000 arrives as the Long 30000.
        if (fn != null) {
            ((IFn)fn).invoke(this, Numbers.num(stopTimeout));
        }
        else {
            super.setStopTimeout(stopTimeout);
        }
    }

    @Override
    public Collection getContainedBeans(final Class type) {
        final Object fn = RT.get(this.clojureFnMap, "getContainedBeans");
        return (Collection)((fn != null) ? ((IFn)fn).invoke(this, type) : super.getContainedBeans(type));
    }

    @Override
    public boolean isUnmanaged(final Object bean) {
        final Object fn = RT.get(this.clojureFnMap, "isUnmanaged");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue() : super.isUnmanaged(bean);
    }

    @Override
    public boolean isRunning() {
        final Object fn = RT.get(this.clojureFnMap, "isRunning");
        return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isRunning();
    }

    /**
     * Shares "getContainedBeans" with the overload that returns a Collection; this form fills beans
     * and the function's result is ignored.
     */
    @Override
    public void getContainedBeans(final Class type, final Collection beans) {
        final Object fn = RT.get(this.clojureFnMap, "getContainedBeans");
        if (fn != null) {
            ((IFn)fn).invoke(this, type, beans);
        }
        else {
            super.getContainedBeans(type, beans);
        }
    }

    @Override
    public void dumpStdErr() {
        // Called with this alone, and the function's return value is discarded.
        final Object fn = RT.get(this.clojureFnMap, "dumpStdErr");
        if (fn != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.dumpStdErr();
        }
    }

    @Override
    public int hashCode() {
        final Object fn = RT.get(this.clojureFnMap, "hashCode");
        // intValue keeps only the low 32 bits of an integral result, so a Long 4294967297 yields
        // 1.
        return (fn != null) ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) {
        // AbstractHandler leaves handle abstract, so unlike the other methods there is no
        // superclass path to fall back to.
        final Object fn = RT.get(this.clojureFnMap, "handle");
        if (fn != null) {
            ((IFn)fn).invoke(this, target, baseRequest, request, response);
        }
        else {
            // Without a "handle" entry, every request fails here with the message "handle". The
            // exception is unchecked, so this method needs no try or rethrow.
            throw new UnsupportedOperationException("handle");
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is unchecked and erased at run time, so t is thrown as is, keeping its own
        // type and stack trace. At each throw rethrow(...) call site, T is inferred as
        // RuntimeException, so no checked exception has to be declared. The RuntimeException
        // return value is never produced; writing throw in front only tells the compiler the
        // branch ends there.
        throw (T) t;
    }
}
