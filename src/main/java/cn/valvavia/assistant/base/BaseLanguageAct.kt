/*
 * Activity base that wraps each new base context in the saved app language before it is attached.
 */
package cn.valvavia.assistant.base

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import cn.valvavia.assistant.locale.LanguageUtil

open class BaseLanguageAct : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LanguageUtil.getAttachBaseContext(it) })
    }
}
