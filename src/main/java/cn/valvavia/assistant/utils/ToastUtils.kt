/*
 * Shows short messages through the com.hjq.toast library and skips a repeat of the same text
 * within two seconds. lastTime and lastText hold the last message shown. init sets the layout and
 * position used by later toasts.
 */
package cn.valvavia.assistant.utils

import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast
import cn.valvavia.assistant.R

object ToastUtils {

    private const val TOAST_TIME = 2000L

    private var lastTime = 0L
    private var lastText: String? = null

    fun showToast(stringId: Int) {
        showToast(resString(stringId))
    }

    fun debugToast(text: String?) {
        showToast(text, true)
    }

    fun showToast(text: String?, isDebug: Boolean = false) {
        // Debug messages, which debugToast sends, return here without being shown.
        if (isDebug) return
        if (TextUtils.isEmpty(text)) return
        val now = SystemClock.elapsedRealtime()
        // Uses elapsedRealtime, so changes to the wall clock do not affect the window; a different
        // text is shown at once.
        if (now - lastTime < TOAST_TIME && lastText == text) {
            return
        }
        lastTime = now
        lastText = text
        showSingleToast(text!!, Toast.LENGTH_SHORT)
    }

    private fun showSingleToast(text: String, duration: Int) {
        // Moves the display onto the main thread when called from another thread.
        runOnMainThread {
            com.hjq.toast.ToastUtils.show(text)
        }
    }

    fun init(context: Application) {
        com.hjq.toast.ToastUtils.init(context)
        com.hjq.toast.ToastUtils.setView(R.layout.toast_styleable_layout)
        // Places toasts at the top, 36dp below the edge, converted to pixels for this display.
        com.hjq.toast.ToastUtils.setGravity(Gravity.TOP, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, context.resources.displayMetrics).toInt())
    }

}
