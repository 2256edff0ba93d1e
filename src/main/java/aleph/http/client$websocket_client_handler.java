/*
 * Runs a WebSocket client on a Netty channel and bridges it to Manifold streams. invoke returns [d
 * handler]. The handler sends the handshake when the channel becomes active, finishes it on the
 * first message it reads, and then resolves d with a splice of out and in, so the caller's puts go
 * to out and its takes come from in. Later frames are put on in, and out is drained through
 * fn__send. Channel close ends both streams and errors d if it is still pending.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Tuple;
import clojure.lang.Var;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.util.ReferenceCountUtil;

import java.nio.channels.ClosedChannelException;

/**
 * Returns [deferred handler]: the handler runs the handshake and yields into the deferred a duplex
 * stream of the connection's messages.
 */
public final class client$websocket_client_handler extends AFunction {
 public static final Var const__0 = RT.var("manifold.deferred", "deferred");
 public static final Var const__1 = RT.var("manifold.deferred", "success!");
 public static final Var const__2 = RT.var("manifold.deferred", "error!");
 public static final Var const__3 = RT.var("manifold.deferred", "chain");
 public static final Var const__4 = RT.var("manifold.stream", "stream*");
 public static final Var const__5 = RT.var("manifold.stream", "stream");
 public static final Var const__6 = RT.var("manifold.stream", "splice");
 public static final Var const__7 = RT.var("manifold.stream", "put!");
 public static final Var const__8 = RT.var("manifold.stream", "close!");
 public static final Var const__9 = RT.var("manifold.stream", "consume");
 public static final Var const__10 = RT.var("aleph.http.client", "websocket-handshaker");
 public static final Var const__11 = RT.var("clojure.core", "merge");
 public static final Keyword const__12 = RT.keyword(null, "description");
 public static final Keyword const__13 = RT.keyword(null, "close-code");
 public static final Keyword const__14 = RT.keyword(null, "close-reason");

 public Object invoke(Object raw_stream_QMARK_, Object uri, Object sub_protocols, Object extensions_QMARK_,
   Object headers, Object max_frame_payload) {
  Object d = ((IFn) const__0.getRawRoot()).invoke();
  WebSocketClientHandshaker handshaker = (WebSocketClientHandshaker) ((IFn) const__10.getRawRoot())
    .invoke(uri, sub_protocols, extensions_QMARK_, headers, max_frame_payload);
  return Tuple.create(d, new handler(d, handshaker, RT.booleanCast(raw_stream_QMARK_)));
 }

 public static final class handler extends ChannelInboundHandlerAdapter {
  final Object d;
  final WebSocketClientHandshaker handshaker;
  final boolean raw;
  final Object in;
  final Object out;
  /**
   * Written on the event loop when a Close frame arrives and read by fn__describe from any thread,
   * hence volatile.
   */
  volatile Object close_status;

  public handler(Object d, WebSocketClientHandshaker handshaker, boolean raw) {
   this.d = d;
   this.handshaker = handshaker;
   this.raw = raw;
   // in gets a description function, so its description includes the close status once that is
   // known.
   this.in = ((IFn) const__4.getRawRoot()).invoke(RT.map(const__12, new fn__describe(this)));
   this.out = ((IFn) const__5.getRawRoot()).invoke();
  }

  @Override
  public void channelActive(ChannelHandlerContext ctx) {
   handshaker.handshake(ctx.channel());
   ctx.fireChannelActive();
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) {
   ((IFn) const__8.getRawRoot()).invoke(in);
   ((IFn) const__8.getRawRoot()).invoke(out);
   ((IFn) const__2.getRawRoot()).invoke(d, new ClosedChannelException());
   ctx.fireChannelInactive();
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
   // The cause is logged only when error! reports false, that is, when d was already realized and
   // could not carry the cause to the caller.
   if (!RT.booleanCast(((IFn) const__2.getRawRoot()).invoke(d, cause))) {
    client$client_handler.warn(cause, "error in WebSocket client");
   }
   ctx.close();
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
   Channel ch = ctx.channel();
   try {
    if (!handshaker.isHandshakeComplete()) {
     // Until the handshake completes, the only message expected is the reply, which must be a
     // FullHttpResponse. After it finishes, out is consumed through fn__send, fn__close is chained
     // onto the end of that consumption, and only then is d resolved.
     handshaker.finishHandshake(ch, (FullHttpResponse) msg);
     ((IFn) const__3.getRawRoot()).invoke(((IFn) const__9.getRawRoot()).invoke(new fn__send(ch), out), new fn__close(ch));
     ((IFn) const__1.getRawRoot()).invoke(d, ((IFn) const__6.getRawRoot()).invoke(out, in));
    } else if (msg instanceof FullHttpResponse) {
     // Anything thrown from channelRead reaches exceptionCaught, which errors d and closes the
     // channel.
     throw new IllegalStateException("unexpected HTTP response, status " + ((FullHttpResponse) msg).status());
    } else if (msg instanceof TextWebSocketFrame) {
     ((IFn) const__7.getRawRoot()).invoke(in, ((TextWebSocketFrame) msg).text());
    } else if (msg instanceof BinaryWebSocketFrame) {
     ByteBuf content = ((BinaryWebSocketFrame) msg).content();
     ((IFn) const__7.getRawRoot()).invoke(in, raw ? content.retain() : ByteBufUtil.getBytes(content));
    } else if (msg instanceof PingWebSocketFrame) {
     // The payload is retained because the Pong takes it over, while the finally block releases
     // the Ping's own reference.
     ctx.writeAndFlush(new PongWebSocketFrame(((PingWebSocketFrame) msg).content().retain()));
    } else if (msg instanceof CloseWebSocketFrame) {
     CloseWebSocketFrame frame = (CloseWebSocketFrame) msg;
     // The status is recorded before closing, so in's description can report it once
     // channelInactive has ended the streams.
     close_status = RT.map(const__13, (long) frame.statusCode(), const__14, frame.reasonText());
     ctx.close();
    }
   } finally {
    // The message is released whichever branch ran, including when a branch throws.
    ReferenceCountUtil.release(msg);
   }
  }
 }

 /** The description of the incoming stream, with the close code and reason once a Close arrives. */
 public static final class fn__describe extends AFunction {
  final handler h;

  public fn__describe(handler h) {
   this.h = h;
  }

  public Object invoke(Object m) {
   // Before any Close frame, close_status is null, and merging nil leaves m unchanged.
   return ((IFn) const__11.getRawRoot()).invoke(m, h.close_status);
  }
 }

 /** Sends a message put by the caller: a String as a text frame, bytes or a ByteBuf as binary. */
 public static final class fn__send extends AFunction {
  final Channel ch;

  public fn__send(Channel ch) {
   this.ch = ch;
  }

  public Object invoke(Object msg) {
   if (msg instanceof String) {
    return ch.writeAndFlush(new TextWebSocketFrame((String) msg));
   }
   // Anything other than a String or a ByteBuf must be a byte[], which is wrapped without copying.
   return ch.writeAndFlush(new BinaryWebSocketFrame(msg instanceof ByteBuf ? (ByteBuf) msg : Unpooled.wrappedBuffer((byte[]) msg)));
  }
 }

 /** Once the caller has closed the stream and all is sent: a Close frame, then the channel closes. */
 public static final class fn__close extends AFunction {
  final Channel ch;

  public fn__close(Channel ch) {
   this.ch = ch;
  }

  public Object invoke(Object done) {
   // When the channel is already closed, as after the peer's Close, nothing is written. Otherwise
   // CLOSE shuts the channel once the frame is written.
   if (ch.isActive()) {
    ch.writeAndFlush(new CloseWebSocketFrame()).addListener(ChannelFutureListener.CLOSE);
   }
   return null;
  }
 }
}
