/*
 * Music settings screen that shows a schedule duration in minutes read from shared preferences and
 * lets the user start or cancel ScheduleMuteTask. Picking a value from OptionDialog saves it under
 * "music_delay_time", copies it to ScheduleMuteTask.settingMin, refreshes the label, and
 * reschedules only while the switch is on. The switch reflects ScheduleMuteTask.open rather than a
 * stored flag, and switching it on reads the saved duration back through getScheduleTime.
 */
package cn.valvavia.assistant.music

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag
import cn.valvavia.assistant.utils.SpUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingFrag : BaseFrag() {

    /**
     * Minute values offered by the schedule dialog; the callback receives the chosen value as i.
     */
    private val scheduleArr: ArrayList<Int> by lazy {
        arrayListOf(5,10,15,20,30,60,90,120)
    }
    private val onBedArr: ArrayList<Int> by lazy {
        arrayListOf(0,5,10,15,20,30)
    }
    private val sleepArr: ArrayList<Int> by lazy {
        arrayListOf(0,5,10,15,20,30)
    }

    private val selectedDevice: String by lazy {
        "睡眠监控1114"
    }

    private fun getScheduleTime(): Int {
        // Yields 10 both when the key is absent and when SpUtils returns null.
        return SpUtils.getSp(requireContext(), "music_delay_time", 10) ?: 10
    }

    private fun getScheduleToggle(): Boolean? {
        return SpUtils.getSp(requireContext(), "music_delay_open", false)
    }

    private fun getBedTime(): Int {
        return SpUtils.getSp(requireContext(), "music_bed_time", 0) ?: 0
    }

    private fun getBedToggle(): Boolean? {
        return SpUtils.getSp(requireContext(), "music_bed_open", false)
    }

    private fun getSleepTime(): Int {
        return SpUtils.getSp(requireContext(), "music_sleep_time", 0) ?: 0
    }

    private fun getSleepToggle(): Boolean? {
        return SpUtils.getSp(requireContext(), "music_sleep_open", false)
    }

    override fun getLayoutId(): Int = R.layout.frag_music_setting

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_schedule).setOnClickListener {
            if (!isAdded) return@setOnClickListener
            OptionDialog(requireActivity(),getString(R.string.music_close_schedule),0,scheduleArr){ i ->
                SpUtils.putSp(requireContext(),"music_delay_time",i)
                // The steps below call requireView or requireActivity, which throw once the
                // fragment is detached, so they are skipped then.
                if (!isAdded) return@OptionDialog
                ScheduleMuteTask.settingMin = i
                val tvSch = requireView().findViewById<TextView>(R.id.tv_schedule)
                showTimeText(tvSch,i)
                // With the switch off, the new value is only stored and is picked up when the
                // switch is next turned on.
                if (requireView().findViewById<SwitchCompat>(R.id.switch_schedule).isChecked) {
                    ScheduleMuteTask.scheduleTask(requireActivity(),i)
                }
                // close the dialog shortly after the selection is applied
                lifecycleScope.launch {
                    delay(50)
                    if (isShowing) dismiss()
                }
            }.show()
        }
        // The initial state is set before the listener is attached, so restoring it does not start
        // or cancel a task.
        requireView().findViewById<SwitchCompat>(R.id.switch_schedule).isChecked = ScheduleMuteTask.open
        requireView().findViewById<SwitchCompat>(R.id.switch_schedule).setOnCheckedChangeListener { _, b ->
            if (!isAdded) return@setOnCheckedChangeListener
            if (b) {
                // Skips scheduling when ScheduleMuteTask already reports an open task.
                if (!ScheduleMuteTask.open) ScheduleMuteTask.scheduleTask(requireActivity(),getScheduleTime())
            } else {
                ScheduleMuteTask.cancelTask(requireActivity())
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        val tvSch = requireView().findViewById<TextView>(R.id.tv_schedule)
        // Shows the saved value, or 10 when nothing has been saved yet.
        showTimeText(tvSch,getScheduleTime())
    }

    private fun showTimeText(tvSch: TextView, time: Int) {
        // For example, time 15 gives "15" followed by the unit_min string.
        tvSch.text = "$time${getString(R.string.unit_min)}"
    }

}
