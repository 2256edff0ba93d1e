/*
 * Builds a Netty proxy handler from an options map by reading host, port, protocol, user, password
 * and connection-timeout, filling in defaults, choosing a handler by protocol and setting its
 * connect timeout. A missing host fails with AssertionError, and an unknown protocol fails with
 * IllegalArgumentException.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.handler.proxy.ProxyHandler;
import io.netty.handler.proxy.Socks4ProxyHandler;
import io.netty.handler.proxy.Socks5ProxyHandler;

import java.net.InetSocketAddress;

/** The proxy handler for protocol :http, :socks4 or :socks5, with connection-timeout set. */
public final class client$proxy_handler extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "host");
 public static final Keyword const__1 = RT.keyword(null, "port");
 public static final Keyword const__2 = RT.keyword(null, "protocol");
 public static final Keyword const__3 = RT.keyword(null, "user");
 public static final Keyword const__4 = RT.keyword(null, "password");
 public static final Keyword const__5 = RT.keyword(null, "connection-timeout");
 public static final Keyword const__6 = RT.keyword(null, "http");
 public static final Keyword const__7 = RT.keyword(null, "socks4");
 public static final Keyword const__8 = RT.keyword(null, "socks5");
 public static final Var const__9 = RT.var("aleph.http.client", "http-proxy-handler");

 public Object invoke(Object options) {
  Object host = RT.get(options, const__0);
  Object port = RT.get(options, const__1);
  Object protocol = RT.get(options, const__2, const__6);
  Object user = RT.get(options, const__3);
  Object password = RT.get(options, const__4);
  // The default is the Double 60000.0, which longCast below turns into 60000 milliseconds.
  Object connection_timeout = RT.get(options, const__5, Double.valueOf(60000.0D));
  if (host == null) {
   throw new AssertionError("Assert failed: (some? host)");
  }
  if (port == null) {
   // With no port, :http gets 80 and every other protocol 1080, so {:host "p" :protocol :socks5}
   // connects to p:1080.
   port = const__6.equals(protocol) ? 80L : 1080L;
  }
  InetSocketAddress address = new InetSocketAddress((String) host, RT.intCast(port));
  Object handler;
  if (const__6.equals(protocol)) {
   // The :http handler comes from the http-proxy-handler var, which receives the whole options
   // map.
   handler = ((IFn) const__9.getRawRoot()).invoke(address, options);
  } else if (const__7.equals(protocol)) {
   // SOCKS4 carries only a user name, so password is not used for it.
   handler = user == null ? new Socks4ProxyHandler(address) : new Socks4ProxyHandler(address, (String) user);
  } else if (const__8.equals(protocol)) {
   handler = user == null ? new Socks5ProxyHandler(address) : new Socks5ProxyHandler(address, (String) user, (String) password);
  } else {
   throw new IllegalArgumentException("unknown proxy protocol " + protocol + ", expected :http, :socks4 or :socks5");
  }
  // http-proxy-handler returns a plain Object, so the timeout is set only when the result is a
  // ProxyHandler.
  if (handler instanceof ProxyHandler) {
   ((ProxyHandler) handler).setConnectTimeoutMillis(RT.longCast(connection_timeout));
  }
  return handler;
 }
}
