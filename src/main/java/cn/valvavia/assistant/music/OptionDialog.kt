/*
 * Bottom sheet that lists integer options, each shown with the minute unit string, and highlights
 * the one equal to selectedItem. onCreate fills the title, attaches the inner adapter and adds a
 * fixed-height footer. A tap stores the tapped value in selectedItem and redraws every row, so the
 * highlight moves. It then calls onSelected with the dialog as receiver, so the callback can call
 * dismiss() or other dialog methods directly.
 */
package cn.valvavia.assistant.music

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.valvavia.assistant.R
import cn.valvavia.assistant.utils.dp

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * selectedItem is a var shared with the inner adapter; it is compared by value, so if listData
 * holds the same number twice, both rows are highlighted.
 */
class OptionDialog(
    context: Context,
    private val title: String,
    private var selectedItem: Int,
    private val listData: List<Int>,
    private val onSelected: OptionDialog.(selected: Int) -> Unit,
) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    private val itemAdapter by lazy {
        ItemAdapter()
    }
    /**
     * Empty 36dp view added as the list footer, which leaves blank space below the last option.
     */
    private val bottomView by lazy {
        View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                36.dp
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setContentView(R.layout.dialog_options)
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = title
        }
        findViewById<RecyclerView>(R.id.rv_options)?.apply {
            adapter = itemAdapter
        }
        // The footer is set before the data, and it is counted as an adapter row, so clicks are
        // filtered by item type below.
        itemAdapter.apply {
            setFooterView(bottomView)
            setList(listData)

            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                // getItem returns the adapter's item as an untyped value here, so the Int check
                // guards the cast before it is stored and passed on.
                if (item is Int) {
                    selectedItem = item
                    // The whole list is redrawn because both the old row and the new row change
                    // their look.
                    adapter.notifyDataSetChanged()
                    onSelected(this@OptionDialog, item)
                }
            }
        }
    }


    /**
     * Inner, so that convert reads the dialog's current selectedItem each time a row is bound.
     */
    inner class ItemAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_option) {

        override fun convert(holder: BaseViewHolder, item: Int) {
            val tvOption = holder.getView<TextView>(R.id.tv_option)
            tvOption.text = "${item}${context.getString(R.string.unit_min)}"
            val isSelected = selectedItem == item
            holder.setVisible(R.id.iv_selected, isSelected)
            tvOption.apply {
                this.setTextColor(
                    if (isSelected) Color.WHITE else 0xffaaaaaa.toInt()
                )
                this.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            }

        }


    }
}
