/*
 * Binds each comment option's icon and description into a list row. Only the row whose adapter
 * position equals selectPosition is highlighted, by setting the activated state on both its views.
 * Changing selectPosition redraws the whole list.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.widget.ImageView
import android.widget.TextView
import app.carrying.CommentOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class CommentOptionsAdapter(data: MutableList<CommentOption>, selectPosition: Int = 4) :
    BaseQuickAdapter<CommentOption, BaseViewHolder>(R.layout.widget_passenger_carrying_comment_option_item, data) {

    /**
     * Defaults to 4. Assigning the value it already holds skips the redraw.
     */
    var selectPosition: Int = selectPosition
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun convert(holder: BaseViewHolder, item: CommentOption) {
        // Every bind sets activated to true or false on both views, so a recycled row never keeps
        // an old highlight.
        val selected = selectPosition == holder.adapterPosition
        val ivOption = holder.getView<ImageView>(R.id.iv_comment_option)
        ivOption.isActivated = selected
        ivOption.setImageResource(item.icon)
        val tvOption = holder.getView<TextView>(R.id.tv_comment_option)
        tvOption.text = item.desc
        tvOption.isActivated = selected
    }
}
