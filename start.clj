;; The start: does the Clojure host's part for the project's classes and prints what each gave back.
;; Run with clojure.main on the project's classpath, stubs/ included (see README.md).
(import '[java.io ByteArrayInputStream ByteArrayOutputStream]
        '[java.net InetSocketAddress URI]
        '[javax.servlet MultipartConfigElement]
        '[org.apache.http.entity ContentType]
        '[org.apache.http.entity.mime MultipartEntityBuilder]
        '[org.apache.http.client.methods HttpPost]
        '[org.apache.http.impl.client HttpClients]
        '[org.apache.http.util EntityUtils]
        '[org.eclipse.jetty.server Server])

(defn eval-in [ns form]
  (binding [*ns* (create-ns ns)]
    (refer-clojure)
    (eval form)))

(defn answer
  "Answers with the method and, for a multipart request, the length of its part \"file\"."
  [^org.eclipse.jetty.server.Request base request response server-name]
  (.setHandled base true)
  (when (some-> (.getContentType base) (.startsWith "multipart/"))
    (.setAttribute base "org.eclipse.jetty.multipartConfig" (MultipartConfigElement. "")))
  (.write (.getWriter response)
          (str server-name " saw " (.getMethod base)
               (when-let [part (and (.getAttribute base "org.eclipse.jetty.multipartConfig") (.getPart base "file"))]
                 (str ", part length " (.getSize part))))))

(defn serve [ns]
  (let [handler (eval-in ns `(proxy [org.eclipse.jetty.server.handler.AbstractHandler] []
                               (~'handle [~'target ~'base-request ~'request ~'response]
                                 (user/answer ~'base-request ~'request ~'response ~(str ns)))))
        server (doto (Server. (InetSocketAddress. "127.0.0.1" 0)) (.setHandler handler) (.start))]
    (println ns "handler:" (class handler))
    [server (str "http://127.0.0.1:" (.getLocalPort (first (.getConnectors server))) "/")]))

(defn show [label rsp]
  (println label "->" (.getStatusCode (.getStatusLine rsp)) (EntityUtils/toString (.getEntity rsp))))

(let [[jetty url] (serve 'ring.adapter.jetty)
      [other other-url] (serve 'metabase.server)
      client (HttpClients/createDefault)]
  (try
    (let [request (eval-in 'clj-http.core '(proxy [org.apache.http.client.methods.HttpRequestBase] []
                                             (getMethod [] "PUT")))]
      (.setURI request (URI. url))
      (println "clj-http.core request:" (class request))
      (show "HttpRequestBase proxy" (.execute client request))
      (.setURI request (URI. other-url))
      (show "HttpRequestBase proxy" (.execute client request)))

    (let [part (eval-in 'clj-http.multipart '(proxy [org.apache.http.entity.mime.content.InputStreamBody]
                                                     [(java.io.ByteArrayInputStream. (.getBytes "hello, part"))
                                                      org.apache.http.entity.ContentType/TEXT_PLAIN "part.txt"]
                                               (getContentLength [] 11)))
          post (doto (HttpPost. url)
                 (.setEntity (.build (doto (MultipartEntityBuilder/create) (.addPart "file" part)))))]
      (println "clj-http.multipart part:" (class part) "length" (.getContentLength part))
      (show "InputStreamBody proxy" (.execute client post)))

    (let [message (eval-in 'postal.message '(proxy [javax.mail.internet.MimeMessage]
                                                   [(javax.mail.Session/getInstance (java.util.Properties.))]
                                              (updateMessageID [] (.setHeader this "Message-ID" "<start@localhost>"))))
          out (ByteArrayOutputStream.)]
      (.setText message "hello")
      (.saveChanges message)
      (.writeTo message out)
      (println "postal.message message:" (class message))
      (println "MimeMessage proxy -> written" (re-find #"(?m)^Message-ID: .*" (str out))))

    (require 'aleph.http.client)
    (let [uri (URI. url)
          f @((resolve 'aleph.http.client/http-connection) (InetSocketAddress. (.getHost uri) (.getPort uri)) false {})
          rsp @(f {:request-method :delete :uri "/"})]
      (println "aleph.http.client http-connection ->" (:status rsp) (slurp (:body rsp)))
      ((resolve 'aleph.http.client/close-connection) f))
    (finally
      (.close client)
      (.stop jetty)
      (.stop other)
      (shutdown-agents))))
