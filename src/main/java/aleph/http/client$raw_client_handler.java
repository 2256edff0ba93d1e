/*
 * Turns a channel's HTTP messages into responses on response_stream. Each HttpResponse gets a
 * fresh body, which is handed with the response to client$client_handler.const__3. Content buffers
 * that follow are put into that body until the last content ends it. On channel close, any
 * unfinished body and response_stream are both passed to const__2.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.LastHttpContent;

import java.io.IOException;

/** Puts each response onto response-stream as a ring response whose body is a stream of ByteBufs. */
public final class client$raw_client_handler extends AFunction {

 public Object invoke(Object response_stream, Object buffer_capacity) {
  return new handler(response_stream);
 }

 public static final class handler extends ChannelInboundHandlerAdapter {
  final Object response_stream;
  /**
   * The body of the response in progress, null after its last content.
   */
  Object body;

  public handler(Object response_stream) {
   this.response_stream = response_stream;
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
   if (msg instanceof HttpResponse) {
    body = ((IFn) client$client_handler.const__0.getRawRoot()).invoke();
    ((IFn) client$client_handler.const__1.getRawRoot()).invoke(response_stream,
      ((IFn) client$client_handler.const__3.getRawRoot()).invoke(msg, body));
   }
   if (msg instanceof HttpContent) {
    ByteBuf content = ((HttpContent) msg).content();
    if (content.isReadable()) {
     ((IFn) client$client_handler.const__1.getRawRoot()).invoke(body, content);
    } else {
     // Empty buffers go nowhere, so they are released here to keep their reference count from
     // leaking, while readable ones pass on to body.
     content.release();
    }
    if (msg instanceof LastHttpContent) {
     ((IFn) client$client_handler.const__2.getRawRoot()).invoke(body);
     // Cleared so that channelInactive does not pass an already ended body to const__2 a second
     // time.
     body = null;
    }
   }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
   // IOExceptions are dropped without a warning.
   if (!(cause instanceof IOException)) {
    client$client_handler.warn(cause, "error in HTTP client");
   }
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) {
   if (body != null) {
    ((IFn) client$client_handler.const__2.getRawRoot()).invoke(body);
   }
   ((IFn) client$client_handler.const__2.getRawRoot()).invoke(response_stream);
   ctx.fireChannelInactive();
  }
 }
}
