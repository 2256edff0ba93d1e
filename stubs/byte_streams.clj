;; Stand-in for byte-streams: the conversion of message bodies to InputStreams.
(ns byte-streams
  (:require [aleph.netty :as netty]
            [manifold.stream :as s])
  (:import [io.netty.buffer ByteBuf]
           [java.io ByteArrayInputStream InputStream]))

(defn to-input-stream
  "An InputStream of bytes, a ByteBuf (released once read), an InputStream, or a stream of these,
   read as it arrives."
  ^InputStream [x]
  (cond (instance? InputStream x) x
        (bytes? x) (ByteArrayInputStream. x)
        (instance? ByteBuf x) (let [a (netty/buf->array x)] (netty/release x) (ByteArrayInputStream. a))
        (satisfies? s/IStream x)
        (let [current (volatile! nil)]
          (proxy [InputStream] []
            (read
              ([] (let [a (byte-array 1)]
                    (if (neg? (.read ^InputStream this a 0 1)) -1 (bit-and 0xff (aget a 0)))))
              ([a] (.read ^InputStream this a 0 (alength ^bytes a)))
              ([a off len]
               (loop []
                 (if-let [^InputStream in (or @current
                                              (vreset! current (some-> @(s/take! x) to-input-stream)))]
                   (let [n (.read in a off len)]
                     (if (neg? n) (do (vreset! current nil) (recur)) n))
                   -1))))))
        :else (throw (IllegalArgumentException. (str "cannot convert " (class x) " to an InputStream")))))
