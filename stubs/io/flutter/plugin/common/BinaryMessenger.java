// Stand-in for Flutter's Android embedding (the host, not rebuilt here): messages are the channel
// objects themselves (a MethodCall, an event), since no codec crosses into Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
