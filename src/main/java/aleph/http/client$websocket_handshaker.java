/*
 * Builds a Netty WebSocket version 13 client handshaker for the uri. It copies the headers map
 * into fresh DefaultHttpHeaders through map->headers! and passes sub-protocols, the extensions
 * flag and the payload limit through.
 */
package aleph.http;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;

/** A version 13 WebSocketClientHandshaker with headers (a map) as Netty HttpHeaders. */
public final class client$websocket_handshaker extends AFunction {
 public static final Var const__0 = RT.var("aleph.http.core", "map->headers!");

 public Object invoke(Object uri, Object sub_protocols, Object extensions_QMARK_, Object headers, Object max_frame_payload) {
  HttpHeaders h = (HttpHeaders) ((IFn) const__0.getRawRoot()).invoke(new DefaultHttpHeaders(), headers);
  // max_frame_payload is narrowed with intCast, so it must fit in an int.
  return WebSocketClientHandshakerFactory.newHandshaker((URI) uri, WebSocketVersion.V13, (String) sub_protocols,
    RT.booleanCast(extensions_QMARK_), h, RT.intCast(max_frame_payload));
 }
}
