package cn.valvavia.assistant.plugins

import android.content.Context
import cn.valvavia.assistant.R
import cn.valvavia.assistant.locale.LanguageUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LocaleMethodHandler(private val context: Context) : MethodChannel.MethodCallHandler {

    /**
     * Handler for handle the incoming method call.
     *
     * @param call   A [MethodCall], it represents a method call from Flutter. You can use `call.method`
     * to get method name and get arguments by `call.argument(key)`. Based on the method name
     * and arguments, you are able to delegate the task to native platform.
     * @param result A wrapper of flutter result. It is an implementation of [MethodChannel.Result] which tracks the asynchronous method calls.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "changeLocale" -> {
                // A missing or empty "lan" argument leaves the app language unchanged.
                call.argument<String>("lan")?.let {
                    if (it.isNotEmpty()) {
                        // Uses the application context even when the handler was built with an
                        // Activity.
                        LanguageUtil.changeAppLanguage(context.applicationContext, it)
                    }
                }
                result.success(null)
            }

            "getAppName" -> {
                // Resolved through the handler's context, so the name comes from that context's
                // current resources.
                val appName = context.getString(R.string.app_name)
                result.success(appName)
            }
        }
    }
}
