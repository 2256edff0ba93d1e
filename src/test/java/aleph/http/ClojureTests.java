/*
 * Runs every deftest in the namespaces listed in NAMESPACES as a separate JUnit dynamic test,
 * which fails when that var's counters show any failure or error.
 */
package aleph.http;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.Var;

import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs each deftest of the Clojure test namespaces as a JUnit test of its own. */
public class ClojureTests {
 static final String[] NAMESPACES = {"aleph.http.client-test", "proxies-test"};

 @TestFactory
 Stream<DynamicTest> clojureTests() {
  IFn require = Clojure.var("clojure.core", "require");
  IFn load = Clojure.var("clojure.core", "load-string");
  require.invoke(Clojure.read("clojure.test"));
  // The counters are rebound for each var, so each JUnit test counts only its own results, while
  // test-vars still applies the namespace's fixtures.
  IFn runTest = (IFn) load.invoke("(fn [v] (binding [clojure.test/*report-counters* (ref clojure.test/*initial-report-counters*)"
    + " clojure.test/*stack-trace-depth* 8]"
    + " (clojure.test/test-vars [v]) @clojure.test/*report-counters*))");
  // A var counts as a test when its metadata has :test, which deftest sets.
  IFn testVars = (IFn) load.invoke("(fn [ns] (filter (comp :test meta) (vals (ns-interns ns))))");
  return Stream.of(NAMESPACES).flatMap(ns -> {
   // Each namespace is required only when flatMap reaches it.
   require.invoke(Clojure.read(ns));
   Iterable<?> vars = (Iterable<?>) testVars.invoke(Clojure.read(ns));
   Stream.Builder<DynamicTest> tests = Stream.builder();
   for (Object v : vars) {
    Var var = (Var) v;
    tests.add(DynamicTest.dynamicTest(ns + "/" + var.sym, () -> {
     Map<?, ?> counters = (Map<?, ?>) runTest.invoke(var);
     // For example, counters with :fail 1 and :error 0 give failed = 1, and the assertion then
     // fails.
     long failed = ((Number) counters.get(Clojure.read(":fail"))).longValue()
       + ((Number) counters.get(Clojure.read(":error"))).longValue();
     Assertions.assertEquals(0L, failed, var + ": failures and errors, printed above");
    }));
   }
   return tests.build();
  });
 }
}
