package cn.valvavia.assistant.music

import android.graphics.SurfaceTexture
import android.view.View
import android.widget.ImageView
import cn.valvavia.assistant.R
import cn.valvavia.assistant.utils.SpUtils
import cn.valvavia.assistant.utils.getViewModel
import com.yy.skymedia.SkyResource
import kotlinx.android.synthetic.main.act_help_music.player_holder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startBuildsOneTrackPerSoundFromTheMp3DurationsWithSavedOrDefaultVolumes() {
        SpUtils.putSp(app, "rain.mp3", 0.5)
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        val viewModel = getViewModel(activity, MusicVM::class.java)
        assertEquals(viewModel.musicData.map { it.path }.toSet(), viewModel.audioTracks.keys)
        val bird = SkyResource("${activity.externalCacheDir}/musics/bird.mp3").audioDuration
        assertEquals(3.024, bird, 1e-9)
        for (music in viewModel.musicData) {
            val track = viewModel.audioTracks[music.path]!!
            assertEquals(music.path, 403.704, track.duration, 1e-6)
            val volume = when (music.path) { "rain.mp3" -> 0.5; "alpha.mp3" -> 1.0; else -> 0.0 }
            assertEquals(music.path, volume, track.volume, 0.0)
        }

        viewModel.setVolume("bird.mp3", 0.3)
        assertEquals(0.3, viewModel.audioTracks["bird.mp3"]!!.volume, 0.0)
        assertEquals("0.3", SpUtils.getSp(app, "bird.mp3", "0.0"))
    }

    @Test
    fun thePlayerPagePlaysAndPausesTheMixAndShowsTheScene() {
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        idle()
        val scene = activity.findViewById<ImageView>(R.id.iv_scene)
        val pause = activity.findViewById<ImageView>(R.id.iv_pause)
        assertEquals(R.drawable.ic_bird, shadowOf(scene.drawable).createdFromResId)
        val blur = activity.findViewById<ImageView>(R.id.iv_blur)
        waitUntil("blurred background") { blur.drawable != null }

        pause.performClick()
        waitUntil("playing") { activity.player_holder.isPlaying }
        assertEquals(View.GONE, pause.visibility)
        idle(1000)
        assertNotEquals(0f, scene.rotation)

        scene.performClick()
        waitUntil("paused") { !activity.player_holder.isPlaying }
        assertEquals(View.VISIBLE, pause.visibility)
    }

    @Test
    fun theSceneAdvancesAndWrapsAfterTheLastSound() {
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        val viewModel = getViewModel(activity, MusicVM::class.java)
        idle()
        val seen = (1..8).map { viewModel.nextScene(); idle(); viewModel.curIndex.value }
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7, 0), seen)
        assertEquals(R.drawable.ic_bird, shadowOf(activity.findViewById<ImageView>(R.id.iv_scene).drawable).createdFromResId)
    }

    @Test
    fun withASurfaceTheTimeMovesOnWhilePlayingAndStopsWhenPaused() {
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        val player = activity.player_holder
        player.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        getViewModel(activity, MusicVM::class.java).toggleMusic(true)
        waitUntil("time moving on") { player.currentTime > 0.2 }

        getViewModel(activity, MusicVM::class.java).toggleMusic(false)
        waitUntil("paused") { !player.isPlaying }
        val pausedAt = player.currentTime
        Thread.sleep(200)
        idle(200)
        assertEquals(pausedAt, player.currentTime, 0.0)
    }

    @Test
    fun aRecreatedScreenBuildsItsTracksOnItsNewTimeline() {
        val controller = Robolectric.buildActivity(HelpMusicActivity::class.java).setup()
        val before = getViewModel(controller.get(), MusicVM::class.java).audioTracks.values.toList()
        controller.recreate()
        val after = getViewModel(controller.get(), MusicVM::class.java).audioTracks.values
        assertEquals(8, after.size)
        assertTrue(after.none { it in before })
    }

    @Test
    fun aDestroyedSurfaceStopsTheFramesUntilANewOneComes() {
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        val player = activity.player_holder
        val texture = SurfaceTexture(0)
        player.onSurfaceTextureAvailable(texture, 320, 240)
        player.play()
        waitUntil("time moving on") { player.currentTime > 0.2 }

        assertTrue(player.onSurfaceTextureDestroyed(texture))
        Thread.sleep(100)
        val stoppedAt = player.currentTime
        Thread.sleep(200)
        assertEquals(stoppedAt, player.currentTime, 0.0)
        assertTrue(player.isPlaying)

        player.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        waitUntil("time moving on again") { player.currentTime > stoppedAt + 0.2 }
    }

    @Test
    fun finishingStopsTheScreenAndUnregistersTheMuteReceiver() {
        val controller = Robolectric.buildActivity(HelpMusicActivity::class.java).setup()
        val receivers = { shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("music_mute_action") } }
        assertEquals(1, receivers())
        controller.get().finish()
        controller.pause().stop().destroy()
        assertEquals(0, receivers())
        assertTrue(controller.get().isDestroyed)
    }
}
