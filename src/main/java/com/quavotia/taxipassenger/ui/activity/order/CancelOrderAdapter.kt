/*
 * Renders the cancel reasons as rows with a text and a checkbox, and ticks only the row whose
 * position equals selectPosition.
 */
package com.quavotia.taxipassenger.ui.activity.order

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.ItemCancelOrderBean

class CancelOrderAdapter(mData: MutableList<ItemCancelOrderBean>) : BaseQuickAdapter<ItemCancelOrderBean, BaseViewHolder>(R.layout.item_cancel_order, mData) {

    /**
     * Setting it refreshes the previously selected row and the new one, so only one checkbox stays
     * ticked. A value of -1 means no selection.
     */
    var selectPosition = -1
    set(value) {
        notifyItemChanged(field)
        field = value
        notifyItemChanged(value)

    }
    val selectedItem get() = data[selectPosition]

    override fun convert(helper: BaseViewHolder, item: ItemCancelOrderBean) {
        helper.run {
            setText(R.id.tv_content, item.name)
            getView<AppCompatCheckBox>(R.id.cb_cancel_order_item).isChecked = selectPosition == adapterPosition
        }
    }

}
