/*
 * Routes a Jetty handler's lifecycle, bean-container, dump and request methods to Clojure
 * functions, which are looked up by method name in a persistent map held on the instance. Each
 * override reads the map, and when a function is mapped under the method's name it calls that
 * function with the instance first and the method's own arguments after it; otherwise it runs the
 * AbstractHandler behaviour. The one exception is handle, which has no inherited fallback and
 * throws when unmapped. The map is installed with __initClojureFnMappings, merged into with
 * __updateClojureFnMappings and read back with __getClojureFnMappings. Overloaded methods share
 * one string key, so a single function must accept every arity they pass.
 */
package ring.adapter.jetty.proxy$org.eclipse.jetty.server.handler;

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

public class AbstractHandler$ff19274a extends AbstractHandler implements IProxy {
    /**
     * Volatile so a map swapped in by one thread is seen by request and lifecycle threads on their
     * next lookup. Until it is set, RT.get on the null map yields null, so every method except
     * handle uses its inherited behaviour.
     */
    private volatile IPersistentMap __clojureFnMap;
    
    /**
     * Replaces the whole map, dropping any function mapped before; use the update method to keep
     * existing entries.
     */
    public void __initClojureFnMappings(final IPersistentMap __clojureFnMappings) {
        this.__clojureFnMap = __clojureFnMappings;
    }
    
    public void __updateClojureFnMappings(final IPersistentMap __clojureFnMappings) {
        // The new mappings are conj'd onto the current map, so keys in the argument replace
        // existing ones and absent keys keep their old functions. This assumes the map was already
        // initialised; on a null map the call throws NullPointerException.
        this.__clojureFnMap = (IPersistentMap)this.__clojureFnMap.cons(__clojureFnMappings);
    }
    
    /**
     * Returns the current map itself, so callers see the keys as plain method-name strings, not
     * keywords.
     */
    public IPersistentMap __getClojureFnMappings() {
        return this.__clojureFnMap;
    }
    
    @Override
    public void addEventListener(final Container.Listener listener) {
        final Object fn;
        // The key is the Java method name as a string; a function stored under a keyword or symbol
        // is never found.
        if ((fn = RT.get(this.__clojureFnMap, "addEventListener")) != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.addEventListener(listener);
        }
    }
    
    @Override
    public Object clone() {
        // The try spans both the mapped call and super.clone, so a CloneNotSupportedException from
        // the inherited path passes out through rethrow without this method declaring it.
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "clone")) != null) {
                // The function's result is returned without a cast, so any object it yields,
                // including nil, becomes the clone.
                return ((IFn)fn).invoke(this);
            }
            return super.clone();
        }
        catch (Throwable t) {
            // rethrow propagates the same throwable unchanged, so callers see the function's own
            // exception rather than a wrapper.
            throw rethrow(t);
        }
    }
    
    @Override
    public boolean addBean(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "addBean")) != null) {
            // The result is cast straight to boolean, so the function must return a Boolean; nil
            // gives a NullPointerException and any other type a ClassCastException.
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.addBean(bean);
    }
    
    @Override
    public void addManaged(final LifeCycle lifeCycle) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "addManaged")) != null) {
            ((IFn)fn).invoke(this, lifeCycle);
        }
        else {
            super.addManaged(lifeCycle);
        }
    }
    
    @Override
    public boolean isStarted() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isStarted")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isStarted();
    }
    
    @Override
    public void destroy() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "destroy")) != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.destroy();
        }
    }
    
    @Override
    public void unmanage(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "unmanage")) != null) {
            ((IFn)fn).invoke(this, bean);
        }
        else {
            super.unmanage(bean);
        }
    }
    
    @Override
    public void dump(final Appendable out, final String indent) {
        try {
            final Object fn;
            // Shares the key "dump" with the one-argument and no-argument overloads; this one
            // calls the function with three arguments (instance, out, indent).
            if ((fn = RT.get(this.__clojureFnMap, "dump")) != null) {
                ((IFn)fn).invoke(this, out, indent);
            }
            else {
                super.dump(out, indent);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public boolean contains(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "contains")) != null) {
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.contains(bean);
    }
    
    @Override
    public void dumpThis(final Appendable out) {
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "dumpThis")) != null) {
                ((IFn)fn).invoke(this, out);
            }
            else {
                super.dumpThis(out);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void start(final LifeCycle lifeCycle) {
        try {
            final Object fn;
            // A mapped start function receives the LifeCycle to start as its second argument;
            // without one the inherited start(LifeCycle) runs.
            if ((fn = RT.get(this.__clojureFnMap, "start")) != null) {
                ((IFn)fn).invoke(this, lifeCycle);
            }
            else {
                super.start(lifeCycle);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void removeEventListener(final Container.Listener listener) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "removeEventListener")) != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.removeEventListener(listener);
        }
    }
    
    @Override
    public void removeLifeCycleListener(final LifeCycle.Listener listener) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "removeLifeCycleListener")) != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.removeLifeCycleListener(listener);
        }
    }
    
    public String dumpSelf() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "dumpSelf")) != null) {
            // The result is cast to String, so a non-string return value fails here with
            // ClassCastException rather than later.
            return (String)((IFn)fn).invoke(this);
        }
        return super.dumpSelf();
    }
    
    @Override
    public boolean isStopped() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isStopped")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isStopped();
    }
    
    @Override
    public boolean isManaged(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isManaged")) != null) {
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.isManaged(bean);
    }
    
    @Override
    public long getStopTimeout() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getStopTimeout")) != null) {
            // Any Number works because longValue converts it; for example a Clojure ratio 7/2
            // becomes 3.
            return ((Number)((IFn)fn).invoke(this)).longValue();
        }
        return super.getStopTimeout();
    }
    
    @Override
    public Server getServer() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getServer")) != null) {
            return (Server)((IFn)fn).invoke(this);
        }
        return super.getServer();
    }
    
    @Override
    public void updateBeans(final Object[] oldBeans, final Object[] newBeans) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "updateBeans")) != null) {
            ((IFn)fn).invoke(this, oldBeans, newBeans);
        }
        else {
            super.updateBeans(oldBeans, newBeans);
        }
    }
    
    @Override
    public void dump(final Appendable out) {
        try {
            final Object fn;
            // The same "dump" function is called here with two arguments (instance, out), so it
            // needs a two-argument arity as well.
            if ((fn = RT.get(this.__clojureFnMap, "dump")) != null) {
                ((IFn)fn).invoke(this, out);
            }
            else {
                super.dump(out);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void doError(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) {
        try {
            final Object fn;
            // The four request arguments are passed through in the same order as the method's
            // parameters, after the instance.
            if ((fn = RT.get(this.__clojureFnMap, "doError")) != null) {
                ((IFn)fn).invoke(this, target, baseRequest, request, response);
            }
            else {
                super.doError(target, baseRequest, request, response);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void removeBeans() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "removeBeans")) != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.removeBeans();
        }
    }
    
    @Override
    public boolean removeBean(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "removeBean")) != null) {
            // Like the other boolean results, the mapped function's value is unboxed directly, so
            // it must return true or false.
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.removeBean(bean);
    }
    
    @Override
    public void addLifeCycleListener(final LifeCycle.Listener listener) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "addLifeCycleListener")) != null) {
            ((IFn)fn).invoke(this, listener);
        }
        else {
            super.addLifeCycleListener(listener);
        }
    }
    
    @Override
    public void dumpBeans(final Appendable out, final String indent, final Collection[] collections) {
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "dumpBeans")) != null) {
                ((IFn)fn).invoke(this, out, indent, collections);
            }
            else {
                super.dumpBeans(out, indent, collections);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void doStart() {
        try {
            final Object fn;
            // doStart and doStop are wrapped so checked exceptions thrown by the inherited
            // implementation or the function leave through rethrow unchanged.
            if ((fn = RT.get(this.__clojureFnMap, "doStart")) != null) {
                ((IFn)fn).invoke(this);
            }
            else {
                super.doStart();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public Object getBean(final Class type) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getBean")) != null) {
            // The value is returned as an Object without a cast, so the function may return a bean
            // of any type, or nil.
            return ((IFn)fn).invoke(this, type);
        }
        return super.getBean(type);
    }
    
    @Override
    public void updateBean(final Object oldBean, final Object newBean, final boolean managed) {
        final Object fn;
        // The key "updateBean" is shared with the two-bean overload; this call passes four
        // arguments, with managed boxed to Boolean.TRUE or Boolean.FALSE, while the other passes
        // three.
        if ((fn = RT.get(this.__clojureFnMap, "updateBean")) != null) {
            ((IFn)fn).invoke(this, oldBean, newBean, (managed ? Boolean.TRUE : Boolean.FALSE));
        }
        else {
            super.updateBean(oldBean, newBean, managed);
        }
    }
    
    @Override
    public void doStop() {
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "doStop")) != null) {
                ((IFn)fn).invoke(this);
            }
            else {
                super.doStop();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public String dump() {
        final Object fn;
        // The no-argument "dump" call passes only the instance, so one function under "dump" must
        // handle one, two and three arguments.
        if ((fn = RT.get(this.__clojureFnMap, "dump")) != null) {
            return (String)((IFn)fn).invoke(this);
        }
        return super.dump();
    }
    
    @Override
    public Collection getBeans(final Class type) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getBeans")) != null) {
            return (Collection)((IFn)fn).invoke(this, type);
        }
        return super.getBeans(type);
    }
    
    @Override
    public Collection getBeans() {
        final Object fn;
        // Shares the key "getBeans" with the typed overload; here the function receives only the
        // instance, there it also receives the Class.
        if ((fn = RT.get(this.__clojureFnMap, "getBeans")) != null) {
            return (Collection)((IFn)fn).invoke(this);
        }
        return super.getBeans();
    }
    
    @Override
    public boolean isFailed() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isFailed")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isFailed();
    }
    
    @Override
    public String getState() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getState")) != null) {
            // The function's state string is returned as is, so callers comparing it against the
            // inherited state names depend on the function using the same names.
            return (String)((IFn)fn).invoke(this);
        }
        return super.getState();
    }
    
    @Override
    public String toString() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "toString")) != null) {
            // A mapped toString also affects the inherited dump output, which calls toString on
            // this object.
            return (String)((IFn)fn).invoke(this);
        }
        return super.toString();
    }
    
    @Override
    public void dumpObjects(final Appendable out, final String indent, final Object[] items) {
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "dumpObjects")) != null) {
                ((IFn)fn).invoke(this, out, indent, items);
            }
            else {
                super.dumpObjects(out, indent, items);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void setBeans(final Collection beans) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "setBeans")) != null) {
            ((IFn)fn).invoke(this, beans);
        }
        else {
            super.setBeans(beans);
        }
    }
    
    @Override
    public boolean isStopping() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isStopping")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isStopping();
    }
    
    @Override
    public boolean equals(final Object other) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "equals")) != null) {
            // Mapping equals without a matching hashCode function breaks the equals/hashCode
            // contract for hash-based collections.
            return (boolean)((IFn)fn).invoke(this, other);
        }
        return super.equals(other);
    }
    
    @Override
    public void manage(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "manage")) != null) {
            ((IFn)fn).invoke(this, bean);
        }
        else {
            super.manage(bean);
        }
    }
    
    @Override
    public boolean isAuto(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isAuto")) != null) {
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.isAuto(bean);
    }
    
    @Override
    public void setServer(final Server server) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "setServer")) != null) {
            ((IFn)fn).invoke(this, server);
        }
        else {
            super.setServer(server);
        }
    }
    
    public boolean isDumpable(final Object obj) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isDumpable")) != null) {
            // Also routed by name, so a function under "isDumpable" changes which objects the dump
            // methods treat as dumpable.
            return (boolean)((IFn)fn).invoke(this, obj);
        }
        return super.isDumpable(obj);
    }
    
    @Override
    public void updateBean(final Object oldBean, final Object newBean) {
        final Object fn;
        // Three arguments reach the shared "updateBean" function here (instance, oldBean,
        // newBean), with no managed flag.
        if ((fn = RT.get(this.__clojureFnMap, "updateBean")) != null) {
            ((IFn)fn).invoke(this, oldBean, newBean);
        }
        else {
            super.updateBean(oldBean, newBean);
        }
    }
    
    @Override
    public boolean isStarting() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isStarting")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isStarting();
    }
    
    @Override
    public boolean addBean(final Object bean, final boolean managed) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "addBean")) != null) {
            // Two-argument addBean calls the shared "addBean" function with three arguments, the
            // flag boxed to a Boolean; the one-argument form passes only two.
            return (boolean)((IFn)fn).invoke(this, bean, (managed ? Boolean.TRUE : Boolean.FALSE));
        }
        return super.addBean(bean, managed);
    }
    
    @Override
    public void stop(final LifeCycle lifeCycle) {
        try {
            final Object fn;
            if ((fn = RT.get(this.__clojureFnMap, "stop")) != null) {
                ((IFn)fn).invoke(this, lifeCycle);
            }
            else {
                super.stop(lifeCycle);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void setStopTimeout(final long stopTimeout) {
        final Object fn;
        // Numbers.num boxes the long, so the function receives a java.lang.Long, e.g. 30000 for a
        // 30000 ms timeout.
        if ((fn = RT.get(this.__clojureFnMap, "setStopTimeout")) != null) {
            ((IFn)fn).invoke(this, Numbers.num(stopTimeout));
        }
        else {
            super.setStopTimeout(stopTimeout);
        }
    }
    
    @Override
    public Collection getContainedBeans(final Class type) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "getContainedBeans")) != null) {
            // The typed getContainedBeans must return a Collection; the three-argument overload
            // below reaches the same "getContainedBeans" function and ignores its return value.
            return (Collection)((IFn)fn).invoke(this, type);
        }
        return super.getContainedBeans(type);
    }
    
    @Override
    public boolean isUnmanaged(final Object bean) {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isUnmanaged")) != null) {
            return (boolean)((IFn)fn).invoke(this, bean);
        }
        return super.isUnmanaged(bean);
    }
    
    @Override
    public boolean isRunning() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "isRunning")) != null) {
            return (boolean)((IFn)fn).invoke(this);
        }
        return super.isRunning();
    }
    
    @Override
    public void getContainedBeans(final Class type, final Collection beans) {
        final Object fn;
        // Here the function gets the collection to fill as its third argument and must add to it
        // itself, because the result is dropped.
        if ((fn = RT.get(this.__clojureFnMap, "getContainedBeans")) != null) {
            ((IFn)fn).invoke(this, type, beans);
        }
        else {
            super.getContainedBeans(type, beans);
        }
    }
    
    @Override
    public void dumpStdErr() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "dumpStdErr")) != null) {
            ((IFn)fn).invoke(this);
        }
        else {
            super.dumpStdErr();
        }
    }
    
    @Override
    public int hashCode() {
        final Object fn;
        if ((fn = RT.get(this.__clojureFnMap, "hashCode")) != null) {
            // intValue keeps the low 32 bits of a long result, so 4294967297 hashes to 1.
            return ((Number)((IFn)fn).invoke(this)).intValue();
        }
        return super.hashCode();
    }
    
    @Override
    public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) {
        final Object fn;
        // The mapped function is responsible for the whole request: whatever it returns is
        // discarded.
        if ((fn = RT.get(this.__clojureFnMap, "handle")) != null) {
            ((IFn)fn).invoke(this, target, baseRequest, request, response);
            return;
        }
        // With no "handle" entry there is no inherited behaviour to fall back on, so every request
        // to an unmapped instance ends in UnsupportedOperationException.
        throw new UnsupportedOperationException("handle");
    }
    
    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(t) so their
        // branch is seen to end.
        throw (T) thrown;
    }
}
