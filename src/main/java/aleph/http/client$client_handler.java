/*
 * Builds a Netty inbound handler that turns the HTTP messages of a connection into ring responses
 * and puts them on response_stream. Each handler keeps the state of the response in progress. That
 * state is the HttpResponse head, a composite buffer of content not yet handed on, and body, a
 * manifold stream that exists only once the body is being streamed. Content collects in the buffer
 * until the last content arrives, and the whole response is then put with a byte-array body. If
 * the response is chunked, or the buffer grows past buffer_capacity, the ring response is put at
 * once and later bytes go to body. When the channel goes inactive, the handler closes any open
 * body stream and response_stream itself.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.CompositeByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.LastHttpContent;

import java.io.IOException;

/**
 * Puts each response onto response-stream as a ring response: a body that fits in buffer-capacity
 * whole as bytes, a chunked or larger one as a stream of byte arrays.
 */
public final class client$client_handler extends AFunction implements IFn.OLO {
 /**
  * Each call reads these vars with getRawRoot, so a redefined fn is picked up. *logger-factory* is
  * read with get, so a thread binding of it counts.
  */
 public static final Var const__0 = RT.var("manifold.stream", "stream");
 public static final Var const__1 = RT.var("manifold.stream", "put!");
 public static final Var const__2 = RT.var("manifold.stream", "close!");
 public static final Var const__3 = RT.var("aleph.http.core", "netty-response->ring-response");
 public static final Var const__4 = RT.var("clojure.tools.logging", "*logger-factory*");
 public static final Var const__5 = RT.var("clojure.tools.logging.impl", "get-logger");
 public static final Var const__6 = RT.var("clojure.tools.logging", "log*");
 public static final Keyword const__7 = RT.keyword(null, "warn");

 /**
  * RT.longCast takes any Number, so a capacity passed as an Integer or a Double also works here.
  */
 public Object invoke(Object response_stream, Object buffer_capacity) {
  return invokePrim(response_stream, RT.longCast(buffer_capacity));
 }

 /** The primitive form that callers compiled against the var's ^long arglist use. */
 public Object invokePrim(Object response_stream, long buffer_capacity) {
  // Each call makes a new handler because the handler holds mutable state for one connection.
  // Netty refuses to add a handler without @Sharable to a second pipeline.
  return new handler(response_stream, buffer_capacity);
 }

 /** (log/warn t message) in this namespace. */
 static void warn(Throwable t, String message) {
  // Looks up the logger for the name "aleph.http.client" through the current factory on every
  // warning.
  Object logger = ((IFn) const__5.getRawRoot()).invoke(const__4.get(), "aleph.http.client");
  ((IFn) const__6.getRawRoot()).invoke(logger, const__7, t, message);
 }

 /**
  * The response, buffer and body fields are reset after each LastHttpContent, so one handler
  * serves successive responses on a kept-alive connection. The fields are not synchronized,
  * because Netty delivers a channel's inbound events on its event loop.
  */
 public static final class handler extends ChannelInboundHandlerAdapter {
  final Object response_stream;
  final long buffer_capacity;
  /**
   * Head of the response in progress. It is null between responses.
   */
  HttpResponse response;
  /**
   * Content not yet handed on. It is replaced after each flush to body, and it is null after the
   * last content or after the channel closes.
   */
  CompositeByteBuf buffer;
  /**
   * When non-null, the ring response has already been put, and every further byte of content goes
   * to this stream as a byte array.
   */
  Object body;

  public handler(Object response_stream, long buffer_capacity) {
   this.response_stream = response_stream;
   this.buffer_capacity = buffer_capacity;
  }

  /**
   * Must run after response is set. It puts the ring response with an empty, open body stream, so
   * the caller gets the status and headers before the body arrives.
   */
  void start_body_stream() {
   body = ((IFn) const__0.getRawRoot()).invoke();
   ((IFn) const__1.getRawRoot()).invoke(response_stream, ((IFn) const__3.getRawRoot()).invoke(response, body));
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
   // A FullHttpResponse is both an HttpResponse and an HttpContent. The two checks are therefore
   // separate ifs, and such a message is handled as a head and as its last content in the same
   // call.
   if (msg instanceof HttpResponse) {
    response = (HttpResponse) msg;
    buffer = ctx.alloc().compositeBuffer();
    // A chunked response is streamed from its head onward, whatever its size.
    if (HttpUtil.isTransferEncodingChunked(response)) {
     start_body_stream();
    }
   }
   if (msg instanceof HttpContent) {
    // Passing true moves the writer index, so readableBytes counts the new content. The composite
    // takes over the content's reference and releases it with the buffer.
    buffer.addComponent(true, ((HttpContent) msg).content());
    // For example, with a capacity of 65536 and messages of 40000 bytes, the first message leaves
    // 40000 buffered. After the second, 80000 exceeds 65536, so the stream starts and the step
    // below sends all 80000 bytes at once. Exactly 65536 bytes stay buffered.
    if (body == null && buffer.readableBytes() > buffer_capacity) {
     start_body_stream();
    }
    // Once streaming, each message's bytes are copied into a fresh array and the buffer is
    // replaced, so nothing is held between messages. isReadable skips content with no bytes, such
    // as an empty last chunk.
    if (body != null && buffer.isReadable()) {
     ((IFn) const__1.getRawRoot()).invoke(body, ByteBufUtil.getBytes(buffer));
     buffer.release();
     buffer = ctx.alloc().compositeBuffer();
    }
    // Ends the response. A streamed body is closed; otherwise the whole response is put with the
    // buffered bytes, which form a zero-length array when there was no content.
    if (msg instanceof LastHttpContent) {
     if (body != null) {
      ((IFn) const__2.getRawRoot()).invoke(body);
     } else {
      ((IFn) const__1.getRawRoot()).invoke(response_stream,
        ((IFn) const__3.getRawRoot()).invoke(response, ByteBufUtil.getBytes(buffer)));
     }
     // Clearing the state lets the next HttpResponse start fresh. Setting buffer to null keeps
     // channelInactive from releasing it a second time.
     buffer.release();
     buffer = null;
     response = null;
     body = null;
    }
   }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
   // IOExceptions, such as a reset connection, are not logged. The exception is not fired on to
   // later handlers.
   if (!(cause instanceof IOException)) {
    warn(cause, "error in HTTP client");
   }
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) {
   // A body cut off by the close is ended here. Closing response_stream makes any pending take on
   // it yield nil once it is drained.
   if (body != null) {
    ((IFn) const__2.getRawRoot()).invoke(body);
   }
   if (buffer != null) {
    buffer.release();
    buffer = null;
   }
   ((IFn) const__2.getRawRoot()).invoke(response_stream);
   // Passes the event on so that later handlers also see the close.
   ctx.fireChannelInactive();
  }
 }
}
