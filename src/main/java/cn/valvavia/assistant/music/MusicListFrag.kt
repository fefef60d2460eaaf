/*
 * Shows the music catalogue from the MusicVM view model as a list in which each row can be added
 * to the play list or previewed and muted. A row's buttons call into the view model, and then a
 * coroutine waits 160 ms before redrawing that row. On redraw, convert reads the row's icons back
 * from playList and audioTracks. When the view is torn down, any preview is ended through
 * exitTryMusic.
 */
package cn.valvavia.assistant.music

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag
import cn.valvavia.assistant.utils.getActivityViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicListFrag : BaseFrag() {

    private val viewModel by lazy {
        getActivityViewModel(this, MusicVM::class.java)
    }
    private val itemAdapter: ItemAdapter by lazy {
        ItemAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_music_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs whenever the view is destroyed, including after the back button pops this
        // fragment.
        viewModel.exitTryMusic()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_music_list).adapter = itemAdapter
        itemAdapter.addChildClickViewIds(R.id.iv_add, R.id.iv_playing)
        itemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as? MusicInfoBean ?: return@setOnItemChildClickListener
            when(view.id) {
                R.id.iv_add -> {
                    // The song is added only when no play-list entry has the same path, so
                    // repeated taps never add duplicates.
                    if (viewModel.playList.firstOrNull { it.path == item.path } == null) {
                        viewModel.addMusic(item)
                    }
                }
                R.id.iv_playing -> {
                    // convert selects this icon only when the track's volume is above zero. A tap
                    // on a selected icon therefore mutes the song, and any other tap starts a
                    // preview.
                    if (view.isSelected) {
                        // mute
                        viewModel.muteMusic(item.path)
                    } else {
                        viewModel.tryMusic(item.path)
                    }
                }
            }
            lifecycleScope.launch {
                // The redraw waits 160 ms rather than running at once, so convert reads the view
                // model's state as it stands after the pause.
                delay(160)
                withContext(Dispatchers.Main) {
                    // update list
                    adapter.notifyItemChanged(position)
                }
            }
        }

        // The adapter gets its own copy of musicData made by toList.
        itemAdapter.setList(viewModel.musicData.toList())
    }

    inner class ItemAdapter : BaseQuickAdapter<MusicInfoBean, BaseViewHolder>(R.layout.item_music){
        override fun convert(holder: BaseViewHolder, item: MusicInfoBean) {
            holder.setText(R.id.tv_name, item.nameRes)
            holder.setText(R.id.tv_desc, item.descRes)
            val play = holder.getView<ImageView>(R.id.iv_playing)
            val add = holder.getView<ImageView>(R.id.iv_add)
            if (viewModel.playList.firstOrNull { it.path == item.path } != null) {
                add.setImageResource(R.drawable.ic_added)
            } else {
                add.setImageResource(R.drawable.ic_add_music)
            }
            val track = viewModel.audioTracks[item.path]
            // A path with no entry in audioTracks counts as volume 0, so its row shows the idle
            // icon.
            if ((track?.volume ?: 0.00) > 0.0) {
                play.isSelected = true
                play.setImageResource(R.drawable.ic_playing)
            } else {
                play.isSelected = false
                play.setImageResource(R.drawable.ic_idle)
            }
        }

    }

}
