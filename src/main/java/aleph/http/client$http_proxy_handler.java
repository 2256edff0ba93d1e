/*
 * Checks proxy options for conflicts, then chooses the handler that carries traffic through the
 * proxy. An explicit false tunnel? combined with user, http-headers or ssl? is rejected. A user
 * without a password, or the reverse, is also rejected. When non-tunnel-proxy? holds, the result
 * is non_tunnel, which only redirects the connect to the proxy. Otherwise the result is an
 * HttpProxyHandler with the headers from http-proxy-headers, plus basic auth when a user is given.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.proxy.HttpProxyHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * For a non-tunnel proxy, a handler that connects to the proxy in place of the remote address;
 * otherwise Netty's HttpProxyHandler, which opens a tunnel with CONNECT.
 */
public final class client$http_proxy_handler extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "user");
 public static final Keyword const__1 = RT.keyword(null, "password");
 public static final Keyword const__2 = RT.keyword(null, "http-headers");
 public static final Keyword const__3 = RT.keyword(null, "tunnel?");
 public static final Keyword const__4 = RT.keyword(null, "ssl?");
 public static final Var const__5 = RT.var("aleph.http.client", "non-tunnel-proxy?");
 public static final Var const__6 = RT.var("aleph.http.client", "http-proxy-headers");

 public Object invoke(Object address, Object options) {
  Object user = RT.get(options, const__0);
  Object password = RT.get(options, const__1);
  Object http_headers = RT.get(options, const__2);
  Object tunnel_QMARK_ = RT.get(options, const__3);
  Object ssl_QMARK_ = RT.get(options, const__4);
  // Only an explicit false counts here; for example, {:tunnel? false :user "u"} throws, while a
  // nil tunnel? with a user falls through to a tunnel.
  if (Boolean.FALSE.equals(tunnel_QMARK_) && (user != null || http_headers != null || RT.booleanCast(ssl_QMARK_))) {
   throw new IllegalArgumentException("tunnel? is false, but user, http-headers or ssl? need a CONNECT tunnel");
  }
  if ((user == null) != (password == null)) {
   throw new IllegalArgumentException("basic auth for the proxy needs both user and password");
  }
  // non-tunnel-proxy? requires tunnel?, user, http-headers and ssl? all to be falsy. Any options
  // that reach the non-tunnel branch have therefore passed both checks above.
  if (RT.booleanCast(((IFn) const__5.getRawRoot()).invoke(options))) {
   return new non_tunnel((SocketAddress) address);
  }
  HttpHeaders headers = (HttpHeaders) ((IFn) const__6.getRawRoot()).invoke(options);
  return user == null
         ? new HttpProxyHandler((SocketAddress) address, headers)
         : new HttpProxyHandler((SocketAddress) address, (String) user, (String) password, headers);
 }

 /** Connects to the proxy's address whatever the remote address. */
 public static final class non_tunnel extends ChannelOutboundHandlerAdapter {
  final SocketAddress proxy_address;

  public non_tunnel(SocketAddress proxy_address) {
   this.proxy_address = proxy_address;
  }

  @Override
  public void connect(ChannelHandlerContext ctx, SocketAddress remote_address, SocketAddress local_address, ChannelPromise promise) {
   // The remote address is dropped. The target travels in the absolute URI of each request line
   // instead.
   ctx.connect(proxy_address, local_address, promise);
  }
 }
}
