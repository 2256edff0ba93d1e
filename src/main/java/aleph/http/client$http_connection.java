/*
 * Opens a connection to remote_address and yields, through a deferred, a request fn bound to that
 * channel. invoke reads the options with their defaults and derives the Host header. For a
 * non-tunnel proxy, it also derives the absolute base URL. It builds the pipeline through
 * pipeline-builder around one responses stream and chains the connection into fn__connected. Each
 * call of fn__request writes one Netty request and takes one item from responses inside one lock,
 * so the nth take matches the nth response. fn__response turns the taken item into the ring
 * response, shaping its body. When keep-alive is off, it closes the channel once the body is
 * consumed.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.util.ReferenceCountUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.ClosedChannelException;

/**
 * Connects to remote-address and yields a fn that sends a ring request over that connection and
 * yields its ring response.
 */
public final class client$http_connection extends AFunction {
 public static final Keyword const__0 = RT.keyword(null, "local-address");
 public static final Keyword const__1 = RT.keyword(null, "raw-stream?");
 public static final Keyword const__2 = RT.keyword(null, "bootstrap-transform");
 public static final Keyword const__3 = RT.keyword(null, "name-resolver");
 public static final Keyword const__4 = RT.keyword(null, "keep-alive?");
 public static final Keyword const__5 = RT.keyword(null, "insecure?");
 public static final Keyword const__6 = RT.keyword(null, "ssl-context");
 public static final Keyword const__7 = RT.keyword(null, "response-buffer-size");
 public static final Keyword const__8 = RT.keyword(null, "on-closed");
 public static final Keyword const__9 = RT.keyword(null, "response-executor");
 public static final Keyword const__10 = RT.keyword(null, "epoll?");
 public static final Keyword const__11 = RT.keyword(null, "proxy-options");
 public static final Keyword const__12 = RT.keyword(null, "default");
 public static final Keyword const__13 = RT.keyword(null, "ssl?");
 public static final Keyword const__14 = RT.keyword(null, "executor");
 public static final Keyword const__15 = RT.keyword(null, "request-method");
 public static final Keyword const__16 = RT.keyword(null, "method");
 public static final Keyword const__17 = RT.keyword(null, "url");
 public static final Keyword const__18 = RT.keyword(null, "uri");
 public static final Keyword const__19 = RT.keyword(null, "query-string");
 public static final Keyword const__20 = RT.keyword(null, "body");
 public static final Keyword const__21 = RT.keyword("aleph.http.client", "close");
 public static final Var const__22 = RT.var("clojure.core", "identity");
 public static final Var const__23 = RT.var("manifold.stream", "stream*");
 public static final Var const__24 = RT.var("manifold.stream", "take!");
 public static final Var const__25 = RT.var("manifold.stream", "on-drained");
 public static final Var const__26 = RT.var("manifold.stream", "->source");
 public static final Var const__27 = RT.var("manifold.stream", "map");
 public static final Var const__28 = RT.var("manifold.deferred", "chain");
 public static final Var const__29 = RT.var("manifold.deferred", "deferred");
 public static final Var const__30 = RT.var("manifold.deferred", "success!");
 public static final Var const__31 = RT.var("manifold.deferred", "error!");
 public static final Var const__32 = RT.var("manifold.deferred", "error-deferred");
 public static final Var const__33 = RT.var("manifold.deferred", "success-deferred");
 public static final Var const__34 = RT.var("manifold.deferred", "on-realized");
 public static final Var const__35 = RT.var("aleph.netty", "create-client");
 public static final Var const__36 = RT.var("aleph.netty", "ssl-client-context");
 public static final Var const__37 = RT.var("aleph.netty", "insecure-ssl-client-context");
 public static final Var const__38 = RT.var("aleph.http.core", "ring-request->netty-request");
 public static final Var const__39 = RT.var("byte-streams", "to-input-stream");
 public static final Var const__40 = RT.var("aleph.http.client", "pipeline-builder");
 public static final Var const__41 = RT.var("aleph.http.client", "non-tunnel-proxy?");
 public static final Long const__42 = 65536L;
 public static final Keyword const__43 = RT.keyword(null, "protocol");
 public static final Keyword const__44 = RT.keyword(null, "http");

 public Object invoke(Object remote_address, Object ssl_QMARK_, Object options) {
  Object local_address = RT.get(options, const__0);
  Object raw_stream_QMARK_ = RT.get(options, const__1);
  Object bootstrap_transform = RT.get(options, const__2, const__22.getRawRoot());
  Object name_resolver = RT.get(options, const__3, const__12);
  Object keep_alive_QMARK_ = RT.get(options, const__4, Boolean.TRUE);
  Object insecure_QMARK_ = RT.get(options, const__5);
  Object ssl_context = RT.get(options, const__6);
  // response-buffer-size sets both the client handler's capacity, since pipeline-builder reads the
  // same key with the same default, and the size of the BufferedInputStream that wraps a non-raw
  // body.
  Object response_buffer_size = RT.get(options, const__7, const__42);
  Object on_closed = RT.get(options, const__8);
  Object response_executor = RT.get(options, const__9);
  Object epoll_QMARK_ = RT.get(options, const__10, Boolean.FALSE);
  Object proxy_options = RT.get(options, const__11);

  // remote_address must be an InetSocketAddress; any other value fails with ClassCastException
  // before a connection is attempted.
  InetSocketAddress address = (InetSocketAddress) remote_address;
  boolean ssl = RT.booleanCast(ssl_QMARK_);
  // There is one responses stream per connection. The client handler puts ring responses on it, a
  // pending proxy handler puts connect failures on it, and each request takes one item. A nil
  // response-executor is passed as it is.
  Object responses = ((IFn) const__23.getRawRoot()).invoke(RT.map(const__14, response_executor));
  // A given ssl-context is used as it is. insecure? only chooses which default context is built
  // when none is given.
  if (ssl && ssl_context == null) {
   ssl_context = ((IFn) (RT.booleanCast(insecure_QMARK_) ? const__37 : const__36).getRawRoot()).invoke();
  }
  int port = address.getPort();
  String host = address.getHostString();
  // getHostString gives the name or literal without a reverse lookup. An IPv6 literal contains ':'
  // and is bracketed as in URLs, so "::1" on port 8080 without ssl gives the Host "[::1]:8080".
  host = host.indexOf(':') < 0 ? host : "[" + host + "]";
  // The default port is left out, so "localhost" on 443 with ssl gives "localhost", while port
  // 8443 gives "localhost:8443".
  String host_header = host + (port == (ssl ? 443 : 80) ? "" : ":" + port);
  String base_url = (ssl ? "https://" : "http://") + host_header;
  // Non-tunnel mode needs proxy-options whose protocol is :http (or absent) and a true
  // non-tunnel-proxy?. ssl? is merged in first, so a TLS connection never goes through a
  // non-tunnel proxy.
  boolean non_tunnel = proxy_options != null && const__44.equals(RT.get(proxy_options, const__43, const__44))
    && RT.booleanCast(((IFn) const__41.getRawRoot()).invoke(RT.assoc(proxy_options, const__13, ssl_QMARK_)));
  // Proxy-Connection is added per request only in non-tunnel mode; proxy-options keep-alive?
  // defaults to true.
  boolean proxy_keep_alive = non_tunnel && RT.booleanCast(RT.get(proxy_options, const__4, Boolean.TRUE));

  // ssl? is added to the options so that pipeline-builder can pass it on to the proxy handler. A
  // plain connection gets a nil ssl context.
  Object connection = ((IFn) const__35.getRawRoot()).invoke(
    ((IFn) const__40.getRawRoot()).invoke(responses, RT.assoc(options, const__13, ssl_QMARK_)),
    ssl ? ssl_context : null, bootstrap_transform, address, local_address, epoll_QMARK_, name_resolver);
  // chain calls fn__connected with the channel once connected. A failed connection leaves the
  // result as that error without calling it. A null base URL marks a connection that sends
  // origin-form paths.
  return ((IFn) const__28.getRawRoot()).invoke(connection,
    new fn__connected(responses, on_closed, raw_stream_QMARK_, RT.booleanCast(keep_alive_QMARK_),
      RT.intCast(response_buffer_size), host_header, non_tunnel ? base_url : null, proxy_keep_alive));
 }

 /** Given the connected channel, watches for its close and yields the request fn. */
 public static final class fn__connected extends AFunction {
  final Object responses, on_closed, raw_stream_QMARK_;
  final boolean keep_alive, proxy_keep_alive;
  final int response_buffer_size;
  /**
   * A non-null proxy_base_url means request lines must carry absolute URIs, which a non-tunnel
   * proxy needs.
   */
  final String host_header, proxy_base_url;

  public fn__connected(Object responses, Object on_closed, Object raw_stream_QMARK_, boolean keep_alive,
    int response_buffer_size, String host_header, String proxy_base_url, boolean proxy_keep_alive) {
   this.responses = responses;
   this.on_closed = on_closed;
   this.raw_stream_QMARK_ = raw_stream_QMARK_;
   this.keep_alive = keep_alive;
   this.response_buffer_size = response_buffer_size;
   this.host_header = host_header;
   this.proxy_base_url = proxy_base_url;
   this.proxy_keep_alive = proxy_keep_alive;
  }

  public Object invoke(Object ch) {
   // A listener added to an already completed closeFuture is notified at once, so on-closed still
   // runs if the channel closed before this point.
   if (on_closed != null) {
    ((Channel) ch).closeFuture().addListener(new closed(on_closed));
   }
   // The request fn keeps a reference to this object and reads the connection's settings through
   // it.
   return new fn__request((Channel) ch, this);
  }
 }

 /** Runs on-closed when the connection closes. */
 public static final class closed implements ChannelFutureListener {
  final Object on_closed;

  public closed(Object on_closed) {
   this.on_closed = on_closed;
  }

  public void operationComplete(ChannelFuture future) {
   ((IFn) on_closed).invoke();
  }
 }

 /** The request fn: sends one ring request and yields its response, in order. */
 public static final class fn__request extends AFunction {
  final Channel ch;
  final fn__connected conn;

  public fn__request(Channel ch, fn__connected conn) {
   this.ch = ch;
   this.conn = conn;
  }

  public Object invoke(Object req) {
   // The marker map from close-connection closes the channel and succeeds with true without
   // sending anything or taking a response.
   if (RT.booleanCast(RT.get(req, const__21))) {
    ch.close();
    return ((IFn) const__33.getRawRoot()).invoke(Boolean.TRUE);
   }
   Object url = RT.get(req, const__17);
   String uri;
   Object query_string;
   if (url != null) {
    URI u = URI.create((String) url);
    // Path and query are taken raw, still percent-encoded, and an empty path becomes "/".
    uri = (u.getRawPath() == null || u.getRawPath().isEmpty()) ? "/" : u.getRawPath();
    query_string = u.getRawQuery();
    if (conn.proxy_base_url != null) {
     uri = u.getScheme() + "://" + u.getRawAuthority() + uri;
    }
   } else {
    Object path = RT.get(req, const__18);
    // Without :url, a path "/x" becomes "/x", or base URL plus "/x" in proxy mode; a nil path
    // becomes "/".
    uri = (conn.proxy_base_url != null ? conn.proxy_base_url : "") + (path == null ? "/" : path);
    query_string = RT.get(req, const__19);
   }
   Object request_method = RT.get(req, const__15);
   // :request-method falls back to :method, so either key may name the verb.
   req = RT.assoc(RT.assoc(RT.assoc(req, const__18, uri), const__19, query_string),
     const__15, request_method != null ? request_method : RT.get(req, const__16));
   HttpRequest netty_req;
   // A request that cannot be converted yields an error deferred before anything is written or
   // taken, so the pairing of writes and takes stays intact.
   try {
    netty_req = (HttpRequest) ((IFn) const__38.getRawRoot()).invoke(req);
   } catch (Throwable e) {
    return ((IFn) const__32.getRawRoot()).invoke(e);
   }
   HttpHeaders headers = netty_req.headers();
   // Headers given by the caller win; Host and Connection are filled in only when absent.
   if (!headers.contains(HttpHeaderNames.HOST)) {
    headers.set(HttpHeaderNames.HOST, conn.host_header);
   }
   if (!headers.contains(HttpHeaderNames.CONNECTION)) {
    headers.set(HttpHeaderNames.CONNECTION, conn.keep_alive ? "keep-alive" : "close");
   }
   if (conn.proxy_keep_alive && !headers.contains("Proxy-Connection")) {
    headers.set("Proxy-Connection", "Keep-Alive");
   }
   Object d = ((IFn) const__29.getRawRoot()).invoke();
   Object rsp;
   // The lock is on this request fn, which is one per connection, so the order of writes and the
   // order of takes agree. Without it, two threads could write A then B but take B's response for
   // A.
   synchronized (this) {
    // On a closed connection nothing is sent: the take yields what the connection left, an error
    // or nil.
    if (ch.isActive()) {
     ch.writeAndFlush(netty_req).addListener(new written(d));
    } else {
     // A request that never reaches Netty is released here; Netty releases the ones it writes.
     ReferenceCountUtil.release(netty_req);
    }
    // The take is made even before the write completes; if the write then fails, written fails d
    // and closes the channel.
    rsp = ((IFn) const__24.getRawRoot()).invoke(conn.responses);
   }
   // A per-request :raw-stream? overrides the connection's setting for the shape of this body
   // only.
   Object raw = RT.get(req, const__1, conn.raw_stream_QMARK_);
   ((IFn) const__34.getRawRoot()).invoke(rsp, new fn__response(d, ch, conn, RT.booleanCast(raw)), new fn__error(d));
   // d is returned at once and completed later from the take, or by written on a failed write.
   return d;
  }
 }

 /** Fails the response when the request could not be written, and closes the connection. */
 public static final class written implements ChannelFutureListener {
  final Object d;

  public written(Object d) {
   this.d = d;
  }

  public void operationComplete(ChannelFuture future) {
   // After the channel closes, the take also completes. Completing an already realized deferred
   // again has no effect, so the write error stands.
   if (!future.isSuccess()) {
    ((IFn) const__31.getRawRoot()).invoke(d, future.cause());
    future.channel().close();
   }
  }
 }

 /** Yields the ring response with its body as an InputStream, or as a stream of ByteBufs when raw. */
 public static final class fn__response extends AFunction {
  final Object d;
  final Channel ch;
  final fn__connected conn;
  final boolean raw;

  public fn__response(Object d, Channel ch, fn__connected conn, boolean raw) {
   this.d = d;
   this.ch = ch;
   this.conn = conn;
   this.raw = raw;
  }

  public Object invoke(Object rsp) {
   // A nil take means responses was closed and drained, as the client handler does when the
   // channel goes inactive.
   if (rsp == null) {
    return ((IFn) const__31.getRawRoot()).invoke(d, new ClosedChannelException());
   }
   // A Throwable on responses, such as a proxy connect failure, fails this request.
   if (rsp instanceof Throwable) {
    return ((IFn) const__31.getRawRoot()).invoke(d, rsp);
   }
   Object body = RT.get(rsp, const__20);
   // Without keep-alive, a byte-array body is complete, so the channel closes now. A streamed body
   // closes the channel when it is drained.
   if (!conn.keep_alive) {
    if (body instanceof byte[]) {
     ch.close();
    } else {
     ((IFn) const__25.getRawRoot()).invoke(body, new fn__close(ch));
    }
   }
   // Raw wanted for this request on a connection whose handler is not raw: a byte array becomes a
   // one-element source of ByteBufs, and a stream of arrays is mapped to ByteBufs. On a raw
   // connection the body is passed on as it is.
   if (raw && !RT.booleanCast(conn.raw_stream_QMARK_)) {
    body = (body instanceof byte[])
      ? ((IFn) const__26.getRawRoot()).invoke(RT.vector(Unpooled.wrappedBuffer((byte[]) body)))
      : ((IFn) const__27.getRawRoot()).invoke(new fn__wrap(), body);
   } else if (!raw) {
    // to-input-stream takes either body shape: a byte array or a stream of arrays.
    body = new BufferedInputStream((InputStream) ((IFn) const__39.getRawRoot()).invoke(body), conn.response_buffer_size);
   }
   return ((IFn) const__30.getRawRoot()).invoke(d, RT.assoc(rsp, const__20, body));
  }
 }

 /**
  * Wraps the array without copying, so the ByteBuf shares the bytes with the array.
  */
 public static final class fn__wrap extends AFunction {
  public Object invoke(Object bytes) {
   return Unpooled.wrappedBuffer((byte[]) bytes);
  }
 }

 /**
  * Given to on-drained, so the channel closes once the body stream has been consumed.
  */
 public static final class fn__close extends AFunction {
  final Channel ch;

  public fn__close(Channel ch) {
   this.ch = ch;
  }

  public Object invoke() {
   return ch.close();
  }
 }

 /**
  * Passes an error from the take to the request's deferred.
  */
 public static final class fn__error extends AFunction {
  final Object d;

  public fn__error(Object d) {
   this.d = d;
  }

  public Object invoke(Object e) {
   return ((IFn) const__31.getRawRoot()).invoke(d, e);
  }
 }
}
