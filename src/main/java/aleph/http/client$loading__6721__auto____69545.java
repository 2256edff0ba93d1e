/*
 * Sets up the namespace: it refers clojure.core, requires six libraries under their aliases, and
 * imports Java classes into the current namespace. Compiler.LOADER is bound to this class's loader
 * for the duration, so required libraries load through it. Imports go into whatever RT.CURRENT_NS
 * holds when this is called, so the namespace must already be current.
 */
package aleph.http;

import clojure.lang.AFn;
import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.Namespace;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

/** The body of the ns form: refer clojure.core, require the namespaces called, import the classes used. */
public final class client$loading__6721__auto____69545 extends AFunction {
 public static final Var const__0 = RT.var("clojure.core", "refer");
 public static final AFn const__1 = Symbol.intern(null, "clojure.core");
 public static final Var const__2 = RT.var("clojure.core", "require");
 /**
  * Each tuple is one require spec, such as [manifold.stream :as s]. applyTo passes all six to
  * require in a single call.
  */
 public static final Object[] const__3 = {
  Tuple.create(Symbol.intern(null, "clojure.tools.logging"), RT.keyword(null, "as"), Symbol.intern(null, "log")),
  Tuple.create(Symbol.intern(null, "manifold.deferred"), RT.keyword(null, "as"), Symbol.intern(null, "d")),
  Tuple.create(Symbol.intern(null, "manifold.stream"), RT.keyword(null, "as"), Symbol.intern(null, "s")),
  Tuple.create(Symbol.intern(null, "aleph.netty"), RT.keyword(null, "as"), Symbol.intern(null, "netty")),
  Tuple.create(Symbol.intern(null, "aleph.http.core"), RT.keyword(null, "as"), Symbol.intern(null, "http")),
  Tuple.create(Symbol.intern(null, "byte-streams"), RT.keyword(null, "as"), Symbol.intern(null, "bs"))};
 public static final String[] const__4 = {
  "java.io.IOException", "java.net.InetSocketAddress", "java.net.URI",
  "io.netty.buffer.ByteBuf", "io.netty.channel.ChannelPipeline", "io.netty.channel.ChannelHandler",
  "io.netty.handler.codec.http.HttpClientCodec", "io.netty.handler.codec.http.HttpResponse",
  "io.netty.handler.codec.http.HttpContent", "io.netty.handler.codec.http.LastHttpContent",
  "io.netty.handler.codec.http.DefaultHttpHeaders", "io.netty.handler.codec.http.HttpObjectAggregator",
  "io.netty.handler.codec.http.websocketx.WebSocketFrame",
  "io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker",
  "io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory",
  "io.netty.handler.codec.http.websocketx.WebSocketVersion",
  "io.netty.handler.proxy.ProxyHandler", "io.netty.handler.proxy.HttpProxyHandler",
  "io.netty.handler.proxy.Socks4ProxyHandler", "io.netty.handler.proxy.Socks5ProxyHandler",
  "io.netty.handler.proxy.ProxyConnectionEvent", "io.netty.handler.proxy.ProxyConnectException",
  "io.netty.handler.timeout.IdleStateHandler", "io.netty.handler.timeout.IdleStateEvent"};

 public Object invoke() {
  // The binding is pushed here and popped in finally, so a failed require does not leave LOADER
  // bound on this thread.
  Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
  try {
   ((IFn) const__0.getRawRoot()).invoke(const__1);
   ((IFn) const__2.getRawRoot()).applyTo(RT.seq(const__3));
   Namespace ns = (Namespace) RT.CURRENT_NS.deref();
   for (String c : const__4) {
    // classForNameNonLoading resolves each class without running its static initializer; a class
    // missing from the classpath fails here.
    ns.importClass(RT.classForNameNonLoading(c));
   }
   return null;
  } finally {
   Var.popThreadBindings();
  }
 }
}
