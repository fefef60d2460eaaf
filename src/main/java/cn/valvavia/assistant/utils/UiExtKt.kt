/*
 * Window, resource and threading helpers. Resources come from LibConfig.app. Main-thread work goes
 * through a Handler on the main Looper, created when the file is first loaded.
 */
@file:JvmName("UiExtKt")

package cn.valvavia.assistant.utils

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Window.configStatusBar(extraFlag: Int = 0) {
    // Keeps the existing visibility flags and adds stable fullscreen layout, so content draws
    // under the status bar, which is then made transparent on API 21 and up.
    val option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    decorView.systemUiVisibility = option or extraFlag
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        statusBarColor = Color.TRANSPARENT
    }
}

fun resString(resId: Int): String {
    return LibConfig.app.resources.getString(resId)
}

fun getResource(): Resources {
    return LibConfig.app.resources
}

val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, getResource().displayMetrics)

/**
 * Uses sp units, so the result follows the user's font scale as well as the screen density.
 */
val Float.px: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, getResource().displayMetrics)

/**
 * Truncates toward zero: at density 1.5, 3.dp is 4.5 and becomes 4.
 */
val Int.dp: Int
    get() = this.toFloat().dp.toInt()

private val sMainThread: Thread = Looper.getMainLooper().thread

private val sUIHandler: Handler = Handler(Looper.getMainLooper())

fun isMainThread() = (Thread.currentThread() === sMainThread)


fun runOnMainThread(task: Runnable) {
    // Runs the task inline on the main thread; otherwise it queues the task on the main Looper.
    if (isMainThread()) {
        task.run()
    } else {
        runOnNextLooper(task)
    }
}

fun runOnNextLooper(task: Runnable) {
    // Always posts, even from the main thread, so the task runs after the current message
    // finishes.
    sUIHandler.post(task)
}

fun runOnMainThread(task: () -> Unit) {
    runOnMainThread(Runnable(task))
}

fun runOnMainDelay(task: Runnable, delayMs: Int) {
    sUIHandler.postDelayed(task, delayMs.toLong())
}

fun runOnMainDelay(task: () -> Unit, delayMs: Int) {
    runOnMainDelay(Runnable(task), delayMs)
}
