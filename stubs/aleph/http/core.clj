;; Stand-in for aleph.http.core: conversions between ring maps and Netty HTTP messages.
(ns aleph.http.core
  (:require [aleph.netty :as netty]
            [clojure.string :as str])
  (:import [io.netty.handler.codec.http DefaultFullHttpRequest HttpHeaders HttpMethod HttpResponse
            HttpUtil HttpVersion]))

(defn map->headers!
  "Adds each header of the map m to the Netty headers h; a sequential value adds each of its values."
  ^HttpHeaders [^HttpHeaders h m]
  (doseq [[k v] m, v (if (sequential? v) v [v])]
    (.add h (name k) (str v)))
  h)

(defn ring-request->netty-request
  "A full Netty request of a ring request: :request-method, :uri, :query-string, :headers, :body."
  [{:keys [request-method uri query-string headers body]}]
  (let [req (DefaultFullHttpRequest. HttpVersion/HTTP_1_1
                                     (HttpMethod/valueOf (str/upper-case (name (or request-method :get))))
                                     (str (or uri "/") (when query-string (str "?" query-string)))
                                     (netty/to-byte-buf body))]
    (map->headers! (.headers req) headers)
    (HttpUtil/setContentLength req (.readableBytes (.content req)))
    req))

(defn netty-response->ring-response
  "A ring response of a Netty response's status and headers (names in lower case), with body."
  [^HttpResponse rsp body]
  (let [h (.headers rsp)]
    {:status (.code (.status rsp))
     :headers (into {} (for [n (.names h)] [(str/lower-case n) (str/join "," (.getAll h ^String n))]))
     :body body}))
