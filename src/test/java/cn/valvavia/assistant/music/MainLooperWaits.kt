package cn.valvavia.assistant.music

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's tasks due within [millis] of its clock. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles until [check] holds, for work that the player's GL thread posts back; fails naming [what]. */
fun waitUntil(what: String, check: () -> Boolean) {
    repeat(300) {
        idle(10)
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError(what)
}
