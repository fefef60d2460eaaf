/*
 * Binds a Flutter method channel named change_locale to a LocaleMethodHandler, which answers
 * changeLocale and getAppName; registration comes either from the engine lifecycle or from a
 * manual registerWith call, and both go through setupChannel.
 */
package cn.valvavia.assistant.plugins

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class LocalePlugin : FlutterPlugin {

    companion object {
        const val CHANNEL = "change_locale"

        /**
         * This one slot is shared by every instance, so each setup overwrites it and any teardown
         * unhooks and drops whichever channel was stored last.
         */
        var channel: MethodChannel? = null

        fun registerWith(activity: Activity, messenger: BinaryMessenger) {
            LocalePlugin().setupChannel(messenger, activity)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        // The engine path gives the handler the application context, while registerWith hands it
        // the Activity.
        val context = binding.applicationContext
        setupChannel(messenger, context)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannel()
    }

    private fun setupChannel(messenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(messenger, CHANNEL)
        val handler = LocaleMethodHandler(context)
        channel?.setMethodCallHandler(handler)
    }

    private fun teardownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
