package cn.valvavia.assistant.plugins

import android.content.Context
import android.content.Intent
import cn.valvavia.assistant.music.HelpMusicActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class GoNativeMethodHandler(private val context: Context) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "helpMusic" -> {
                // The context may be the application's, which can start an activity only in a new
                // task.
                context.startActivity(
                    Intent(context, HelpMusicActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                result.success(null)
            }
        }
    }
}
