;; Stand-in for manifold.stream: unbounded in-memory streams whose takes and puts yield deferreds.
(ns manifold.stream
  (:refer-clojure :exclude [map])
  (:require [manifold.deferred :as d])
  (:import [java.util LinkedList]
           [java.util.concurrent Executor]
           [java.util.concurrent.atomic AtomicBoolean]))

(defprotocol IStream
  (put! [s x] "Yields true once x is accepted, false when s is closed.")
  (take* [s default])
  (close! [s])
  (closed? [s])
  (drained? [s])
  (on-drained [s f])
  (description [s]))

(defn take!
  "Yields the next value, or default (nil) once s is closed and empty."
  ([s] (take* s nil))
  ([s default] (take* s default)))

(defn- run-all [^Executor executor fs]
  (doseq [f fs] (if executor (.execute executor f) (f))))

(deftype Stream [^LinkedList items ^LinkedList takers ^LinkedList drained-fns
                 ^AtomicBoolean closed executor describe]
  IStream
  (put! [this x]
    (let [taker (locking this
                  (cond (.get closed) ::closed
                        (.isEmpty takers) (.add items x)
                        :else (.poll takers)))]
      (if (= ::closed taker)
        (d/success-deferred false)
        (do (when (vector? taker) (run-all executor [#(d/success! (first taker) x)]))
            (d/success-deferred true)))))
  (take* [this default]
    (let [d (d/deferred)
          [value drained] (locking this
                            (cond (not (.isEmpty items))
                                  [[(.poll items)] (when (and (.get closed) (.isEmpty items)) (vec drained-fns))]
                                  (.get closed) [[default]]
                                  :else (do (.add takers [d default]) nil)))]
      (when value (run-all executor [#(d/success! d (first value))]))
      (run-all executor drained)
      d))
  (close! [this]
    (let [[waiting fns] (locking this
                          (when-not (.get closed)
                            (.set closed true)
                            [(vec takers) (when (.isEmpty items) (vec drained-fns))]))]
      (run-all executor (for [[d default] waiting] #(d/success! d default)))
      (run-all executor fns)))
  (closed? [this] (.get closed))
  (drained? [this] (locking this (and (.get closed) (.isEmpty items))))
  (on-drained [this f]
    (when (locking this (or (and (.get closed) (.isEmpty items)) (do (.add drained-fns f) false))) (f)))
  (description [this]
    (describe {:closed? (closed? this) :drained? (drained? this)})))

(defn stream*
  "A new stream; :executor runs its callbacks, :description is a fn of its description map."
  [{:keys [executor description] :or {description identity}}]
  (Stream. (LinkedList.) (LinkedList.) (LinkedList.) (AtomicBoolean.) executor description))

(defn stream [] (stream* nil))

(deftype SplicedStream [sink source]
  IStream
  (put! [_ x] (put! sink x))
  (take* [_ default] (take* source default))
  (close! [_] (close! sink))
  (closed? [_] (closed? sink))
  (drained? [_] (drained? source))
  (on-drained [_ f] (on-drained source f))
  (description [_] (description source)))

(defn splice
  "A stream whose puts go to sink and whose takes come from source."
  [sink source]
  (SplicedStream. sink source))

(defn ->source
  "A closed stream holding the values of coll."
  [coll]
  (let [s (stream)]
    (doseq [x coll] (put! s x))
    (close! s)
    s))

(defn consume
  "Calls f on each value of s, on a thread of its own; yields true once s is drained."
  [f s]
  (let [done (d/deferred)]
    (doto (Thread. ^Runnable #(loop []
                                (let [x @(take! s ::drained)]
                                  (if (= ::drained x) (d/success! done true) (do (f x) (recur))))))
      (.setDaemon true)
      (.start))
    done))

(defn map [f s]
  (let [out (stream)]
    (d/chain (consume #(put! out (f %)) s) (fn [_] (close! out)))
    out))
