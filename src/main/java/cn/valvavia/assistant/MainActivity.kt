/*
 * Hosts the Flutter UI and wires native channels into its engine. Once the engine is configured,
 * the generated plugins are registered first, then five custom plugins on the engine's Dart
 * messenger. Three of them also receive this activity; the other two get only the messenger.
 */
package cn.valvavia.assistant

import cn.valvavia.assistant.plugins.GoNativePlugin
import cn.valvavia.assistant.plugins.LocalePlugin
import cn.valvavia.assistant.plugins.XLogPlugin
import cn.valvavia.assistant.plugins.XSocketEventPlugin
import cn.valvavia.assistant.plugins.XSocketPlugin

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterFragmentActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Every custom plugin is registered on this one messenger, so all their channels reach the
        // same Dart side.
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        registerCustomPlugin(messenger)
    }


    private fun registerCustomPlugin(
        messenger: BinaryMessenger
    ){
        XLogPlugin.registerWith(messenger)
        XSocketPlugin.registerWith(messenger)
        XSocketEventPlugin.registerWith(this, messenger)
        GoNativePlugin.registerWith(this, messenger)
        LocalePlugin.registerWith(this, messenger)
    }
}
