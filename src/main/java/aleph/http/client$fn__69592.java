package aleph.http;

import clojure.lang.AFn;
import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/** (commute @#'*loaded-libs* conj 'aleph.http.client) */
public final class client$fn__69592 extends AFunction {
 public static final Var const__0 = RT.var("clojure.core", "commute");
 public static final Var const__1 = RT.var("clojure.core", "*loaded-libs*");
 public static final Var const__2 = RT.var("clojure.core", "conj");
 public static final AFn const__3 = Symbol.intern(null, "aleph.http.client");

 public Object invoke() {
  // Recording the namespace in *loaded-libs* makes a later require of aleph.http.client skip
  // reloading it.
  return ((IFn) const__0.getRawRoot()).invoke(const__1.get(), const__2.getRawRoot(), const__3);
 }
}
