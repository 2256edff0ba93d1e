/*
 * Copies the proxy's :http-headers map into a fresh DefaultHttpHeaders through map->headers!. It
 * also adds Proxy-Connection: Keep-Alive unless keep-alive? is given as falsy. A missing
 * :http-headers counts as an empty map.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

/** Netty HttpHeaders of http-headers, with Proxy-Connection: Keep-Alive when keep-alive?. */
public final class client$http_proxy_headers extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "http-headers");
 public static final Keyword const__1 = RT.keyword(null, "keep-alive?");
 public static final Var const__2 = RT.var("aleph.http.core", "map->headers!");

 public Object invoke(Object p__1) {
  Object http_headers = RT.get(p__1, const__0, PersistentArrayMap.EMPTY);
  Object keep_alive_QMARK_ = RT.get(p__1, const__1, Boolean.TRUE);
  HttpHeaders headers = (HttpHeaders) ((IFn) const__2.getRawRoot()).invoke(new DefaultHttpHeaders(), http_headers);
  // set replaces any Proxy-Connection value that came from http-headers.
  if (RT.booleanCast(keep_alive_QMARK_)) {
   headers.set("Proxy-Connection", "Keep-Alive");
  }
  return headers;
 }
}
