/*
 * Shows one page of up to four volume sliders for the music play list held in the view model
 * obtained through getActivityViewModel. The page number comes from the PAGE_ID argument. initView
 * binds four rows of views. Each slider's listener turns its progress into a 0.0–1.0 volume and
 * sends it to changeMusicVolume, which passes it to the view model. initData redraws the rows
 * through showSeekBar whenever listStore emits, so the rows appear only once the list has been
 * observed.
 */
package cn.valvavia.assistant.music

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.isVisible

import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag
import cn.valvavia.assistant.utils.getActivityViewModel
import cn.valvavia.assistant.utils.observe

import com.elvishew.xlog.XLog
import kotlin.math.roundToInt

/**
 * Slot i of llSeeks, seekbars and tvSeeks is the same on-screen row, so the three arrays must keep
 * the same order.
 */
class MusicVolFrag : BaseFrag() {

    private lateinit var seekbars: Array<SeekBar>

    private lateinit var tvSeeks: Array<TextView>

    private lateinit var llSeeks: Array<View>

    private val viewModel by lazy {
        getActivityViewModel(MusicVM::class.java)
    }

    /**
     * With no arguments the fragment shows page 0.
     */
    private val pageIndex: Int
        get() = arguments?.getInt(PAGE_ID) ?: 0

    override fun getLayoutId(): Int {
        return R.layout.frag_music_volume
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        llSeeks = arrayOf<View>(
            requireView().findViewById(R.id.ll_seek1),
            requireView().findViewById(R.id.ll_seek2),
            requireView().findViewById(R.id.ll_seek3),
            requireView().findViewById(R.id.ll_seek4),
        )

        seekbars = arrayOf(
            requireView().findViewById(R.id.seekbar1),
            requireView().findViewById(R.id.seekbar2),
            requireView().findViewById(R.id.seekbar3),
            requireView().findViewById(R.id.seekbar4),
        )

        tvSeeks = arrayOf<TextView>(
            requireView().findViewById(R.id.tv_seek1),
            requireView().findViewById(R.id.tv_seek2),
            requireView().findViewById(R.id.tv_seek3),
            requireView().findViewById(R.id.tv_seek4),
        )

        // The listener captures the slot index, not a list item, so after the list changes the
        // same slider controls whichever track now sits in that slot.
        for ((index, value) in seekbars.withIndex()) {
            value.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress is divided by 100, so a progress of 50 sends a volume of 0.5;
                    // showSeekBar multiplies by 100 for the reverse step.
                    changeMusicVolume(index, progress / 100.0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })
        }


    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)

        // Rows are drawn only from this observer, so nothing is shown until listStore emits.
        observe(viewModel.listStore) {
            showSeekBar()
        }


    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Example: on page 1 with 6 tracks, startIndex is 4 and endIndex is min(8, 6) = 6, so rows 1–2
     * show tracks 4–5 and rows 3–4 are hidden. On page 3 startIndex 12 exceeds endIndex 6, subList
     * throws, showList becomes null and every row is hidden.
     */
    private fun showSeekBar() {
        // 每页显示 4 个音乐
        val startIndex = pageIndex * 4
        val endIndex = (startIndex + 4).coerceAtMost(viewModel.playList.size)
        val showList = try {
            viewModel.playList.subList(startIndex, endIndex)
        } catch (e: Exception) {
            null
        }
        for ((i, ll) in llSeeks.withIndex()) {
            val item = showList?.getOrNull(i)
            val show = item != null
            XLog.e("SeekMusic:${i} ${show} ${item?.nameRes}")
            ll.isVisible = show
            if (item != null) {
                val seekbar = seekbars[i]
                // A saved volume keyed by path wins over the item's default; a default of 0.35
                // sets the slider to 35.
                val progress = viewModel.musicVolumes[item.path] ?: item.defaultVol
                seekbar.setProgress((100 * progress).roundToInt())

                val name = getString(item.nameRes)
                tvSeeks[i].text = name
                XLog.e("SeekMusic:${i} ${show} $name")
            }
        }
    }

    private fun refreshSeekBar() {
    }

    /**
     * Uses the same pageIndex * 4 offset as showSeekBar; if the slot has no track, getOrNull
     * returns null and the change is ignored.
     */
    private fun changeMusicVolume(index: Int, volume: Double) {
        val startIndex = pageIndex * 4
        val item = viewModel.playList.getOrNull(startIndex + index) ?: return
        viewModel.setVolume(item.path, volume)
    }

    companion object {

        const val PAGE_ID = "pageId"

    }

}
