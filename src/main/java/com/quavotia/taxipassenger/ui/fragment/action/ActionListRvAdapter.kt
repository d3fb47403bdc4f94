/*
 * Binds each ActionListDataBean into item_action_list: its name, its start and end times, and its
 * list picture. The picture loads through Fresco with 4 dp rounded corners converted to pixels,
 * and placeholder_card_bg shows if loading fails.
 */
package com.quavotia.taxipassenger.ui.fragment.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.facebook.drawee.view.SimpleDraweeView
import app.extensions.dpToPx
import app.ext.FrescoParams
import app.ext.loadImage
import com.quadedex.respository.model.ActionListDataBean

class ActionListRvAdapter : BaseQuickAdapter<ActionListDataBean, BaseViewHolder>(R.layout.item_action_list) {
    override fun convert(helper: BaseViewHolder, item: ActionListDataBean) {
        helper
            .setText(R.id.tv_name, item.getActivityName())
            .setText(R.id.tv_time, "${item.getStartTime()}-${item.getEndTime()}")
        helper.getView<SimpleDraweeView>(R.id.coil_action_Pic)
            .loadImage(
                item.getShowMessageListPicUrl(), FrescoParams(
                    cornerRadius = context.dpToPx(4),
                    errorResId = R.drawable.placeholder_card_bg,
                )
            )
    }
}
