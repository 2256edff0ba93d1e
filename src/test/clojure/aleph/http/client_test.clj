(ns aleph.http.client-test
  (:require [aleph.http.client :as client]
            [clojure.test :refer [deftest is testing]]
            [manifold.stream :as s]
            [test-support :as t])
  (:import [io.netty.buffer ByteBuf Unpooled]
           [io.netty.channel ChannelInboundHandlerAdapter ChannelOutboundHandlerAdapter]
           [io.netty.channel.embedded EmbeddedChannel]
           [io.netty.handler.codec.http DefaultFullHttpResponse DefaultHttpContent DefaultHttpResponse
            FullHttpRequest HttpObjectAggregator HttpResponseStatus HttpServerCodec HttpUtil HttpVersion LastHttpContent
            DefaultLastHttpContent]
           [io.netty.handler.codec.http.websocketx BinaryWebSocketFrame CloseWebSocketFrame
            TextWebSocketFrame WebSocketClientHandshaker WebSocketServerProtocolHandler]
           [io.netty.handler.codec.http.websocketx.extensions.compression WebSocketServerCompressionHandler]
           [io.netty.handler.proxy HttpProxyHandler ProxyConnectException ProxyConnectionEvent
            Socks4ProxyHandler Socks5ProxyHandler]
           [io.netty.handler.ssl SslContextBuilder]
           [io.netty.handler.ssl.util SelfSignedCertificate]
           [java.io ByteArrayInputStream IOException]
           [java.net InetSocketAddress]
           [java.nio.channels ClosedChannelException]
           [java.util.concurrent ExecutionException TimeUnit]))

(defn- value [d] (.get ^java.util.concurrent.Future d 10 TimeUnit/SECONDS))

(defn- error [d]
  (try (value d) nil (catch ExecutionException e (.getCause e))))

(defmacro with-jetty [[port] & body]
  `(let [server# (t/jetty 'ring.adapter.jetty t/echo)
         ~port (t/port server#)]
     (try ~@body (finally (.stop server#)))))

(defn- connect [port options]
  (value (client/http-connection (InetSocketAddress. "127.0.0.1" (int port)) false options)))

(deftest the-namespace-loads
  (let [lines '{raw-client-handler [86 2] client-handler [137 2] non-tunnel-proxy? [242 1]
                http-proxy-headers [250 1] http-proxy-handler [267 2] proxy-handler [302 1]
                pending-proxy-connection-handler [329 1] pipeline-builder [346 2] close-connection [393 1]
                http-connection [399 3] websocket-frame-size [519 1] websocket-handshaker [522 5]
                websocket-client-handler [531 6] websocket-connection [629 2]}]
    (doseq [[sym [line arity]] lines
            :let [v (ns-resolve 'aleph.http.client sym) m (meta v)]]
      (is (= [line "aleph/http/client.clj" arity] [(:line m) (:file m) (count (first (:arglists m)))]) (str sym))
      (is (fn? @v) (str sym)))
    (is (= 14 (count (ns-interns 'aleph.http.client))))
    (is (= '([{:keys [tunnel? user http-headers ssl?] :as proxy-options}])
           (:arglists (meta #'client/non-tunnel-proxy?))))
    (is (= WebSocketClientHandshaker (:tag (meta #'client/websocket-handshaker))))
    (is (= #'clojure.core/map (ns-resolve 'aleph.http.client 'map)))
    (is (contains? (loaded-libs) 'aleph.http.client))))

(deftest http-requests-over-one-connection
  (with-jetty [port]
    (let [f (connect port {})]
      (testing "a GET with a query string, then a POST with an InputStream body, in order"
        (let [get (f {:request-method :get :url (str "http://127.0.0.1:" port "/a?q=1")})
              post (f {:method :post :uri "/b" :body (ByteArrayInputStream. (.getBytes "hello"))})]
          (is (= [200 (str "GET //127.0.0.1:" port "/a?q=1  ")] ((juxt :status (comp slurp :body)) (value get))))
          (is (= (str "POST //127.0.0.1:" port "/b  hello") (slurp (:body (value post)))))))
      (testing "a raw stream of ByteBufs"
        (let [body (:body (value (f {:request-method :put :uri "/c" :body (.getBytes "x") :raw-stream? true})))
              bufs (take-while some? (repeatedly #(value (s/take! body))))]
          (is (every? #(instance? ByteBuf %) bufs))
          (is (= (str "PUT //127.0.0.1:" port "/c  x") (apply str (map #(.toString ^ByteBuf % java.nio.charset.StandardCharsets/UTF_8) bufs))))))
      (testing "a body that cannot be encoded is an error in its deferred"
        (is (instance? IllegalArgumentException (error (f {:uri "/d" :body :not-a-body}))))))
    (testing "epoll? picks the epoll transport, and pipeline-transform sees the pipeline"
      (let [channel (promise)
            f (connect port {:epoll? true :pipeline-transform #(do (deliver channel (.channel ^io.netty.channel.ChannelPipeline %)) %)})]
        (is (= (if (io.netty.channel.epoll.Epoll/isAvailable) io.netty.channel.epoll.EpollSocketChannel io.netty.channel.socket.nio.NioSocketChannel)
               (class @channel)))
        (is (= 200 (:status (value (f {:uri "/"})))))))
    (testing "a chunked body larger than response-buffer-size arrives whole"
      (let [f (connect port {:response-buffer-size 16})]
        (is (= (apply str (map #(format "%04d" %) (range 100)))
               (slurp (:body (value (f {:uri "/chunked"}))))))))))

(deftest connections-close
  (with-jetty [port]
    (testing "keep-alive? false closes the connection once the body is read"
      (let [closed (promise)
            f (connect port {:keep-alive? false :on-closed #(deliver closed true)})]
        (is (= (str "GET //127.0.0.1:" port "/  ") (slurp (:body (value (f {}))))))
        (is (deref closed 5000 false))))
    (testing "the connection closes when idle longer than idle-timeout"
      (let [closed (promise)]
        (connect port {:idle-timeout 50 :on-closed #(deliver closed true)})
        (is (deref closed 5000 false))))
    (testing "a response that keeps arriving is not cut by idle-timeout"
      (let [server (t/jetty 'ring.adapter.jetty (fn [_ base _ rsp]
                                                 (.setHandled base true)
                                                 (dotimes [i 8] (Thread/sleep 50) (doto (.getOutputStream rsp) (.write (int (+ 48 i))) .flush))))]
        (try (is (= "01234567" (slurp (:body (value ((connect (t/port server) {:idle-timeout 200}) {})))))) (finally (.stop server)))))
    (testing "close-connection, then a request on the closed connection fails"
      (let [closed (promise)
            f (connect port {:on-closed #(deliver closed true)})]
        (client/close-connection f)
        (is (deref closed 5000 false))
        (is (instance? ClosedChannelException (error (f {:uri "/"}))))))))

(defn- answer
  "A handler that answers each full HTTP request with status and body."
  [status ^String body]
  (proxy [ChannelInboundHandlerAdapter] []
    (channelRead [ctx msg]
      (io.netty.util.ReferenceCountUtil/release msg)
      (.writeAndFlush ctx (doto (DefaultFullHttpResponse. HttpVersion/HTTP_1_1 status (Unpooled/wrappedBuffer (.getBytes body)))
                            (HttpUtil/setContentLength (count body)))))))

(deftest https-with-insecure
  (let [cert (SelfSignedCertificate.)
        ssl (.build (SslContextBuilder/forServer (.certificate cert) (.privateKey cert)))
        {:keys [port close]} (t/netty-server #(doto %
                                                (.addLast "ssl" (.newHandler ssl (.alloc (.channel %))))
                                                (.addLast "codec" (HttpServerCodec.))
                                                (.addLast "aggregator" (HttpObjectAggregator. 65536))
                                                (.addLast "answer" ^io.netty.channel.ChannelHandler (answer HttpResponseStatus/OK "secure"))))
        request #(value (client/http-connection (InetSocketAddress. "127.0.0.1" (int port)) true %))]
    (try
      (is (= "secure" (slurp (:body (value ((request {:insecure? true}) {:uri "/"}))))))
      (is (instance? javax.net.ssl.SSLException (error ((request {}) {:uri "/"}))))
      (finally (close)))))

(deftest client-handler-buffers-or-streams
  (let [response (DefaultHttpResponse. HttpVersion/HTTP_1_1 HttpResponseStatus/OK)
        content #(DefaultHttpContent. (Unpooled/wrappedBuffer (.getBytes ^String %)))
        responses (s/stream)
        ch (EmbeddedChannel. (into-array io.netty.channel.ChannelHandler [(client/client-handler responses 4)]))]
    (testing "a body within buffer-capacity comes whole as bytes"
      (.writeInbound ch (into-array Object [response (content "ab") (DefaultLastHttpContent. (Unpooled/wrappedBuffer (.getBytes "cd")))]))
      (is (= "abcd" (String. ^bytes (:body (value (s/take! responses)))))))
    (testing "a larger body comes as a stream of byte arrays, closed at the last content"
      (.writeInbound ch (into-array Object [response (content "abc") (content "defg")]))
      (let [body (:body (value (s/take! responses)))]
        (.writeInbound ch (into-array Object [(content "h") LastHttpContent/EMPTY_LAST_CONTENT]))
        (is (= "abcdefgh" (apply str (map #(String. ^bytes %) (take-while some? (repeatedly #(value (s/take! body))))))))))
    (testing "going inactive closes the open body stream and response-stream"
      (.writeInbound ch (into-array Object [response (content "abcdef")]))
      (let [body (:body (value (s/take! responses)))]
        (.close ch)
        (is (s/closed? body))
        (is (s/closed? responses))))))

(deftest proxies
  (with-jetty [port]
    (let [remote (InetSocketAddress. "127.0.0.1" 1)]
      (testing "a non-tunnel proxy gets the whole URL and Proxy-Connection"
        (let [f (value (client/http-connection remote false {:proxy-options {:host "127.0.0.1" :port port}}))]
          (is (= "GET http://127.0.0.1:1/x?y=2 Keep-Alive " (slurp (:body (value (f {:uri "/x" :query-string "y=2"}))))))))
      (testing "an IPv6 remote address is bracketed in the URL"
        (let [f (value (client/http-connection (InetSocketAddress. "::1" 1) false {:proxy-options {:host "127.0.0.1" :port port}}))]
          (is (= "GET http://[0:0:0:0:0:0:0:1]:1/ Keep-Alive " (slurp (:body (value (f {}))))))))
      (testing "a tunnel proxy that refuses CONNECT fails the request with its error"
        (let [f (value (client/http-connection remote false {:proxy-options {:host "127.0.0.1" :port port :tunnel? true}}))
              e (error (f {:uri "/"}))]
          (is (instance? ProxyConnectException e))
          (is (re-find #"403" (.getMessage ^Throwable e)))))))
  (testing "an ssl? connection through a proxy without tunnel?, or one through SOCKS, sends the origin-form target and no Proxy-Connection"
    (doseq [[ssl? protocol] [[true :http] [false :socks5]]
            :let [{:keys [port close]} (t/netty-server identity)
                  seen (promise)
                  f (value (client/http-connection (InetSocketAddress. "127.0.0.1" 1) ssl?
                             {:insecure? true :proxy-options {:host "127.0.0.1" :port port :protocol protocol}
                              :pipeline-transform #(doto ^io.netty.channel.ChannelPipeline %
                                                     (.addLast "seen" (proxy [ChannelOutboundHandlerAdapter] []
                                                                        (write [ctx ^io.netty.handler.codec.http.HttpRequest msg p]
                                                                          (deliver seen [(.uri msg) (.get (.headers msg) "Proxy-Connection")])
                                                                          (.write ^io.netty.channel.ChannelHandlerContext ctx msg p)))))}))]]
      (try
        (f {:uri "/x" :query-string "y=2"})
        (is (= ["/x?y=2" nil] (deref seen 5000 nil)) (str protocol))
        (finally (client/close-connection f) (close))))))

(deftest proxy-handler-branches
  (let [address #(.proxyAddress ^io.netty.handler.proxy.ProxyHandler %)]
    (is (= 1080 (.getPort ^InetSocketAddress (address (client/proxy-handler {:host "127.0.0.1" :protocol :socks4})))))
    (let [h (client/proxy-handler {:host "127.0.0.1" :protocol :socks5 :user "u" :password "p" :connection-timeout 5})]
      (is (instance? Socks5ProxyHandler h))
      (is (= ["u" 5] [(.username ^Socks5ProxyHandler h) (.connectTimeoutMillis ^Socks5ProxyHandler h)])))
    (let [h (client/proxy-handler {:host "127.0.0.1" :user "u" :password "p"})]
      (is (instance? HttpProxyHandler h))
      (is (= [80 60000] [(.getPort ^InetSocketAddress (address h)) (.connectTimeoutMillis ^HttpProxyHandler h)])))
    (is (not (instance? io.netty.handler.proxy.ProxyHandler (client/proxy-handler {:host "127.0.0.1"}))))
    (is (thrown-with-msg? IllegalArgumentException #":ftp" (client/proxy-handler {:host "127.0.0.1" :protocol :ftp})))
    (is (thrown? AssertionError (client/proxy-handler {:port 80})))))

(deftest http-proxy-rules
  (let [address (InetSocketAddress. "127.0.0.1" 3128)]
    (testing "argument errors"
      (is (thrown? IllegalArgumentException (client/http-proxy-handler address {:user "u"})))
      (is (thrown? IllegalArgumentException (client/http-proxy-handler address {:password "p"})))
      (is (thrown? IllegalArgumentException (client/http-proxy-handler address {:tunnel? false :ssl? true})))
      (is (thrown? IllegalArgumentException (client/http-proxy-handler address {:tunnel? false :http-headers {}}))))
    (testing "ssl? needs a tunnel"
      (is (instance? HttpProxyHandler (client/http-proxy-handler address {:ssl? true}))))
    (testing "non-tunnel-proxy?"
      (is (= [false true false false] (map client/non-tunnel-proxy? [nil {:tunnel? false} {:user "u"} {:ssl? true}]))))
    (testing "http-proxy-headers"
      (is (= [["Keep-Alive" "1"] [nil "1"]]
             (for [keep-alive? [true false]
                   :let [h (client/http-proxy-headers {:http-headers {"X-A" 1} :keep-alive? keep-alive?})]]
               [(.get h "Proxy-Connection") (.get h "X-A")]))))))

(deftest pending-proxy-connection
  (let [responses (s/stream)
        handler (client/pending-proxy-connection-handler responses)
        ch (EmbeddedChannel. (into-array io.netty.channel.ChannelHandler [handler]))]
    (.fireExceptionCaught (.pipeline ch) (IOException. "other"))
    (is (thrown? IOException (.checkException ch)))
    (.fireUserEventTriggered (.pipeline ch) (ProxyConnectionEvent. "http" "none" (InetSocketAddress. 1) (InetSocketAddress. 2)))
    (is (nil? (.get (.pipeline ch) (class handler))))
    (let [ch (EmbeddedChannel. (into-array io.netty.channel.ChannelHandler [(client/pending-proxy-connection-handler responses)]))
          e (ProxyConnectException. "refused")]
      (.fireExceptionCaught (.pipeline ch) e)
      (is (= e (value (s/take! responses))))
      (is (not (.isOpen ch))))))

(defn- echo-server []
  (t/netty-server
    #(doto %
       (.addLast "codec" (HttpServerCodec.))
       (.addLast "aggregator" (HttpObjectAggregator. 65536))
       (.addLast "deflate" (WebSocketServerCompressionHandler.))
       (.addLast "ws" (WebSocketServerProtocolHandler. "/ws" nil true))
       (.addLast "echo" (proxy [ChannelInboundHandlerAdapter] []
                          (channelRead [ctx msg]
                            (cond (instance? FullHttpRequest msg)
                                  (.channelRead ^ChannelInboundHandlerAdapter (answer HttpResponseStatus/NOT_FOUND "") ctx msg)
                                  (and (instance? TextWebSocketFrame msg) (= "close" (.text ^TextWebSocketFrame msg)))
                                  (do (.release ^TextWebSocketFrame msg)
                                      (.writeAndFlush ctx (CloseWebSocketFrame. 4000 "done")))
                                  :else (.writeAndFlush ctx msg))))))))

(deftest websocket-connections
  (let [{:keys [port close]} (echo-server)
        url (str "ws://127.0.0.1:" port "/ws")]
    (try
      (testing "text and binary round trips"
        (let [ws (value (client/websocket-connection url {}))]
          (s/put! ws "hello")
          (is (= "hello" (value (s/take! ws))))
          (s/put! ws (.getBytes "bin"))
          (is (= "bin" (String. ^bytes (value (s/take! ws)))))
          (s/close! ws)
          (is (nil? (value (s/take! ws))))))
      (testing "compression? alone lets compressed frames through"
        (let [ws (value (client/websocket-connection url {:compression? true}))]
          (s/put! ws "deflated")
          (is (= "deflated" (value (s/take! ws))))))
      (testing "raw-stream? gives ByteBufs"
        (let [ws (value (client/websocket-connection url {:raw-stream? true}))]
          (s/put! ws (.getBytes "raw"))
          (let [buf (value (s/take! ws))]
            (is (= 3 (client/websocket-frame-size (BinaryWebSocketFrame. ^ByteBuf buf)))))))
      (testing "the server's Close ends the stream with its code and reason"
        (let [ws (value (client/websocket-connection url {}))]
          (s/put! ws "close")
          (is (nil? (value (s/take! ws))))
          (is (= [4000 "done"] ((juxt :close-code :close-reason) (s/description ws))))))
      (testing "a failed handshake is an error"
        (is (some? (error (client/websocket-connection (str "ws://127.0.0.1:" port "/other") {})))))
      (is (thrown? AssertionError (client/websocket-connection (str "http://127.0.0.1:" port "/ws") {})))
      (finally (close)))))
