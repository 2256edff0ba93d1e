/*
 * Loads the Clojure namespace aleph.http.client into the runtime when this class is initialized.
 * The static block first fills the static constant fields through __init0. It then pushes thread
 * bindings for the namespace and class loader, runs load, and pops those bindings even if load
 * fails. load switches to the namespace, runs its leading function objects and turns on
 * *unchecked-math*. It then gives each of fourteen vars its metadata map and a new function object
 * as root. The constant fields are shared between __init0 and load, so __init0 must run first.
 */
package aleph.http;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IObj;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Holds the namespace's vars and metadata in static fields and has no instances; all work happens
 * once, in the static initializer.
 */
public class client__init {

/**
 * Written once by __init0 and then read by load. Var fields point at interned vars, and AFn fields
 * hold either symbols or metadata maps.
 */
public static Var const__0;
/**
 * Symbol aleph.http.client, typed as AFn. It is passed to in-ns and compared with const__2 to
 * decide whether the transaction in load runs.
 */
public static AFn const__1;
public static AFn const__2;
public static Var const__3;
public static Var const__4;
/**
 * Each AFn field from here on is the metadata map for the Var declared just above it. The map is
 * built by RT.map and cast so that load can pass it to setMeta.
 */
public static AFn const__12;
public static Var const__13;
public static AFn const__16;
public static Var const__17;
public static AFn const__20;
public static Var const__21;
public static AFn const__24;
public static Var const__25;
public static AFn const__28;
public static Var const__29;
public static AFn const__32;
public static Var const__33;
public static AFn const__36;
public static Var const__37;
public static AFn const__40;
public static Var const__41;
public static AFn const__44;
public static Var const__45;
public static AFn const__48;
public static Var const__49;
public static AFn const__52;
public static Var const__53;
public static AFn const__58;
public static Var const__59;
public static AFn const__62;
public static Var const__63;
public static AFn const__66;

static {
 // Must come before load, which reads every constant field. Without it the first getRawRoot call
 // would hit a null field.
 __init0();
 // Pushes thread bindings for the current namespace and for the class loader of this class. in-ns
 // and Var.set inside load can only change a var that has a thread binding.
 clojure.lang.Compiler.pushNSandLoader(RT.classForName("aleph.http.client__init").getClassLoader());
 try {
  load();
 } finally {
  // Runs whether load returns or throws, so the namespace switch and the *unchecked-math* setting
  // do not stay on the loading thread.
  Var.popThreadBindings();
 }
}

/**
 * Performs the namespace's top-level steps in order. Any throwable is passed on unchanged through
 * rethrow, and the JVM then surfaces it from the static block.
 */
public static void load() {
 try {
 //const__0 = in-ns, const__1 = aleph.http.client
 ((IFn) const__0.getRawRoot()).invoke( const__1 );
 // Runs just after the in-ns call above, so the current namespace is already aleph.http.client
 // when this function object is invoked.
 new client$loading__6721__auto____69545().invoke();
 //const__2 = clojure.core
 if (!const__1.equals(const__2)) {
  // Runs client$fn__69592 inside an STM transaction, skipped only when the namespace symbol equals
  // clojure.core. Here const__1 is aleph.http.client, so the equals check is false and the
  // transaction always runs.
  LockingTransaction.runInTransaction(new client$fn__69592());
 }
 //const__3 = *unchecked-math*
 const__3.set(Boolean.TRUE);
 //*unchecked-math* = true
 new client$fn__69594().invoke();
 //const__4 = raw-client-handler
 Var v = const__4;
 v.setMeta((IPersistentMap) const__12);
 IFn f = new client$raw_client_handler();
 // bindRoot replaces any earlier root, so reloading the namespace swaps in a new function object
 // under the same Var.
 v.bindRoot(f);
 //const__13 = client-handler
 v = const__13;
 // client-handler takes the same two arguments as raw-client-handler, but its metadata tags
 // buffer-capacity as long.
 v.setMeta((IPersistentMap) const__16);
 f = new client$client_handler();
 v.bindRoot(f);
 //const__17 = non-tunnel-proxy?
 v = const__17;
 v.setMeta((IPersistentMap) const__20);
 f = new client$non_tunnel_proxy_QMARK_();
 v.bindRoot(f);
 //const__21 = http-proxy-headers
 v = const__21;
 v.setMeta((IPersistentMap) const__24);
 f = new client$http_proxy_headers();
 v.bindRoot(f);
 //const__25 = http-proxy-handler
 v = const__25;
 v.setMeta((IPersistentMap) const__28);
 f = new client$http_proxy_handler();
 v.bindRoot(f);
 //const__29 = proxy-handler
 v = const__29;
 v.setMeta((IPersistentMap) const__32);
 f = new client$proxy_handler();
 v.bindRoot(f);
 //const__33 = pending-proxy-connection-handler
 v = const__33;
 // pending-proxy-connection-handler takes only the response stream.
 v.setMeta((IPersistentMap) const__36);
 f = new client$pending_proxy_connection_handler();
 v.bindRoot(f);
 //const__37 = pipeline-builder
 v = const__37;
 v.setMeta((IPersistentMap) const__40);
 f = new client$pipeline_builder();
 v.bindRoot(f);
 //const__41 = close-connection
 v = const__41;
 v.setMeta((IPersistentMap) const__44);
 f = new client$close_connection();
 v.bindRoot(f);
 //const__45 = http-connection
 v = const__45;
 // http-connection's metadata carries the largest option set in this namespace.
 v.setMeta((IPersistentMap) const__48);
 f = new client$http_connection();
 v.bindRoot(f);
 //const__49 = websocket-frame-size
 v = const__49;
 v.setMeta((IPersistentMap) const__52);
 f = new client$websocket_frame_size();
 v.bindRoot(f);
 //const__53 = websocket-handshaker
 v = const__53;
 v.setMeta((IPersistentMap) const__58);
 f = new client$websocket_handshaker();
 v.bindRoot(f);
 //const__59 = websocket-client-handler
 v = const__59;
 v.setMeta((IPersistentMap) const__62);
 f = new client$websocket_client_handler();
 v.bindRoot(f);
 //const__63 = websocket-connection
 v = const__63;
 v.setMeta((IPersistentMap) const__66);
 f = new client$websocket_connection();
 // Last binding. After it, all fourteen vars have a root, and load returns to the static block.
 v.bindRoot(f);
 } catch (Throwable thrown) {
  // rethrow always throws, so this throw statement is never reached itself; it only lets the
  // compiler see that the catch block ends.
  throw rethrow(thrown);
 }
}

/**
 * Fills every constant field with a var or a literal map. It has no other side effect besides
 * interning, and it must run before load reads those fields.
 */
public static void __init0() {
 // RT.var interns the var in its namespace, creating either if absent, so later calls with the
 // same names return the same Var.
 const__0 = RT.var("clojure.core", "in-ns");
 const__1 = Symbol.intern(null, "aleph.http.client");
 const__2 = Symbol.intern(null, "clojure.core");
 const__3 = RT.var("clojure.core", "*unchecked-math*");
 const__4 = RT.var("aleph.http.client", "raw-client-handler");
 // The map has four keys, arglists, line, column and file. arglists is a list holding one vector
 // of parameter symbols.
 const__12 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "response-stream"), Symbol.intern(null, "buffer-capacity")))), RT.keyword(null, "line"), 86, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__13 = RT.var("aleph.http.client", "client-handler");
 const__16 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "response-stream"), ((IObj) Symbol.intern(null, "buffer-capacity")).withMeta((IPersistentMap) RT.map(RT.keyword(null, "tag"), Symbol.intern(null, "long")))))), RT.keyword(null, "line"), 137, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__17 = RT.var("aleph.http.client", "non-tunnel-proxy?");
 // The single parameter destructures tunnel?, user, http-headers and ssl? from a map, and binds
 // the whole map as proxy-options.
 const__20 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "tunnel?"), Symbol.intern(null, "user"), Symbol.intern(null, "http-headers"), Symbol.intern(null, "ssl?")), RT.keyword(null, "as"), Symbol.intern(null, "proxy-options"))))), RT.keyword(null, "line"), 242, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__21 = RT.var("aleph.http.client", "http-proxy-headers");
 // The :or map defaults http-headers to an empty map and keep-alive? to true when the caller
 // leaves them out.
 const__24 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "http-headers"), Symbol.intern(null, "keep-alive?")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "http-headers"), RT.map(), Symbol.intern(null, "keep-alive?"), Boolean.TRUE))))), RT.keyword(null, "line"), 250, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__25 = RT.var("aleph.http.client", "http-proxy-handler");
 const__28 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( ((IObj) Symbol.intern(null, "address")).withMeta((IPersistentMap) RT.map(RT.keyword(null, "tag"), Symbol.intern(null, "InetSocketAddress"))), RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "user"), Symbol.intern(null, "password"), Symbol.intern(null, "http-headers"), Symbol.intern(null, "tunnel?"), Symbol.intern(null, "keep-alive?"), Symbol.intern(null, "ssl?")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "keep-alive?"), Boolean.TRUE), RT.keyword(null, "as"), Symbol.intern(null, "options"))))), RT.keyword(null, "line"), 267, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__29 = RT.var("aleph.http.client", "proxy-handler");
 const__32 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList( (Object) ((IObj) Tuple.create( RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "host"), Symbol.intern(null, "port"), Symbol.intern(null, "protocol"), Symbol.intern(null, "user"), Symbol.intern(null, "password"), Symbol.intern(null, "connection-timeout")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "protocol"), RT.keyword(null, "http"), Symbol.intern(null, "connection-timeout"), Double.valueOf(60000.0D)), RT.keyword(null, "as"), Symbol.intern(null, "options")))).withMeta((IPersistentMap) RT.map(RT.keyword(null, "pre"), Tuple.create(((IObj) PersistentList.create(Arrays.asList(Symbol.intern(null, "some?"), Symbol.intern(null, "host")))).withMeta((IPersistentMap) RT.map(RT.keyword(null, "line"), Integer.valueOf(306), RT.keyword(null, "column"), Integer.valueOf(10)))))))), RT.keyword(null, "line"), 302, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__33 = RT.var("aleph.http.client", "pending-proxy-connection-handler");
 const__36 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "response-stream")))), RT.keyword(null, "line"), 329, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__37 = RT.var("aleph.http.client", "pipeline-builder");
 // Defaults: response-buffer-size, max-initial-line-length, max-header-size and max-chunk-size are
 // each 65536, idle-timeout is 0, and pipeline-transform is the identity symbol.
 const__40 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "response-stream"), RT.map(RT.keyword(null, "keys"), RT.vector(Symbol.intern(null, "pipeline-transform"), Symbol.intern(null, "response-buffer-size"), Symbol.intern(null, "max-initial-line-length"), Symbol.intern(null, "max-header-size"), Symbol.intern(null, "max-chunk-size"), Symbol.intern(null, "raw-stream?"), Symbol.intern(null, "proxy-options"), Symbol.intern(null, "ssl?"), Symbol.intern(null, "idle-timeout")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "pipeline-transform"), Symbol.intern(null, "identity"), Symbol.intern(null, "response-buffer-size"), Long.valueOf(65536L), Symbol.intern(null, "max-initial-line-length"), Long.valueOf(65536L), Symbol.intern(null, "max-header-size"), Long.valueOf(65536L), Symbol.intern(null, "max-chunk-size"), Long.valueOf(65536L), Symbol.intern(null, "idle-timeout"), Long.valueOf(0L)))))), RT.keyword(null, "line"), 346, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__41 = RT.var("aleph.http.client", "close-connection");
 const__44 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "f")))), RT.keyword(null, "line"), 393, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__45 = RT.var("aleph.http.client", "http-connection");
 // Defaults: keep-alive? true, response-buffer-size 65536, epoll? false, name-resolver :default
 // and bootstrap-transform identity. remote-address is tagged InetSocketAddress.
 const__48 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( ((IObj) Symbol.intern(null, "remote-address")).withMeta((IPersistentMap) RT.map(RT.keyword(null, "tag"), Symbol.intern(null, "InetSocketAddress"))), Symbol.intern(null, "ssl?"), RT.map(RT.keyword(null, "keys"), RT.vector(Symbol.intern(null, "local-address"), Symbol.intern(null, "raw-stream?"), Symbol.intern(null, "bootstrap-transform"), Symbol.intern(null, "name-resolver"), Symbol.intern(null, "keep-alive?"), Symbol.intern(null, "insecure?"), Symbol.intern(null, "ssl-context"), Symbol.intern(null, "response-buffer-size"), Symbol.intern(null, "on-closed"), Symbol.intern(null, "response-executor"), Symbol.intern(null, "epoll?"), Symbol.intern(null, "proxy-options")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "bootstrap-transform"), Symbol.intern(null, "identity"), Symbol.intern(null, "keep-alive?"), Boolean.TRUE, Symbol.intern(null, "response-buffer-size"), Long.valueOf(65536L), Symbol.intern(null, "epoll?"), Boolean.FALSE, Symbol.intern(null, "name-resolver"), RT.keyword(null, "default")), RT.keyword(null, "as"), Symbol.intern(null, "options"))))), RT.keyword(null, "line"), 399, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__49 = RT.var("aleph.http.client", "websocket-frame-size");
 const__52 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( ((IObj) Symbol.intern(null, "frame")).withMeta((IPersistentMap) RT.map(RT.keyword(null, "tag"), Symbol.intern(null, "WebSocketFrame")))))), RT.keyword(null, "line"), 519, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__53 = RT.var("aleph.http.client", "websocket-handshaker");
 // The :tag value is a loaded class rather than a symbol. RT.classForName therefore loads the
 // Netty WebSocketClientHandshaker class here, and initialization fails if it is missing from the
 // classpath.
 const__58 = (AFn) RT.map(RT.keyword(null, "tag"), RT.classForName("io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker"), RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "uri"), Symbol.intern(null, "sub-protocols"), Symbol.intern(null, "extensions?"), Symbol.intern(null, "headers"), Symbol.intern(null, "max-frame-payload")))), RT.keyword(null, "line"), 522, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__59 = RT.var("aleph.http.client", "websocket-client-handler");
 const__62 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "raw-stream?"), Symbol.intern(null, "uri"), Symbol.intern(null, "sub-protocols"), Symbol.intern(null, "extensions?"), Symbol.intern(null, "headers"), Symbol.intern(null, "max-frame-payload")))), RT.keyword(null, "line"), 531, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
 const__63 = RT.var("aleph.http.client", "websocket-connection");
 // Defaults: max-frame-payload 65536 and max-frame-size 1048576, which is sixteen times the
 // payload (65536 × 16). sub-protocols is nil, and raw-stream?, extensions?, epoll? and
 // compression? are false.
 const__66 = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create( Symbol.intern(null, "uri"), RT.map(RT.keyword(null, "keys"), RT.vector(Symbol.intern(null, "raw-stream?"), Symbol.intern(null, "insecure?"), Symbol.intern(null, "headers"), Symbol.intern(null, "local-address"), Symbol.intern(null, "bootstrap-transform"), Symbol.intern(null, "pipeline-transform"), Symbol.intern(null, "epoll?"), Symbol.intern(null, "sub-protocols"), Symbol.intern(null, "extensions?"), Symbol.intern(null, "max-frame-payload"), Symbol.intern(null, "max-frame-size"), Symbol.intern(null, "compression?")), RT.keyword(null, "or"), RT.map(Symbol.intern(null, "sub-protocols"), null, Symbol.intern(null, "pipeline-transform"), Symbol.intern(null, "identity"), Symbol.intern(null, "extensions?"), Boolean.FALSE, Symbol.intern(null, "bootstrap-transform"), Symbol.intern(null, "identity"), Symbol.intern(null, "raw-stream?"), Boolean.FALSE, Symbol.intern(null, "max-frame-payload"), Long.valueOf(65536L), Symbol.intern(null, "epoll?"), Boolean.FALSE, Symbol.intern(null, "max-frame-size"), Long.valueOf(1048576L), Symbol.intern(null, "compression?"), Boolean.FALSE))))), RT.keyword(null, "line"), 629, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "aleph/http/client.clj");
}

// Rethrows any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
 // The cast is unchecked and T is erased, so any throwable, checked ones included, passes through
 // without a throws clause. The RuntimeException return type exists only so callers can write
 // "throw rethrow(...)"; the method never returns.
 throw (T) thrown;
}
}
