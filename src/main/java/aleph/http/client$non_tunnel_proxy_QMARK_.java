/*
 * True only when proxy_options is truthy and tunnel?, user, http-headers and ssl? are all falsy.
 * Any truthy value counts as set, so {:http-headers {}} gives false because an empty map is
 * truthy.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/** True only when proxy-options are given and none of tunnel?, user, http-headers and ssl? is set. */
public final class client$non_tunnel_proxy_QMARK_ extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "tunnel?");
 public static final Keyword const__1 = RT.keyword(null, "user");
 public static final Keyword const__2 = RT.keyword(null, "http-headers");
 public static final Keyword const__3 = RT.keyword(null, "ssl?");

 public Object invoke(Object proxy_options) {
  return (RT.booleanCast(proxy_options)
          && !RT.booleanCast(RT.get(proxy_options, const__0))
          && !RT.booleanCast(RT.get(proxy_options, const__1))
          && !RT.booleanCast(RT.get(proxy_options, const__2))
          && !RT.booleanCast(RT.get(proxy_options, const__3))) ? Boolean.TRUE : Boolean.FALSE;
 }
}
