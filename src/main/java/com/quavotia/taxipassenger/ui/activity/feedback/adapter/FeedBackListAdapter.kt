/*
 * A multi-select option list capped at three choices. selectedPositions holds indices into data in
 * the order they were picked, and each item's isSelect flag mirrors it so convert can draw the
 * item as activated. joinSelectedIds reads codes through those same indices.
 */
package com.quavotia.taxipassenger.ui.activity.feedback.adapter

import android.widget.TextView
import app.ui.showToastSafely
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.FeedBackItemData

/**
 * 反馈选项列表适配器，支持多选且限制最多选择3项
 */
class FeedBackListAdapter : BaseQuickAdapter<FeedBackItemData,BaseViewHolder>(
    R.layout.item_fedd_back_list) {

    // 记录已选中的选项索引
    private val selectedPositions = mutableListOf<Int>()

    /**
     * 切换选中状态，若超过3个选项则提示
     */
    fun toggleSelection(position: Int)
    {
        // If the position is already selected, it is deselected and the method returns, so the cap
        // never blocks deselection.
        for (i in selectedPositions.indices)
        {
            if (selectedPositions[i] == position)
            {
                // On a MutableList<Int>, remove with an Int argument removes by value, so this
                // removes the entry equal to position, not the element at that index.
                selectedPositions.remove(position)
                data[position].isSelect = false
                notifyItemChanged(position)
                return
            }
        }
        // Only new selections reach this check; a fourth pick shows a toast and changes nothing.
        if (selectedPositions.size >= 3)
        {
            context.showToastSafely("最多选择三个标签项")
            return
        }
        // 选择一个位置元素
        data[position].isSelect = true
        selectedPositions.add(position)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: FeedBackItemData) {
        holder.itemView.findViewById<TextView>(R.id.tv_option).text = item.value
        // The activated state is what marks a chosen option in the row's drawing.
        holder.itemView.findViewById<TextView>(R.id.tv_option).isActivated = item.isSelect
    }

    /**
     * 拼接选中选项的编码，用逗号分隔
     */
    fun joinSelectedIds():String
    {
        var options = ""
        for (pos in selectedPositions)
        {
            // Every code is followed by a comma, in selection order. For example, picking codes
            // "1" then "3" gives "1,3,", and no selection gives "".
            options += "${data[pos].code},"
        }
        return options
    }
}
