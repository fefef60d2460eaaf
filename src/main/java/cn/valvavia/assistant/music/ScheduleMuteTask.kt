/*
 * Process-wide holder for a single exact wake-up alarm that broadcasts ACTION_NAME a given number
 * of minutes after scheduling. The broadcast carries launchTime. scheduleTask always cancels the
 * earlier alarm before arming a new one, and cancelTask clears the state. open, settingMin and
 * endTime record the current timer for callers to read.
 */
package cn.valvavia.assistant.music

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock

object ScheduleMuteTask {

    const val ACTION_NAME = "music_mute_action"

    const val EXTRA_TIME = "launch_time"

    private const val REQUEST_CODE = 153

    /**
     * 进程启动时的开机后经过时间，随定时广播一起发出
     */
    val launchTime = SystemClock.elapsedRealtime()

    fun scheduleTask(context: Context, min: Int) {
        try {
            // Cancelling first resets open and endTime; they are set again only if arming succeeds
            // without an exception.
            cancelTask(context)
            val context = context.applicationContext
            val pendingIntent = genIntent(context)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            // Example: min = 30 gives 30 * 60 * 1000 = 1,800,000 ms.
            val delayMillis = min * 60 * 1000L
            // The alarm uses elapsed time since boot, so changing the wall clock does not move it;
            // endTime is a wall-clock value kept only for display.
            val startMillis = SystemClock.elapsedRealtime() + delayMillis
            endTime = System.currentTimeMillis() + delayMillis
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager?.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    startMillis,
                    pendingIntent
                )
            } else
                alarmManager?.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    startMillis,
                    pendingIntent
                )
            settingMin = min
            open = true
        } catch (e: Exception) {

        }
    }

    fun cancelTask(context: Context) {
        try {
            val context = context.applicationContext
            val pendingIntent = genIntent(context)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            alarmManager?.cancel(pendingIntent)
            open = false
            endTime = 0
        } catch (e: Exception) {

        }
    }


    /**
     * Both scheduling and cancelling build the PendingIntent from the same action and
     * REQUEST_CODE, which is what lets cancel match the armed alarm.
     */
    private fun genIntent(context: Context): PendingIntent {
        val context = context.applicationContext
        val launchIntent = Intent(ACTION_NAME).also {
            it.putExtra(EXTRA_TIME, launchTime)
        }
        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE, launchIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    var open = false

    // 当前设置的分钟
    var settingMin = 0

    // 结束的时间戳
    var endTime = 0L


}
