package cn.valvavia.assistant

import android.content.res.Configuration
import cn.valvavia.assistant.utils.LibConfig
import cn.valvavia.assistant.utils.SpUtils
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launchRunsTheApplicationAndRegistersTheFiveChannels() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertSame(app, LibConfig.app)
        assertEquals(AiSleepApplication::class.java, app.javaClass)

        // A channel with a handler answers only when its handler does; one without answers null.
        val messenger = activity.flutterEngine!!.dartExecutor
        val replies = mutableListOf<Any?>()
        for (channel in listOf("x_log", "x_socket", "x_socket_event", "go_native", "nothing")) {
            messenger.send(channel, MethodCall("none", null)) { replies.add(it) }
        }
        messenger.send("change_locale", MethodCall("getAppName", null)) { replies.add(it) }
        assertEquals(listOf(listOf(null), null, listOf("AI Sleep")), replies)

        // The saved language is applied again when the configuration changes.
        SpUtils.putSp(app, "AppLocales2", "ja")
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        assertEquals("ja", app.resources.configuration.locales[0].language)
    }
}
