/*
 * Shows a music panel whose layout follows the view model's editMode: mode 0 toggles track
 * selection in a list, mode 1 shows a paged volume view with a dot indicator, and mode 2 deletes
 * tapped tracks. The three buttons only call changeMode; the editMode observer then sets button
 * alpha, swaps the list and the pager, and refreshes whichever adapter is visible. The listStore
 * observer rebuilds the dots and refreshes both adapters. Pages hold four tracks each, and the
 * page count and the dot count use the same rounding-up division of playList size. volumeAdapter
 * is created in initView and must exist before the listStore observer first fires.
 */
package cn.valvavia.assistant.music

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag
import cn.valvavia.assistant.utils.ToastUtils
import cn.valvavia.assistant.utils.getActivityViewModel
import cn.valvavia.assistant.utils.getDp
import cn.valvavia.assistant.utils.observe
import cn.valvavia.assistant.widget.TextImageSizeView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MusicMenuFrag : BaseFrag() {

    private val viewModel: MusicVM by lazy {
        getActivityViewModel(this, MusicVM::class.java)
    }
    private val itemAdapter by lazy {
        ItemAdapter()
    }

    private lateinit var volumeAdapter: VolumePageAdapter

    /**
     * Highlights the dot whose index equals the selected page and resets all others. If there are
     * fewer dots than pages, no dot is highlighted.
     */
    private val pageListener by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<LinearLayout>(R.id.ll_indicator).apply {
                    val count = childCount
                    if (count > 0) {
                        for (index in 0 until count) {
                            getChildAt(index).setBackgroundResource(
                                if (position == index) {
                                    R.drawable.indicator_selected
                                } else {
                                    R.drawable.indicator_normal
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        requireView().findViewById<TextImageSizeView>(R.id.tv_selected).setOnClickListener {
            viewModel.changeMode(0)
        }
        requireView().findViewById<TextImageSizeView>(R.id.tv_volume).setOnClickListener {
            viewModel.changeMode(1)
        }
        requireView().findViewById<TextImageSizeView>(R.id.tv_delete).setOnClickListener {
            viewModel.changeMode(2)
        }
        // Passing the fragment ties the page fragments to this fragment's child fragment manager
        // and lifecycle.
        volumeAdapter = VolumePageAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.vp_volume).adapter = volumeAdapter
        requireView().findViewById<ViewPager2>(R.id.vp_volume).registerOnPageChangeCallback(pageListener)
    }

    override fun onDestroyView() {
        // Runs before super so the view still exists; requireView throws if it is already gone,
        // and the safe call only covers a missing ViewPager2.
        requireView().findViewById<ViewPager2>(R.id.vp_volume)?.unregisterOnPageChangeCallback(pageListener)
        super.onDestroyView()
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        super.initData(rootView, savedInstanceState)
        // Clearing earlier observers keeps a repeated initData from stacking duplicate callbacks
        // on the same owner.
        viewModel.listStore.removeObservers(this)
        viewModel.editMode.removeObservers(this)
        observe(this, viewModel.listStore) {
            initIndicator()
            itemAdapter.setList(it)
            // Makes the pager re-read getItemCount so the page count follows the new list length.
            volumeAdapter.notifyDataSetChanged()
        }
        observe(this, viewModel.editMode) { mode ->
            requireView().findViewById<TextImageSizeView>(R.id.tv_selected).alpha = if (mode == 0) 1.0f else 0.5f
            requireView().findViewById<TextImageSizeView>(R.id.tv_volume).alpha = if (mode == 1) 1.0f else 0.5f
            requireView().findViewById<TextImageSizeView>(R.id.tv_delete).alpha = if (mode == 2) 1.0f else 0.5f
            // Mode 1 shows the pager and dots and hides the list; every other mode does the
            // reverse.
            requireView().findViewById<LinearLayout>(R.id.ll_indicator).visibility = if (mode == 1) View.VISIBLE else View.GONE
            requireView().findViewById<ViewPager2>(R.id.vp_volume).visibility = if (mode == 1) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_select).visibility = if (mode != 1) View.VISIBLE else View.GONE
            // The item layout depends on the mode (delete icon in mode 2), so the visible adapter
            // is redrawn on each mode change.
            if (mode != 1) {
                itemAdapter.notifyDataSetChanged()
            } else {
                volumeAdapter.notifyDataSetChanged()
            }
        }

        itemAdapter.addChildClickViewIds(R.id.iv_music)
        itemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as? MusicInfoBean ?: return@setOnItemChildClickListener
            // Taps do nothing in mode 1 or when editMode has no value yet.
            when (viewModel.editMode.value) {
                0 -> {
                    // Counts selected tracks across viewModel.playList, not just the adapter's
                    // items.
                    val selectSize by lazy {
                        viewModel.playList.filter { it.selected }.size
                    }
                    // A selected track can always be deselected, but a new one is only selected
                    // while fewer than four are selected. With three selected, a tap selects a
                    // fourth; with four selected, tapping an unselected track shows the edit_limit
                    // toast.
                    if (bean.selected || selectSize < 4) {
                        bean.selected = !bean.selected
                        adapter.notifyItemChanged(position)
                    } else {
                        ToastUtils.showToast(R.string.edit_limit)
                    }
                }
                2 -> {
                    viewModel.delMusic(bean)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_select).adapter = itemAdapter
    }

    private fun initIndicator() {
        // Rounds up to whole pages: 9 tracks give 9/4 = 2 plus 1 = 3 pages, 8 give 2, and 0 give
        // 0.
        val size = if (viewModel.playList.size % 4 == 0) {
            viewModel.playList.size / 4
        } else {
            viewModel.playList.size / 4 + 1
        }
        // Only adds dots for indices with no child yet, so existing dots are reused. New dots get
        // no background until onPageSelected runs.
        for (index in 0 until size) {
            val child = requireView().findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(index)
            if (child == null) {
                val view = View(context)
                requireView().findViewById<LinearLayout>(R.id.ll_indicator).addView(
                    view,
                    LinearLayout.LayoutParams(
                        getDp(6),
                        getDp(6)
                    ).apply {
                        leftMargin = getDp(4)
                        rightMargin = getDp(4)
                    })
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_indicator).apply {
            // Drops surplus dots when the list shrinks; going from 3 pages to 2 removes the single
            // view at index 2.
            if (childCount > size) {
                removeViews(size, childCount - size)
            }
        }
    }

    inner class ItemAdapter : BaseQuickAdapter<MusicInfoBean, BaseViewHolder>(R.layout.item_select_music) {
        override fun convert(holder: BaseViewHolder, item: MusicInfoBean) {
            holder.getView<ImageView>(R.id.iv_music).setImageResource(item.iconRes)
            holder.setText(R.id.tv_name, item.nameRes)
            holder.getView<ImageView>(R.id.iv_cover).apply {
                // Reads the current mode on every bind, so items drawn before a mode change only
                // update when the adapter is notified.
                when (viewModel.editMode.value) {
                    2 -> {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_delete_music)
                    }
                    else -> {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    inner class VolumePageAdapter(parent: Fragment) : FragmentStateAdapter(parent) {
        override fun getItemCount(): Int {
            // Same rounding-up formula as initIndicator, so pages and dots stay equal in number.
            return if (viewModel.playList.size % 4 == 0) {
                viewModel.playList.size / 4
            } else {
                viewModel.playList.size / 4 + 1
            }
        }

        override fun createFragment(position: Int): Fragment {
            val bundle = Bundle()
            // Each page gets only its index under MusicVolFrag.PAGE_ID; the adapter builds a new
            // fragment per position rather than reusing one.
            bundle.putInt(MusicVolFrag.PAGE_ID, position)
            val fragment = MusicVolFrag()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.frag_music_panel
    }
}
