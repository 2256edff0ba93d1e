package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;

/** Calls the request fn f with a request that closes its connection instead of being sent. */
public final class client$close_connection extends AFunction {
 public static final IPersistentMap const__0 = RT.map(RT.keyword("aleph.http.client", "close"), Boolean.TRUE);

 /**
  * The ::close key makes the request fn close its channel and yield true rather than send
  * anything.
  */
 public Object invoke(Object f) {
  return ((IFn) f).invoke(const__0);
 }
}
