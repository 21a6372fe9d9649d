// Stand-in for the Flutter engine: the engine's part of the messenger, one handler per channel name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Flutter's byte-based interface, this passes MethodCall objects.
 */
public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** Hands a call sent on a channel to that channel's handler; with none, the call is not implemented. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }
}
