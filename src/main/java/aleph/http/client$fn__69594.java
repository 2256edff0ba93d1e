package aleph.http;

import clojure.lang.AFunction;

/** The top-level form after (set! *unchecked-math* true): it defines nothing. */
public final class client$fn__69594 extends AFunction {
 public Object invoke() {
  // There is nothing to set up, so the form's value is nil.
  return null;
 }
}
