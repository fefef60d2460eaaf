/*
 * Runs a single TCP server that accepts clients and reads fixed-offset byte frames from them.
 * startServer starts one accept thread, which notifies the listener of each client, adds it to
 * mClients and starts a reader thread for it. Each reader turns every read into an XSocketMsg and
 * reports it to the listener as either a heartbeat or data. sendCmd writes a string to every
 * connected client on a new thread. stopServer clears mListening and closes the server and client
 * sockets, which ends blocked accept and read calls with an IOException.
 */
package cn.valvavia.assistant.socket

import com.elvishew.xlog.XLog
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class XSocketServer private constructor() {

    companion object {
        /**
         * The constructor is private, so this lazily created object is the only instance.
         */
        val sInstance: XSocketServer by lazy { XSocketServer() }

        private fun bytesToLong(res: ByteArray): Long {
            var addr = ((res[0].toLong() and 0xFF)
                    or (res[1].toLong() and 0xFF shl 8)
                    or (res[2].toLong() and 0xFF shl 16)
                    or (res[3].toLong() and 0xFF shl 24))
            addr = addr and 0xFFFFFFFFL
            return addr
        }
    }

    private var mServerThread: Thread? = null
    private var mServer: ServerSocket? = null
    /**
     * Checked by the accept loop and by every reader loop, so clearing it stops accepting and
     * reading.
     */
    private var mListening = false
    /**
     * Copy-on-write, so sendCmd and stopServer iterate a snapshot while reader threads remove
     * disconnected clients.
     */
    private val mClients = CopyOnWriteArrayList<Socket>()
    private var mListener: OnXSocketListener? = null

    private fun initServer(port: Int) {
        // A second startServer while the accept thread is still alive is ignored, so only one
        // ServerSocket binds the port.
        if (mServerThread != null && mServerThread!!.isAlive) {
            XLog.e("SocketServer_Server is Alive")
            return
        }
        mServerThread = object : Thread("Socket_Server") {
            override fun run() {
                try {
                    XLog.e("SocketServer_Thread::${currentThread().name}")
                    // If binding fails, for example because the port is in use, the IOException is
                    // logged below and the thread ends without setting mListening.
                    mServer = ServerSocket(port)
                    mListening = true
                    while (mListening) {
                        // Blocks until a client connects; closing mServer in stopServer makes this
                        // throw, which leaves the loop.
                        val client = mServer!!.accept()
                        XLog.e("SocketServer_$client")
                        // The listener hears about the client before it is added to mClients.
                        mListener?.onClientConnect(client.inetAddress.hostAddress)
                        mClients.add(client)
                        //开启读线程
                        startReader(client)
                    }
                } catch (e: IOException) {
                    XLog.e("SocketServer_$e")
                }
            }
        }
        mServerThread!!.start()
    }

    private fun startReader(client: Socket) {
        object : Thread("Socket_Client") {
            override fun run() {
                try {
                    val inputStream = client.getInputStream()
                    XLog.e("SocketServer_等待客户端输入")
                    while (mListening) {
                        // A fresh buffer is used for each read, and each read is parsed as one
                        // frame, with offsets counted from the start of that read.
                        val bytes = ByteArray(1024)
                        val count = inputStream.read(bytes)
                        //客户端已断开
                        if (count < 0) break
                        val frameHead = ByteArray(10)
                        val frameBody = ByteArray(4)
                        val frameFlag = ByteArray(1)
                        val frameData = ByteArray(30)
                        val msg = XSocketMsg()
                        val strBuilder = StringBuilder()
                        // Byte offsets: 0 to 9 are the head, 10 to 13 the body, 14 the flag, and
                        // 15 onward the data, of which at most 30 bytes are copied.
                        for (i in 0 until count) {
                            if (i < 10) frameHead[i] = bytes[i]
                            else if (i < 14) frameBody[i - 10] = bytes[i]
                            else if (i < 15) frameFlag[i - 14] = bytes[i]
                            else {
                                if (i - 15 < frameData.size) frameData[i - 15] = bytes[i]
                                // Fields are read as unsigned bytes: index 16 is status, 21 is
                                // heart and 22 is breath. For example, a byte of -56 at index 21
                                // gives heart 200.
                                when (i) {
                                    16 -> {
                                        msg.status = bytes[i].toUByte().toInt()
                                    }
                                    21 -> {
                                        msg.heart = bytes[i].toUByte().toInt()
                                    }
                                    22 -> {
                                        msg.breath = bytes[i].toUByte().toInt()
                                    }
                                }
                            }
                            strBuilder.append(bytes[i])
                            strBuilder.append("#")
                        }
                        //不足23字节视为心跳包
                        if (count < 23) {
                            mListener?.onSocketHeartbeat()
                        } else {
                            mListener?.onReceiveData(msg)
                        }
                    }
                } catch (e: IOException) {
                    XLog.e("SocketServer_客户端数据IOException::$e")
                } finally {
                    // Runs on disconnect, on an IOException, or after stopServer, so each client
                    // is always removed from the list and closed.
                    mClients.remove(client)
                    client.close()
                }
            }
        }.start()
    }

    fun startServer(port: Int) {
        initServer(port)
    }

    fun setListener(listener: OnXSocketListener?) {
        mListener = listener
    }

    /**
     * The writer is flushed but never closed, because closing it would also close the client
     * socket. A failure on one client is logged and the loop moves on to the next client.
     */
    fun sendCmd(cmd: String) {
        object : Thread("Socket_Cmd") {
            override fun run() {
                for (client in mClients) {
                    try {
                        // OutputStreamWriter without a charset encodes cmd with the platform
                        // default charset.
                        val writer = BufferedWriter(OutputStreamWriter(client.getOutputStream()))
                        writer.write(cmd)
                        writer.flush()
                        XLog.e("SocketServer_客户端发数据::${client.inetAddress}::$cmd")
                    } catch (e: IOException) {
                        XLog.e("SocketServer_客户端发数据IOException::$e")
                    }
                }
            }
        }.start()
    }

    fun stopServer() {
        XLog.e("SocketServer_stopServer")
        // The flag is cleared before the sockets are closed, so the loops exit instead of
        // accepting or reading again.
        mListening = false
        if (mServer != null) {
            try {
                mServer!!.close()
                for (client in mClients) {
                    client.close()
                }
                // These lines run only if every close succeeded. If a close throws, mServer and
                // the list are kept.
                mServer = null
                mClients.clear()
            } catch (e: IOException) {
                XLog.e("SocketServer_$e")
            }
        }
    }
}
