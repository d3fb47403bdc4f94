/*
 * Binds each MineItemBean to an item_mine_new row. Rows whose isShow flag is false keep their slot
 * but hide both the title and the icon.
 */
package com.quavotia.taxipassenger.ui.fragment.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.MineItemBean

class MineRvAdapter : BaseQuickAdapter<MineItemBean, BaseViewHolder>(R.layout.item_mine_new) {
    override fun convert(baseViewHolder: BaseViewHolder, item: MineItemBean) {
        // Visibility is set on every bind, so a recycled row that was hidden before becomes
        // visible again when it holds a shown item.
        baseViewHolder.setGone(R.id.tv_title, !item.isShow)
        baseViewHolder.setGone(R.id.iv_icon, !item.isShow)
        if (item.isShow) {
            baseViewHolder.setImageResource(R.id.iv_icon, item.iconRes)
            baseViewHolder.setText(R.id.tv_title, item.nameRes)
        }
    }
}
