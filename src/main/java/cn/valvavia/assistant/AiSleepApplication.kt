/*
 * Sets up app-wide state when the process starts: the toast and library helpers get the
 * application context, XLog is configured to emit nothing, and the saved language is applied. The
 * language is applied again whenever the system configuration changes.
 */
package cn.valvavia.assistant

import android.app.Application
import android.content.res.Configuration

import cn.valvavia.assistant.locale.LanguageUtil
import cn.valvavia.assistant.utils.LibConfig
import cn.valvavia.assistant.utils.ToastUtils

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog

import io.flutter.app.FlutterApplication

class AiSleepApplication : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        LibConfig.init(this)
        val config = LogConfiguration.Builder()  // XLog log init
        .logLevel(LogLevel.NONE).build()
        XLog.init(config)

        LanguageUtil.getAttachBaseContext(this)  // init language
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageUtil.setAppLanguage(this)
    }
}
