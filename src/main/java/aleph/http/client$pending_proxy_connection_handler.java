/*
 * Sits right after a ProxyHandler. When a ProxyConnectionEvent arrives, the proxy connection is
 * up, so this handler removes itself and forwards the event. A ProxyConnectException is put on
 * response_stream, where the waiting request's take sees it, and the channel is closed. Any other
 * exception is passed on.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.proxy.ProxyConnectionEvent;

/** Waits for the proxy's connection: leaves once it is made, hands a failure to response-stream. */
public final class client$pending_proxy_connection_handler extends AFunction {
 public static final Var const__0 = RT.var("manifold.stream", "put!");

 public Object invoke(Object response_stream) {
  return new handler(response_stream);
 }

 public static final class handler extends ChannelInboundHandlerAdapter {
  final Object response_stream;

  public handler(Object response_stream) {
   this.response_stream = response_stream;
  }

  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
   if (evt instanceof ProxyConnectionEvent) {
    // Removing this handler means later exceptions go straight to the handlers behind it.
    ctx.pipeline().remove(this);
   }
   ctx.fireUserEventTriggered(evt);
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
   if (cause instanceof ProxyConnectException) {
    ((IFn) const__0.getRawRoot()).invoke(response_stream, cause);
    ctx.close();
   } else {
    ctx.fireExceptionCaught(cause);
   }
  }
 }
}
