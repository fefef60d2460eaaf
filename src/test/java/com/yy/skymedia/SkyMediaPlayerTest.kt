package com.yy.skymedia

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import cn.valvavia.assistant.music.idle
import cn.valvavia.assistant.music.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch

/** SkyMediaPlayer's frame loop on the timeline's GL thread, driven as SkyEditPlayerTextureView drives it. */
@RunWith(RobolectricTestRunner::class)
class SkyMediaPlayerTest {

    private val timeline = SkyTimeline(RuntimeEnvironment.getApplication().cacheDir.path).apply {
        appendVideoTrack().appendClip(SkyResource("holder.mp4"), SkyTimeRange(0.0, 100.0))
    }

    /** The player's events in order: "frame" for each rendered frame, else the new play state. */
    private val events = mutableListOf<String>()

    private val player = SkyMediaPlayer().apply {
        attachTimeline(timeline, object : SkyMediaPlayer.OnPlayerListener {
            override fun onPlayStateChanged(player: SkyMediaPlayer, oldState: SkyMediaPlayer.PlayState, newState: SkyMediaPlayer.PlayState) {
                events.add(newState.name)
            }
            override fun onPlayProgress(player: SkyMediaPlayer, currentTime: Double, duration: Double) {}
            override fun onPlayFinish(player: SkyMediaPlayer) {}
            override fun onRenderFrameFinish(player: SkyMediaPlayer) {
                events.add("frame")
            }
        })
        surfaceChanged(Surface(SurfaceTexture(0)), 320, 240)
    }

    private fun frames() = events.count { it == "frame" }

    @After
    fun release() = player.destroy()

    @Test
    fun playingAgainOrOnANewSurfaceKeepsOneFrameLoop() {
        player.play()
        waitUntil("playing") { frames() > 3 }
        player.play()
        player.surfaceChanged(Surface(SurfaceTexture(0)), 320, 240)
        idle()
        val start = frames()
        repeat(30) { idle(33); Thread.sleep(10) }
        assertTrue("${frames() - start} frames in 990 ms", frames() - start < 45)
    }

    @Test
    fun aSurfaceReplacedBeforeTheGlThreadCatchesUpStillGetsFrames() {
        player.play()
        waitUntil("playing") { frames() > 0 }
        val glThreadFree = CountDownLatch(1)
        Handler(timeline.glThread.looper).post { glThreadFree.await() }
        player.surfaceDestroyed()
        player.surfaceChanged(Surface(SurfaceTexture(0)), 320, 240)
        glThreadFree.countDown()
        idle()
        val before = frames()
        waitUntil("frames on the new surface") { frames() > before + 3 }
    }

    @Test
    fun resetWhilePlayingPausesAndShowsTheFirstFrame() {
        player.play()
        waitUntil("time moving on") { timeline.currentTime > 0.1 }
        player.reset()
        waitUntil("paused and redrawn") { events.lastIndexOf("Pause") in 0 until events.size - 1 }
        assertEquals(listOf("Pause", "frame"), events.takeLast(2))
        assertFalse(player.isPlaying)
        assertEquals(0.0, timeline.currentTime, 0.0)
    }
}
