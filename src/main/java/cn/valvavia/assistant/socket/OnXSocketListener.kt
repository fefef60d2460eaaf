/*
 * Callbacks a socket server uses to report received frames, heartbeats and new client connections.
 */
package cn.valvavia.assistant.socket

interface OnXSocketListener {
    fun onReceiveData(msg: XSocketMsg)
    fun onSocketHeartbeat()
    fun onClientConnect(addr: String)
}
