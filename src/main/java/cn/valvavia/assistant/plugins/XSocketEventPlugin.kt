/*
 * Streams socket-server events to Flutter over an event channel named x_socket_event. When Dart
 * starts listening, onListen installs a listener on the shared XSocketServer instance. That
 * listener turns each client connect, received message and heartbeat into a map with a type key
 * and posts it to the event sink on the Activity's UI thread. Cancelling the stream removes that
 * listener.
 */
package cn.valvavia.assistant.plugins

import android.app.Activity
import cn.valvavia.assistant.socket.OnXSocketListener
import cn.valvavia.assistant.socket.XSocketMsg
import cn.valvavia.assistant.socket.XSocketServer
import com.elvishew.xlog.XLog
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import java.util.HashMap

class XSocketEventPlugin :EventChannel.StreamHandler {

    /**
     * This is set only by the constructor; if it is null, the runOnUiThread calls are skipped and
     * no event reaches Flutter.
     */
    var activity: Activity?

    constructor(activity: Activity) {
        this.activity = activity
    }

    companion object {
        const val CHANNEL = "x_socket_event"

        var channel: EventChannel? = null
        fun registerWith(activity:Activity,messenger: BinaryMessenger) {
            channel = EventChannel(messenger, CHANNEL)
            channel?.setStreamHandler(XSocketEventPlugin(activity))
        }
    }

    /**
     * Each listen installs a fresh listener that captures this call's sink, and onCancel clears it
     * by passing null.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        XSocketServer.sInstance.setListener(object : OnXSocketListener {
            override fun onClientConnect(addr: String) {

                val dataHashMap: MutableMap<String, Any> = HashMap()
                dataHashMap["type"] = "connect"
                dataHashMap["address"] = addr;
                // EventSink calls must run on the platform main thread, so each event is posted
                // through the Activity.
                activity?.runOnUiThread {
                    events?.success(dataHashMap)
                }
            }

            override fun onReceiveData(msg: XSocketMsg) {
                // Unlike the connect map, this map allows null values.
                val dataHashMap: MutableMap<String, Any?> = HashMap()
                dataHashMap["type"] = "receive"
                dataHashMap["status"] = msg.status;
                dataHashMap["heart"] = msg.heart;
                dataHashMap["breath"] = msg.breath;
                activity?.runOnUiThread {
                    events?.success(dataHashMap)
                }
            }

            override fun onSocketHeartbeat() {
                // Each heartbeat is answered with the TAOSK command before it is reported to
                // Flutter.
                XSocketServer.sInstance.sendCmd("TAOSK");
                val dataHashMap: MutableMap<String, Any?> = HashMap()
                dataHashMap["type"] = "heartbeat"
                activity?.runOnUiThread {
                    events?.success(dataHashMap)
                }
            }
        })

    }


    /**
     * Handles cancelation of an event stream.
     *
     * @param arguments stream configuration arguments, possibly null.
     */
    override fun onCancel(arguments: Any?) {
        // The server listener set in onListen is removed, so no events reach the cancelled sink.
        XLog.d("XSocketPlugin:onCancel");
        XSocketServer.sInstance.setListener(null)
    }
}
