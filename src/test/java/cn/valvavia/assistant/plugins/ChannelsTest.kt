package cn.valvavia.assistant.plugins

import android.content.Intent
import android.os.Looper
import cn.valvavia.assistant.MainActivity
import cn.valvavia.assistant.locale.LanguageUtil
import cn.valvavia.assistant.music.HelpMusicActivity
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.Printer
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale

/** Each channel as Dart calls it: a MethodCall sent on the messenger that MainActivity registered on. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {

    private val messenger: BinaryMessenger =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor

    private fun call(channel: String, method: String, vararg args: Pair<String, Any?>): List<Any?> {
        val replies = mutableListOf<Any?>()
        messenger.send(channel, MethodCall(method, mapOf(*args))) { replies.add(it) }
        return replies
    }

    @Test
    fun xLogForwardsEachLevelAndLogsTextThatIsNotJsonAsIs() {
        val lines = mutableListOf<String>()
        XLog.init(LogConfiguration.Builder().logLevel(LogLevel.ALL).build(), Printer { level, tag, msg ->
            lines.add("${LogLevel.getShortLevelName(level)} $tag $msg")
        })
        try {
            for (method in listOf("logD", "logE", "logI", "logW", "logJson", "other")) {
                assertEquals(listOf(listOf(null)), call("x_log", method, "tag" to "T", "msg" to "m-$method"))
            }
        } finally {
            XLog.init(LogConfiguration.Builder().logLevel(LogLevel.NONE).build())
        }
        assertEquals(listOf("D T m-logD", "E T m-logE", "I T m-logI", "W T m-logW", "D T m-logJson", "V T m-other"), lines)
    }

    private fun <T> await(what: String, get: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what")
    }

    @Test
    fun socketServerTalksToTheSensorAndSendsEventsToDart() {
        val events = mutableListOf<Any?>()
        messenger.send("x_socket_event", MethodCall("listen", null)) { events.add(it) }
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(listOf(listOf(null)), call("x_socket", "start", "key" to port.toString()))
        val client = await("server") {
            runCatching { Socket().apply { connect(InetSocketAddress("127.0.0.1", port), 1000) } }.getOrNull()
        }
        client.soTimeout = 5000
        assertEquals(mapOf("type" to "connect", "address" to "127.0.0.1"), await("connect") { events.getOrNull(0) })

        val frame = ByteArray(23).also { it[16] = 2; it[21] = 200.toByte(); it[22] = 18 }
        client.getOutputStream().write(frame)
        assertEquals(mapOf("type" to "receive", "status" to 2, "heart" to 200, "breath" to 18), await("receive") { events.getOrNull(1) })

        client.getOutputStream().write(ByteArray(5))
        assertEquals(mapOf("type" to "heartbeat"), await("heartbeat") { events.getOrNull(2) })
        val reply = ByteArray(5)
        var read = 0
        while (read < 5) read += client.getInputStream().read(reply, read, 5 - read)
        assertEquals("TAOSK", String(reply))

        assertEquals(listOf(listOf(null)), call("x_socket", "sendCommand", "key" to "X"))
        assertEquals('X'.code, client.getInputStream().read())

        assertEquals(listOf(listOf(null)), call("x_socket", "stop"))
        assertEquals(-1, client.getInputStream().read())
        client.close()
    }

    @Test
    fun aSensorThatLeftDoesNotKeepCommandsFromTheOthers() {
        messenger.send("x_socket_event", MethodCall("listen", null)) {}
        val port = ServerSocket(0).use { it.localPort }
        call("x_socket", "start", "key" to port.toString())
        val connect = { runCatching { Socket().apply { connect(InetSocketAddress("127.0.0.1", port), 1000); soTimeout = 5000 } }.getOrNull() }
        val gone = await("server", connect)
        val stays = connect()!!
        stays.getOutputStream().write(ByteArray(5))
        assertEquals("TAOSK", String(ByteArray(5).also { reply -> repeat(5) { reply[it] = stays.getInputStream().read().toByte() } }))
        gone.close()
        for (command in "XYZ") {
            call("x_socket", "sendCommand", "key" to command.toString())
            assertEquals(command.code, stays.getInputStream().read())
        }
        call("x_socket", "stop")
        stays.close()
    }

    @Test
    fun startWithAPortThatIsNotANumberAnswersAnError() {
        val reply = call("x_socket", "start", "key" to "abc").single() as List<*>
        assertEquals(listOf("error", "For input string: \"abc\"", null), reply)
    }

    @Test
    fun changeLocaleSavesTheLanguageForActivitiesStartedAfterwardsAndIgnoresAnEmptyOne() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(listOf(null)), call("change_locale", "changeLocale", "lan" to "ja"))
        call("change_locale", "changeLocale", "lan" to "")
        assertEquals("ja", LanguageUtil.getLastLocale(app))
        val music = Robolectric.buildActivity(HelpMusicActivity::class.java).create().get()
        assertEquals("ja", music.resources.configuration.locales[0].language)
        music.finish()

        call("change_locale", "changeLocale", "lan" to "pt-rBR")
        val brazil = Robolectric.buildActivity(HelpMusicActivity::class.java).create().get()
        assertEquals(Locale("pt", "BR"), brazil.resources.configuration.locales[0])
        brazil.finish()
    }

    @Test
    fun goNativeOpensTheMusicScreenFromTheActivityAndFromAnAttachedPlugin() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(listOf(null)), call("go_native", "helpMusic"))
        val fromActivity = shadowOf(app).nextStartedActivity
        assertEquals(HelpMusicActivity::class.java.name, fromActivity.component!!.className)

        val engine = FlutterEngine(app)
        GoNativePlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, engine.dartExecutor))
        engine.dartExecutor.send("go_native", MethodCall("helpMusic", null)) {}
        val fromPlugin = shadowOf(app).nextStartedActivity
        assertEquals(HelpMusicActivity::class.java.name, fromPlugin.component!!.className)
        assertTrue(fromPlugin.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
