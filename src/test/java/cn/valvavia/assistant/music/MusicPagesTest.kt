package cn.valvavia.assistant.music

import android.app.AlarmManager
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.valvavia.assistant.R
import cn.valvavia.assistant.utils.SpUtils
import cn.valvavia.assistant.utils.getViewModel
import io.flutter.embedding.android.FlutterView
import kotlinx.android.synthetic.main.act_help_music.player_holder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The pages of the music screen, reached from HelpMusicActivity as the app reaches them. */
@RunWith(RobolectricTestRunner::class)
class MusicPagesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(menu: Int?): HelpMusicActivity {
        val activity = Robolectric.buildActivity(HelpMusicActivity::class.java).setup().get()
        idle()
        menu?.let { activity.findViewById<View>(it).performClick() }
        idle()
        return activity
    }

    private fun HelpMusicActivity.vm() = getViewModel(this, MusicVM::class.java)

    private fun HelpMusicActivity.volume(path: String) = vm().audioTracks[path]!!.volume

    private fun RecyclerView.row(position: Int, id: Int): ImageView =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text.toString()

    @After
    fun cancelTimer() = ScheduleMuteTask.cancelTask(app)

    @Test
    fun theAddListAddsASoundInOrderAndSavesIt() {
        SpUtils.putSp(app, "MusicPlayList", "[\"rain.mp3\",\"alpha.mp3\"]")
        val activity = open(R.id.menu_add)
        val list = activity.findViewById<RecyclerView>(R.id.rv_music_list)
        assertEquals(8, list.adapter!!.itemCount)
        list.row(0, R.id.iv_add).performClick()
        idle(200)
        assertEquals(listOf("bird.mp3", "rain.mp3", "alpha.mp3"), activity.vm().playList.map { it.path })
        assertEquals(R.drawable.ic_added, shadowOf(list.row(0, R.id.iv_add).drawable).createdFromResId)

        val restored = MusicVM()
        idle()
        assertEquals(listOf("bird.mp3", "rain.mp3", "alpha.mp3"), restored.playList.map { it.path })
    }

    @Test
    fun tryingSoundsPlaysThemAndLeavingTheListEndsTheTryOuts() {
        SpUtils.putSp(app, "MusicPlayList", "[\"rain.mp3\"]")
        SpUtils.putSp(app, "rain.mp3", 0.6)
        val activity = open(R.id.menu_add)
        val list = activity.findViewById<RecyclerView>(R.id.rv_music_list)

        list.row(0, R.id.iv_playing).performClick()
        idle(200)
        assertEquals(1.0, activity.volume("bird.mp3"), 0.0)
        assertEquals(R.drawable.ic_playing, shadowOf(list.row(0, R.id.iv_playing).drawable).createdFromResId)
        waitUntil("playing") { activity.player_holder.isPlaying }

        // rain plays at its saved volume: a tap mutes it, the next one tries it
        list.row(1, R.id.iv_playing).performClick()
        idle(200)
        assertEquals(0.0, activity.volume("rain.mp3"), 0.0)
        assertEquals(R.drawable.ic_idle, shadowOf(list.row(1, R.id.iv_playing).drawable).createdFromResId)
        list.row(1, R.id.iv_playing).performClick()
        idle(200)
        assertEquals(1.0, activity.volume("rain.mp3"), 0.0)

        activity.findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertEquals(0.0, activity.volume("bird.mp3"), 0.0)
        assertEquals(0.6, activity.volume("rain.mp3"), 0.0)
        waitUntil("paused") { !activity.player_holder.isPlaying }
    }

    @Test
    fun thePanelSelectsUpToFourAndSwitchesModes() {
        val activity = open(R.id.menu_add)
        val select = activity.findViewById<RecyclerView>(R.id.rv_select)
        for (position in 0..4) select.row(position, R.id.iv_music).performClick()
        assertEquals(4, activity.vm().playList.count { it.selected })
        assertFalse(activity.vm().playList[4].selected)
        assertEquals(app.getString(R.string.edit_limit), toast())
        select.row(0, R.id.iv_music).performClick()
        assertFalse(activity.vm().playList[0].selected)

        activity.findViewById<View>(R.id.tv_delete).performClick()
        idle()
        assertEquals(listOf(0.5f, 0.5f, 1.0f), listOf(R.id.tv_selected, R.id.tv_volume, R.id.tv_delete).map { activity.findViewById<View>(it).alpha })
        assertEquals(View.VISIBLE, select.row(0, R.id.iv_cover).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vp_volume).visibility)
    }

    @Test
    fun volumePagesHoldFourSlidersEachAndASliderSetsItsSoundsVolume() {
        val activity = open(R.id.menu_add)
        activity.findViewById<View>(R.id.tv_volume).performClick()
        idle()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_volume)
        val dots = activity.findViewById<LinearLayout>(R.id.ll_indicator)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_select).visibility)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(2, dots.childCount)

        pager.currentItem = 1
        idle()
        assertEquals(listOf(R.drawable.indicator_normal, R.drawable.indicator_selected),
            (0..1).map { shadowOf(dots.getChildAt(it).background).createdFromResId })
        val page = FragmentManager.findFragment<Fragment>(pager).childFragmentManager.findFragmentByTag("f1")!!
        assertEquals(app.getString(R.string.music_bonfire), page.requireView().findViewById<TextView>(R.id.tv_seek1).text)
        page.requireView().findViewById<SeekBar>(R.id.seekbar2).progress = 40
        assertEquals(0.4, activity.volume("white_noise.mp3"), 0.0)
        assertEquals("0.4", SpUtils.getSp(app, "white_noise.mp3", "0.0"))
    }

    @Test
    fun deleteRemovesFromThePlayListButNeverTheLastSound() {
        SpUtils.putSp(app, "MusicPlayList", "[\"rain.mp3\",\"alpha.mp3\"]")
        val activity = open(R.id.menu_add)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        idle()
        val select = activity.findViewById<RecyclerView>(R.id.rv_select)
        select.row(0, R.id.iv_music).performClick()
        idle()
        assertEquals(listOf("alpha.mp3"), activity.vm().playList.map { it.path })
        assertEquals("[\"alpha.mp3\"]", SpUtils.getSp(app, "MusicPlayList", ""))
        select.row(0, R.id.iv_music).performClick()
        idle()
        assertEquals(listOf("alpha.mp3"), activity.vm().playList.map { it.path })
        assertEquals(app.getString(R.string.music_empty), toast())
    }

    private fun alarm() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()

    private fun pick(activity: HelpMusicActivity, minutes: Int) {
        activity.findViewById<View>(R.id.ll_schedule).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as OptionDialog
        val options = dialog.findViewById<RecyclerView>(R.id.rv_options)!!
        options.findViewHolderForAdapterPosition(listOf(5, 10, 15, 20, 30, 60, 90, 120).indexOf(minutes))!!.itemView.performClick()
        idle(100)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theSleepTimerSavesThePickSchedulesTheAlarmAndClosesTheScreenWhenItFires() {
        val activity = open(R.id.menu_setting)
        val text = activity.findViewById<TextView>(R.id.tv_schedule)
        assertEquals("10" + app.getString(R.string.unit_min), text.text.toString())

        pick(activity, 30)
        assertEquals(30, SpUtils.getSp<Int>(app, "music_delay_time", 10))
        assertEquals("30" + app.getString(R.string.unit_min), text.text.toString())
        assertNull(alarm())

        activity.findViewById<SwitchCompat>(R.id.switch_schedule).performClick()
        assertTrue(ScheduleMuteTask.open)
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60_000.0, alarm()!!.triggerAtTime.toDouble(), 1000.0)
        pick(activity, 15)
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60_000.0, alarm()!!.triggerAtTime.toDouble(), 1000.0)

        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).fireAlarm(alarm()!!)
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(ScheduleMuteTask.open)
    }

    @Test
    fun switchingTheTimerOffCancelsTheAlarm() {
        val activity = open(R.id.menu_setting)
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_schedule)
        switch.performClick()
        assertTrue(alarm() != null)
        switch.performClick()
        assertNull(alarm())
        assertFalse(ScheduleMuteTask.open)
    }

    @Test
    fun theSelectDevicePageShowsTheFlutterViewAndBackReturns() {
        val activity = open(null)
        val nav = Navigation.findNavController(activity, R.id.nav_host)
        nav.navigate(R.id.selectDeviceFrag)
        idle()
        val flutterView = activity.findViewById<android.view.ViewGroup>(R.id.fl_devices).getChildAt(0) as FlutterView
        assertTrue(flutterView.attachedFlutterEngine != null)
        activity.findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertEquals(R.id.musicPlayerFrag, nav.currentDestination!!.id)
    }
}
