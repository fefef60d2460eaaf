// Stand-in for Flutter's Android embedding (the host, not rebuilt here). As in Flutter, the reply
// to a call is an envelope: [result] for success, [code, message, details] for an error; a
// RuntimeException thrown by the handler becomes an error.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    if (reply != null) reply.reply(Collections.singletonList(value));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (reply != null) reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
