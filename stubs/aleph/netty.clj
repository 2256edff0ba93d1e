;; Stand-in for aleph.netty: the Netty helpers that aleph.http.client calls.
(ns aleph.netty
  (:require [manifold.deferred :as d])
  (:import [io.netty.bootstrap Bootstrap]
           [io.netty.buffer ByteBuf Unpooled]
           [io.netty.channel ChannelInitializer Channel]
           [io.netty.channel.epoll Epoll EpollEventLoopGroup EpollSocketChannel]
           [io.netty.channel.nio NioEventLoopGroup]
           [io.netty.channel.socket.nio NioSocketChannel]
           [io.netty.handler.ssl SslContext SslContextBuilder]
           [io.netty.handler.ssl.util InsecureTrustManagerFactory]
           [io.netty.util ReferenceCountUtil]
           [io.netty.util.concurrent DefaultThreadFactory Future GenericFutureListener]
           [java.io InputStream]
           [java.net InetSocketAddress]
           [java.nio.charset StandardCharsets]))

(defn release [x] (ReferenceCountUtil/release x))

(defn buf->array [^ByteBuf buf]
  (let [a (byte-array (.readableBytes buf))]
    (.getBytes buf (.readerIndex buf) a)
    a))

(defn to-byte-buf
  "A ByteBuf of a message body: nil, String, bytes, InputStream or ByteBuf."
  ^ByteBuf [x]
  (cond (nil? x) Unpooled/EMPTY_BUFFER
        (instance? ByteBuf x) x
        (string? x) (Unpooled/copiedBuffer ^String x StandardCharsets/UTF_8)
        (bytes? x) (Unpooled/wrappedBuffer ^bytes x)
        (instance? InputStream x) (Unpooled/wrappedBuffer (.readAllBytes ^InputStream x))
        :else (throw (IllegalArgumentException. (str "cannot convert " (class x) " to a ByteBuf")))))

(defn wrap-future
  "A deferred that yields the result of a Netty future, or its failure."
  [^Future f]
  (let [d (d/deferred)]
    (.addListener f (reify GenericFutureListener
                      (operationComplete [_ f]
                        (if (.isSuccess ^Future f)
                          (d/success! d (.getNow ^Future f))
                          (d/error! d (.cause ^Future f))))))
    d))

(defn ssl-client-context ^SslContext []
  (.build (SslContextBuilder/forClient)))

(defn insecure-ssl-client-context ^SslContext []
  (-> (SslContextBuilder/forClient) (.trustManager InsecureTrustManagerFactory/INSTANCE) .build))

(def ^:private nio-group (delay (NioEventLoopGroup. 0 (DefaultThreadFactory. "aleph-netty-client" true))))
(def ^:private epoll-group (delay (EpollEventLoopGroup. 0 (DefaultThreadFactory. "aleph-epoll-client" true))))

(defn create-client
  "Connects a client channel whose pipeline is TLS (when ssl-context) then pipeline-builder's;
   yields the channel."
  [pipeline-builder ^SslContext ssl-context bootstrap-transform ^InetSocketAddress remote-address
   local-address epoll? name-resolver]
  (let [epoll? (and epoll? (Epoll/isAvailable))
        b (-> (Bootstrap.)
              (.group @(if epoll? epoll-group nio-group))
              (.channel (if epoll? EpollSocketChannel NioSocketChannel))
              (.handler (proxy [ChannelInitializer] []
                          (initChannel [^Channel ch]
                            (let [p (.pipeline ch)]
                              (when ssl-context
                                (.addLast p "ssl-handler"
                                          (.newHandler ssl-context (.alloc ch)
                                                       (.getHostString remote-address)
                                                       (.getPort remote-address))))
                              (pipeline-builder p))))))]
    (when-not (= :default name-resolver) (.resolver b name-resolver))
    (let [^Bootstrap b (bootstrap-transform b)]
      (let [f (if local-address (.connect b remote-address local-address) (.connect b remote-address))]
        (d/chain (wrap-future f) (fn [_] (.channel ^io.netty.channel.ChannelFuture f)))))))
