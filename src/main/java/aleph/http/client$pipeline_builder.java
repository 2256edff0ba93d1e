/*
 * Reads pipeline options once and returns fn__1, which sets up each new channel's pipeline. Limits
 * default to 65536, idle-timeout to 0 and pipeline-transform to identity. fn__1 adds the HTTP
 * codec and then the response handler. Idle handlers go just before the response handler. A proxy
 * handler goes at the head, followed by a pending-connection handler when the proxy handler is a
 * ProxyHandler. pipeline-transform sees the finished pipeline and gives the return value.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.Numbers;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/** A fn of a ChannelPipeline that adds the HTTP codec, the response handler, idle and proxy handlers. */
public final class client$pipeline_builder extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "pipeline-transform");
 public static final Keyword const__1 = RT.keyword(null, "response-buffer-size");
 public static final Keyword const__2 = RT.keyword(null, "max-initial-line-length");
 public static final Keyword const__3 = RT.keyword(null, "max-header-size");
 public static final Keyword const__4 = RT.keyword(null, "max-chunk-size");
 public static final Keyword const__5 = RT.keyword(null, "raw-stream?");
 public static final Keyword const__6 = RT.keyword(null, "proxy-options");
 public static final Keyword const__7 = RT.keyword(null, "ssl?");
 public static final Keyword const__8 = RT.keyword(null, "idle-timeout");
 public static final Var const__9 = RT.var("clojure.core", "identity");
 public static final Var const__10 = RT.var("aleph.http.client", "raw-client-handler");
 public static final Var const__11 = RT.var("aleph.http.client", "client-handler");
 public static final Var const__12 = RT.var("aleph.http.client", "proxy-handler");
 public static final Var const__13 = RT.var("aleph.http.client", "pending-proxy-connection-handler");
 public static final Long const__14 = 65536L;

 /**
  * p__1 is the connection options with ssl? added, so ssl? is read here and passed to the proxy
  * handler.
  */
 public Object invoke(Object response_stream, Object p__1) {
  return new fn__1(response_stream,
    RT.get(p__1, const__0, const__9.getRawRoot()),
    RT.get(p__1, const__1, const__14),
    RT.get(p__1, const__2, const__14),
    RT.get(p__1, const__3, const__14),
    RT.get(p__1, const__4, const__14),
    RT.get(p__1, const__5),
    RT.get(p__1, const__6),
    RT.get(p__1, const__7),
    RT.get(p__1, const__8, 0L));
 }

 public static final class fn__1 extends AFunction {
  final Object response_stream, pipeline_transform, response_buffer_size, max_initial_line_length,
    max_header_size, max_chunk_size, raw_stream_QMARK_, proxy_options, ssl_QMARK_, idle_timeout;

  public fn__1(Object response_stream, Object pipeline_transform, Object response_buffer_size,
    Object max_initial_line_length, Object max_header_size, Object max_chunk_size,
    Object raw_stream_QMARK_, Object proxy_options, Object ssl_QMARK_, Object idle_timeout) {
   this.response_stream = response_stream;
   this.pipeline_transform = pipeline_transform;
   this.response_buffer_size = response_buffer_size;
   this.max_initial_line_length = max_initial_line_length;
   this.max_header_size = max_header_size;
   this.max_chunk_size = max_chunk_size;
   this.raw_stream_QMARK_ = raw_stream_QMARK_;
   this.proxy_options = proxy_options;
   this.ssl_QMARK_ = ssl_QMARK_;
   this.idle_timeout = idle_timeout;
  }

  public Object invoke(Object pipeline) {
   ChannelPipeline p = (ChannelPipeline) pipeline;
   // The handler kind is chosen per channel from raw-stream?. response_buffer_size becomes the
   // handler's buffer capacity.
   Object handler = ((IFn) (RT.booleanCast(raw_stream_QMARK_) ? const__10 : const__11).getRawRoot())
     .invoke(response_stream, response_buffer_size);
   // RT.intCast throws for a limit outside int range.
   p.addLast("http-client", new HttpClientCodec(RT.intCast(max_initial_line_length),
     RT.intCast(max_header_size), RT.intCast(max_chunk_size)));
   p.addLast("handler", (ChannelHandler) handler);
   // An idle-timeout of 0 or less adds nothing; for example, 30000 closes the channel after 30
   // seconds with no reads and no writes.
   if (Numbers.gt(idle_timeout, 0L)) {
    // Both are inserted before "handler", giving the order idle, idle-close, handler, so the idle
    // event reaches idle_close.
    p.addBefore("handler", "idle", new IdleStateHandler(0, 0, RT.longCast(idle_timeout), TimeUnit.MILLISECONDS));
    p.addBefore("handler", "idle-close", new idle_close());
   }
   if (proxy_options != null) {
    Object proxy = ((IFn) const__12.getRawRoot()).invoke(RT.assoc(proxy_options, const__7, ssl_QMARK_));
    // At the head of the pipeline, the proxy handler deals with the connection before the codec
    // sees any traffic.
    p.addFirst("proxy", (ChannelHandler) proxy);
    // non_tunnel is not a ProxyHandler and raises no ProxyConnectionEvent, so it gets no pending
    // handler.
    if (proxy instanceof ProxyHandler) {
     p.addAfter("proxy", "pending-proxy-connection",
       (ChannelHandler) ((IFn) const__13.getRawRoot()).invoke(response_stream));
    }
   }
   // The pipeline is already built; the transform may change it further, and its result is what
   // this fn returns.
   return ((IFn) pipeline_transform).invoke(p);
  }
 }

 /** Closes the channel once the idle-state handler says it has been idle. */
 public static final class idle_close extends ChannelInboundHandlerAdapter {
  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
   if (evt instanceof IdleStateEvent) {
    ctx.close();
   } else {
    // Other events pass on unchanged to the handlers behind.
    ctx.fireUserEventTriggered(evt);
   }
  }
 }
}
