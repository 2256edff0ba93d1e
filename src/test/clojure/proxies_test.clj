(ns proxies-test
  "The five proxy classes, chosen by Clojure's proxy form in their own namespaces, at work in their hosts."
  (:require [clojure.test :refer [deftest is testing]]
            [test-support :as t])
  (:import [java.io ByteArrayInputStream ByteArrayOutputStream]
           [java.net URI]
           [java.util Properties]
           [javax.mail Session]
           [org.apache.http.entity ContentType]
           [org.apache.http.entity.mime MultipartEntityBuilder]
           [org.apache.http.entity.mime.content ByteArrayBody]
           [org.apache.http.impl.client HttpClients]
           [org.apache.http.util EntityUtils]
           [org.eclipse.jetty.server Server]))

(defn answer
  "Answers a Jetty request with its method and the body given."
  [^org.eclipse.jetty.server.Request base response ^String body]
  (.setHandled base true)
  (.write (.getWriter response) (str (.getMethod base) " " body)))

(defn- get-body [port]
  (with-open [client (HttpClients/createDefault)]
    (let [rsp (.execute client (org.apache.http.client.methods.HttpGet. (str "http://127.0.0.1:" port "/")))]
      [(.getStatusCode (.getStatusLine rsp)) (EntityUtils/toString (.getEntity rsp))])))

(defn- check-abstract-handler [ns]
  (let [handler (t/eval-in ns '(proxy [org.eclipse.jetty.server.handler.AbstractHandler] []
                                 (handle [target base-request request response]
                                   (proxies-test/answer base-request response "answered"))))
        server (doto (Server. (java.net.InetSocketAddress. "127.0.0.1" 0)) (.setHandler handler))]
    (is (= (str (munge ns) ".proxy$org.eclipse.jetty.server.handler.AbstractHandler$ff19274a")
           (.getName (class handler))))
    (.start server)
    (try
      (is (.isStarted handler))
      (is (= [200 "GET answered"] (get-body (t/port server))))
      (finally (.stop server)))
    (is (.isStopped handler))
    (is (thrown? UnsupportedOperationException
                 (.handle (t/eval-in ns '(proxy [org.eclipse.jetty.server.handler.AbstractHandler] [])) "/" nil nil nil)))))

(deftest ring-adapter-jetty-handler
  (check-abstract-handler 'ring.adapter.jetty))

(deftest server-package-handler
  (check-abstract-handler 'metabase.server))

(deftest http-request-base-method
  (let [request (t/eval-in 'clj-http.core '(proxy [org.apache.http.client.methods.HttpRequestBase] []
                                             (getMethod [] "PATCH")))
        server (t/jetty 'ring.adapter.jetty (fn [_ base _ response] (answer base response (.getHeader base "X-Test"))))]
    (is (= "clj_http.core.proxy$org.apache.http.client.methods.HttpRequestBase$ff19274a" (.getName (class request))))
    (try
      (.setURI request (URI. (str "http://127.0.0.1:" (t/port server) "/")))
      (.setHeader request "X-Test" "header")
      (with-open [client (HttpClients/createDefault)]
        (is (= "PATCH header" (EntityUtils/toString (.getEntity (.execute client request))))))
      (finally (.stop server)))
    (is (thrown? UnsupportedOperationException
                 (.getMethod (t/eval-in 'clj-http.core '(proxy [org.apache.http.client.methods.HttpRequestBase] [])))))))

(deftest input-stream-body-length
  (let [bytes (.getBytes "hello")
        body (t/eval-in 'clj-http.multipart
                        `(proxy [org.apache.http.entity.mime.content.InputStreamBody]
                                [(ByteArrayInputStream. (.getBytes "hello")) ContentType/TEXT_PLAIN "a.txt"]
                           (~'getContentLength [] 5)))
        entity #(.build (doto (MultipartEntityBuilder/create) (.setBoundary "b") (.addPart "file" %)))
        out (ByteArrayOutputStream.)]
    (is (= "clj_http.multipart.proxy$org.apache.http.entity.mime.content.InputStreamBody$ff19274a" (.getName (class body))))
    (is (= ["a.txt" "text/plain"] [(.getFilename body) (.getMimeType body)]))
    (is (= (.getContentLength (entity (ByteArrayBody. bytes ContentType/TEXT_PLAIN "a.txt")))
           (.getContentLength (entity body))))
    (.writeTo (entity body) out)
    (is (re-find #"filename=\"a.txt\"[\s\S]*\r\n\r\nhello\r\n--b--" (str out)))))

(deftest mime-message-id
  (let [message (t/eval-in 'postal.message
                           '(proxy [javax.mail.internet.MimeMessage]
                                   [(javax.mail.Session/getInstance (java.util.Properties.))]
                              (updateMessageID [] (.setHeader this "Message-ID" "<first@test>"))
                              (getSubject [] "mapped subject")))
        written #(let [out (ByteArrayOutputStream.)] (.saveChanges message) (.writeTo message out) (str out))]
    (is (= "postal.message.proxy$javax.mail.internet.MimeMessage$ff19274a" (.getName (class message))))
    (.setText message "body")
    (is (re-find #"Message-ID: <first@test>" (written)))
    (update-proxy message {"updateMessageID" (fn [this] (.setHeader this "Message-ID" "<second@test>"))})
    (is (re-find #"Message-ID: <second@test>" (written)))
    (is (= "<second@test>" (.getMessageID message)))
    (is (= "mapped subject" (.getSubject message)))))
