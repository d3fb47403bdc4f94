/*
 * Binds complaint labels as tab rows, showing each label's name.
 */
package com.quavotia.taxipassenger.ui.activity.complanint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.ComplanintLabelBean

class ComplanintTabsAdapter : BaseQuickAdapter<ComplanintLabelBean,BaseViewHolder>(R.layout.items_complanint_tabs_label){
    override fun convert(holder: BaseViewHolder, item: ComplanintLabelBean) {
        holder.setText(R.id.attr_name_label,item.getName())
        // The checked flag drives the label's enabled state, so a change to isChecked shows only
        // after the row is rebound.
        holder.setEnabled(R.id.attr_name_label,item.isChecked())
    }
}
