/*
 * Opens a WebSocket client connection for a ws or wss URI. It reads options with defaults, builds
 * the [deferred handler] pair from websocket-client-handler, and passes aleph.netty/create-client
 * a function, fn__pipeline, that places that handler in the channel pipeline. The connection
 * deferred is chained through fn__handshake, so the caller receives the handler's deferred, and
 * with it the duplex stream or the handshake error, instead of the channel.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Indexed;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketClientCompressionHandler;

import java.net.InetSocketAddress;
import java.net.URI;

/** Connects to a ws or wss uri and yields a duplex stream of the connection's messages. */
public final class client$websocket_connection extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "raw-stream?");
 public static final Keyword const__1 = RT.keyword(null, "insecure?");
 public static final Keyword const__2 = RT.keyword(null, "headers");
 public static final Keyword const__3 = RT.keyword(null, "local-address");
 public static final Keyword const__4 = RT.keyword(null, "bootstrap-transform");
 public static final Keyword const__5 = RT.keyword(null, "pipeline-transform");
 public static final Keyword const__6 = RT.keyword(null, "epoll?");
 public static final Keyword const__7 = RT.keyword(null, "sub-protocols");
 public static final Keyword const__8 = RT.keyword(null, "extensions?");
 public static final Keyword const__9 = RT.keyword(null, "max-frame-payload");
 public static final Keyword const__10 = RT.keyword(null, "max-frame-size");
 public static final Keyword const__11 = RT.keyword(null, "compression?");
 public static final Keyword const__12 = RT.keyword(null, "default");
 public static final Var const__13 = RT.var("clojure.core", "identity");
 public static final Var const__14 = RT.var("aleph.http.client", "websocket-client-handler");
 public static final Var const__15 = RT.var("aleph.netty", "create-client");
 public static final Var const__16 = RT.var("aleph.netty", "ssl-client-context");
 public static final Var const__17 = RT.var("aleph.netty", "insecure-ssl-client-context");
 public static final Var const__18 = RT.var("manifold.deferred", "chain");

 public Object invoke(Object uri, Object options) {
  Object raw_stream_QMARK_ = RT.get(options, const__0, Boolean.FALSE);
  Object insecure_QMARK_ = RT.get(options, const__1);
  Object headers = RT.get(options, const__2);
  Object local_address = RT.get(options, const__3);
  // Both transforms default to identity, which leaves the bootstrap and the pipeline as built.
  Object bootstrap_transform = RT.get(options, const__4, const__13.getRawRoot());
  Object pipeline_transform = RT.get(options, const__5, const__13.getRawRoot());
  Object epoll_QMARK_ = RT.get(options, const__6, Boolean.FALSE);
  Object sub_protocols = RT.get(options, const__7, null);
  Object extensions_QMARK_ = RT.get(options, const__8, Boolean.FALSE);
  // The frame payload limit defaults to 65536 bytes and the aggregated frame limit to 1048576.
  Object max_frame_payload = RT.get(options, const__9, 65536L);
  Object max_frame_size = RT.get(options, const__10, 1048576L);
  Object compression_QMARK_ = RT.get(options, const__11, Boolean.FALSE);

  URI u = URI.create((String) uri);
  String scheme = u.getScheme();
  // Any scheme other than ws or wss fails with AssertionError, and so does a URI with no scheme,
  // since getScheme is then null.
  if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
   throw new AssertionError("Assert failed: (#{\"ws\" \"wss\"} scheme)");
  }
  boolean ssl = "wss".equals(scheme);
  boolean compression = RT.booleanCast(compression_QMARK_);
  // Only wss gets an SSL context, and with insecure? that context comes from
  // insecure-ssl-client-context.
  Object ssl_context = ssl ? ((IFn) (RT.booleanCast(insecure_QMARK_) ? const__17 : const__16).getRawRoot()).invoke() : null;
  // Compression forces the handshaker's extensions flag to true, so it accepts the extension that
  // the compression handler negotiates.
  Indexed d_handler = (Indexed) ((IFn) const__14.getRawRoot())
    .invoke(raw_stream_QMARK_, u, sub_protocols, compression ? Boolean.TRUE : extensions_QMARK_,
      headers, max_frame_payload);
  Object connection = ((IFn) const__15.getRawRoot()).invoke(
    new fn__pipeline(d_handler.nth(1), RT.intCast(max_frame_size), compression, pipeline_transform),
    ssl_context, bootstrap_transform,
    new InetSocketAddress(u.getHost(), u.getPort() < 0 ? (ssl ? 443 : 80) : u.getPort()),
    local_address, epoll_QMARK_, const__12);
  // chain waits on the deferred returned by fn__handshake, so the result is the spliced stream
  // rather than the channel.
  return ((IFn) const__18.getRawRoot()).invoke(connection, new fn__handshake(d_handler.nth(0)));
 }

 public static final class fn__pipeline extends AFunction {
  final Object handler, pipeline_transform;
  final int max_frame_size;
  final boolean compression;

  public fn__pipeline(Object handler, int max_frame_size, boolean compression, Object pipeline_transform) {
   this.handler = handler;
   this.max_frame_size = max_frame_size;
   this.compression = compression;
   this.pipeline_transform = pipeline_transform;
  }

  public Object invoke(Object pipeline) {
   ChannelPipeline p = (ChannelPipeline) pipeline;
   // Order matters here. The codec turns bytes into HTTP objects, the aggregator joins the
   // handshake reply into the FullHttpResponse that the handler casts to, and the frame aggregator
   // joins fragmented frames up to max_frame_size before the handler sees them.
   p.addLast("http-client", new HttpClientCodec());
   p.addLast("aggregator", new HttpObjectAggregator(16384));
   p.addLast("websocket-frame-aggregator", new WebSocketFrameAggregator(max_frame_size));
   if (compression) {
    p.addLast("websocket-deflater", WebSocketClientCompressionHandler.INSTANCE);
   }
   p.addLast("handler", (ChannelHandler) handler);
   // Whatever pipeline_transform returns is what this function returns to create-client.
   return ((IFn) pipeline_transform).invoke(p);
  }
 }

 /** Once connected, yields what the handshake yields. */
 public static final class fn__handshake extends AFunction {
  final Object d;

  public fn__handshake(Object d) {
   this.d = d;
  }

  public Object invoke(Object ch) {
   // The channel is ignored, and only the handler's deferred is passed on.
   return d;
  }
 }
}
