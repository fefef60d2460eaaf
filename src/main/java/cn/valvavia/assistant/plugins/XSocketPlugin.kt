package cn.valvavia.assistant.plugins

import cn.valvavia.assistant.socket.XSocketServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class XSocketPlugin : MethodChannel.MethodCallHandler {

    companion object {
        const val CHANNEL = "x_socket"

        var channel: MethodChannel? = null

        fun registerWith(messenger: BinaryMessenger) {
            channel = MethodChannel(messenger, CHANNEL)
            channel?.setMethodCallHandler(XSocketPlugin())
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
        // "key" carries the port for "start" and the command text for "sendCommand". "stop"
        // ignores it.
        val key = call.argument<String>("key")

        // Method names other than these three are ignored.
        when (call.method) {
            "start" -> {
                // A missing key throws NullPointerException. A non-numeric key throws
                // NumberFormatException.
                XSocketServer.sInstance.startServer(key!!.toInt())
                result.success(null)
            }
            "stop" -> {
                XSocketServer.sInstance.stopServer()
                result.success(null)
            }
            "sendCommand" -> {
                XSocketServer.sInstance.sendCmd(key!!)
                result.success(null)
            }
        }
    }

}
