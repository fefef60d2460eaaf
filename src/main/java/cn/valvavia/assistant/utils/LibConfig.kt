/*
 * Holds the Application passed to init; reading app before init throws.
 */
package cn.valvavia.assistant.utils

import android.app.Application

object LibConfig {

    private lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    val app: Application
        get() = application


}
