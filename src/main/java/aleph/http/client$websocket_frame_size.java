package aleph.http;

import clojure.lang.AFunction;

import io.netty.handler.codec.http.websocketx.WebSocketFrame;

/** The number of readable bytes in the frame's content. */
public final class client$websocket_frame_size extends AFunction {
 public Object invoke(Object frame) {
  // Counts only readable bytes, so bytes already read from the buffer are left out.
  return (long) ((WebSocketFrame) frame).content().readableBytes();
 }
}
