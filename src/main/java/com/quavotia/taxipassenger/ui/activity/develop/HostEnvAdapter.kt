/*
 * Grid adapter that shows each environment name and marks as activated the item whose status
 * equals selectedStatus. setSelectedStatus ignores a repeated value and otherwise rebinds all
 * items, which clears the old highlight.
 */
package com.quavotia.taxipassenger.ui.activity.develop

import android.widget.TextView
import app.env.HostEnvDataBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class HostEnvAdapter constructor(data: MutableList<HostEnvDataBean>) :
    BaseQuickAdapter<HostEnvDataBean, BaseViewHolder>(R.layout.item_develop_host_env, data) {

    /**
     * Starts empty, so no item is activated until a status is set, unless an item's own status is
     * empty.
     */
    private var selectedStatus: String = ""

    override fun convert(helper: BaseViewHolder, item: HostEnvDataBean) {
        val textView: TextView = helper.getView(R.id.tv_env_name)
        textView.text = item.envName
        textView.isActivated = selectedStatus == item.status
    }

    fun setSelectedStatus(status: String) {
        if (selectedStatus == status) {
            return
        }
        selectedStatus = status
        notifyDataSetChanged()
    }

}
