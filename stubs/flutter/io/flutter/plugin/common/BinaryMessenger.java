// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is not
// served by any registry here): keeps each channel's handler, and the host delivers method calls
// to a named channel through send.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Delivers call to the handler of channel, which answers through result.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        handlers.get(channel).onMethodCall(call, result);
    }
}
