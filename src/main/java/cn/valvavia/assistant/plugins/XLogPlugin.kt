package cn.valvavia.assistant.plugins

import com.elvishew.xlog.XLog
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class XLogPlugin : MethodChannel.MethodCallHandler {

    companion object {
        const val CHANNEL = "x_log"

        var channel: MethodChannel? = null

        /**
         * Each call replaces the companion channel and installs a new handler on it.
         */
        fun registerWith(messenger: BinaryMessenger) {
            channel = MethodChannel(messenger, CHANNEL)
            channel?.setMethodCallHandler(XLogPlugin())
        }
    }

    /**
     * Handler for handle the incoming method call.
     *
     * @param call   A [MethodCall], it represents a method call from Flutter. You can use `call.method`
     * to get method name and get arguments by `call.argument(key)`. Based on the method name
     * and arguments, you are able to delegate the task to native platform.
     * @param result A wrapper of flutter result. It is an implementation of [MethodChannel.Result] which tracks the asynchronous method calls.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Both values are read before dispatch and are null when Flutter omits them.
        val tag = call.argument<String>("tag")
        val msg = call.argument<String>("msg")

        // Any unrecognised method name is logged at verbose level rather than rejected.
        when (call.method) {
            "logD" -> XLog.tag(tag).d(msg);
            "logE" -> XLog.tag(tag).e(msg);
            "logI" -> XLog.tag(tag).i(msg);
            "logJson" -> try {
                XLog.tag(tag).json(msg)
            } catch (e: Exception) {
                XLog.tag(tag).d(msg)
            }
            "logW" -> XLog.tag(tag).w(msg);
            else -> XLog.tag(tag).v(msg);
        }
        result.success(null)
    }
}
