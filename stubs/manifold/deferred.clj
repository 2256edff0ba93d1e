;; Stand-in for manifold.deferred: a deferred is a java.util.concurrent.CompletableFuture.
(ns manifold.deferred
  (:import [java.util.concurrent CompletableFuture CompletionException ExecutionException]
           [java.util.function BiConsumer Function]))

(defn deferred [] (CompletableFuture.))

(defn deferred? [x] (instance? CompletableFuture x))

(defn success! [^CompletableFuture d x] (.complete d x))

(defn error! [^CompletableFuture d e] (.completeExceptionally d e))

(defn success-deferred [x] (CompletableFuture/completedFuture x))

(defn error-deferred [e] (doto (deferred) (error! e)))

(defn- cause [^Throwable e]
  (if (and (or (instance? CompletionException e) (instance? ExecutionException e)) (.getCause e))
    (.getCause e)
    e))

(defn on-realized [^CompletableFuture d on-success on-error]
  (.whenComplete d (reify BiConsumer (accept [_ x e] (if e (on-error (cause e)) (on-success x)))))
  d)

(defn chain
  "Applies each f in turn to the value of d, waiting for any deferred that an f returns."
  [d & fs]
  (reduce (fn [^CompletableFuture d f]
            (.thenCompose d (reify Function
                              (apply [_ x]
                                (let [y (f x)] (if (deferred? y) y (success-deferred y)))))))
          (if (deferred? d) d (success-deferred d))
          fs))
