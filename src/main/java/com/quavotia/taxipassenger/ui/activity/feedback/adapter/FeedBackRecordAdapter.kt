/*
 * Binds each feedback record into a row: its content, a date cut from createTime, its tagList
 * drawn as chips in a TagFlowLayout, and its reply with a divider above it. Views are recycled, so
 * every bind sets visibility both ways instead of only showing. tagList is filled by the screen
 * before records arrive here.
 */
package com.quavotia.taxipassenger.ui.activity.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import util.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.FeedBackRecordItemData
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 反馈记录列表适配器，展示提交时间、内容、标签及回复
 */
class FeedBackRecordAdapter : BaseQuickAdapter<FeedBackRecordItemData,BaseViewHolder>(R.layout.item_feedback_record_main) {

    /**
     * 截取时间字符串的前10位作为日期
     */
    private fun formatDate(createTime:String?):String?
    {
        // The inner return leaves the function directly. A null createTime yields null. A string
        // shorter than 10 characters makes substring throw, and the catch returns "未知"; for
        // example, "abc" shows "未知".
        return try {
            return createTime?.substring(0,10)
        }catch (e:Exception)
        {
            "未知"
        }
    }
    override fun convert(holder: BaseViewHolder, item: FeedBackRecordItemData) {
        holder.itemView.findViewById<TextView>(R.id.tv_feed_back_record_title).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tv_record_time).text = formatDate(item.createTime)

        // A null or empty tagList hides the layout, so a recycled row never keeps another record's
        // chips.
        if (item.tagList?.isNotEmpty() == true)
        {
            holder.itemView.findViewById<TagFlowLayout>(R.id.flowLayout).setVisible(true)
            holder.itemView.findViewById<TagFlowLayout>(R.id.flowLayout).setMaxSelectCount(0)
            // A new TagAdapter is built on each bind over this item's own list.
            holder.itemView.findViewById<TagFlowLayout>(R.id.flowLayout).adapter = object :TagAdapter<String>(item.tagList)
            {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // Each chip is inflated from the item layout with the flow layout as parent
                    // but not attached, since the flow layout adds it itself.
                    val rootView = LayoutInflater.from(context).inflate(R.layout.flowlayout_item_option_layout,parent,false)
                    rootView.findViewById<TextView>(R.id.tv_content).text = t
                    // Chips are drawn non-clickable and never activated, so they read as plain
                    // labels.
                    rootView.findViewById<TextView>(R.id.tv_content).isClickable = false
                    rootView.findViewById<TextView>(R.id.tv_content).isActivated = false
                    return rootView
                }
            }
        }else
        {
            holder.itemView.findViewById<TagFlowLayout>(R.id.flowLayout).setVisible(false)
        }

        // 是否显示分割线
        holder.itemView.findViewById<View>(R.id.line_view).setVisible(item.replyContent != null)
        holder.itemView.findViewById<TextView>(R.id.tv_record_reply).setVisible(item.replyContent != null)
        holder.itemView.findViewById<TextView>(R.id.tv_record_reply).text = item.replyContent
    }
}
