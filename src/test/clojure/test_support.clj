(ns test-support
  "Servers on loopback for the tests, and evaluation in a given namespace."
  (:import [io.netty.bootstrap ServerBootstrap]
           [io.netty.channel ChannelInitializer]
           [io.netty.channel.nio NioEventLoopGroup]
           [io.netty.channel.socket.nio NioServerSocketChannel]
           [io.netty.util.concurrent DefaultThreadFactory]
           [java.net InetSocketAddress]
           [org.eclipse.jetty.server Request Server]))

(defn eval-in
  "Evaluates form in namespace ns, as code written there would be."
  [ns form]
  (binding [*ns* (create-ns ns)]
    (refer-clojure)
    (eval form)))

(defn echo
  "Answers with the method, the request target, the Proxy-Connection header and the body, or with
   100 chunks at /chunked; refuses CONNECT."
  [target ^Request base request response]
  (.setHandled base true)
  (cond (= "CONNECT" (.getMethod base)) (.setStatus response 403)
        (= "/chunked" target) (let [out (.getOutputStream response)]
                                (dotimes [i 100] (.write out (.getBytes (format "%04d" i))) (.flush out)))
        :else (.write (.getWriter response)
                      (str (.getMethod base) " " (.getHttpURI base) " " (.getHeader base "Proxy-Connection")
                           " " (slurp (.getInputStream base))))))

(defn jetty
  "A started Jetty server on a free loopback port with the AbstractHandler proxy of namespace ns,
   whose handle is f."
  [ns f]
  (let [handler (eval-in ns '(proxy [org.eclipse.jetty.server.handler.AbstractHandler] []))]
    (init-proxy handler {"handle" (fn [_ t b req rsp] (f t b req rsp))})
    (doto (Server. (InetSocketAddress. "127.0.0.1" 0)) (.setHandler handler) (.start))))

(defn port [^Server server] (.getLocalPort ^org.eclipse.jetty.server.ServerConnector (first (.getConnectors server))))

(defn netty-server
  "A Netty server on a free loopback port whose child pipelines init sets up; returns
   {:port :close}."
  [init]
  (let [group (NioEventLoopGroup. 1 (DefaultThreadFactory. "test-server" true))
        ch (-> (ServerBootstrap.)
               (.group group)
               (.channel NioServerSocketChannel)
               (.childHandler (proxy [ChannelInitializer] [] (initChannel [ch] (init (.pipeline ch)))))
               (.bind "127.0.0.1" 0) .sync .channel)]
    {:port (.getPort ^InetSocketAddress (.localAddress ch))
     :close #(do (.close ch) (.shutdownGracefully group))}))
