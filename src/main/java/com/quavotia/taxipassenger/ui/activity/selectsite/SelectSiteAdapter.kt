/*
 * Lists recommended stops and highlights one row by swapping its background and name colour.
 * setSelectedPosition records the new row and redraws the old and new rows. convert then compares
 * each bound row's adapter position with the stored one.
 */
package com.quavotia.taxipassenger.ui.activity.selectsite

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baidu.mapapi.search.core.RecommendStopInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class SelectSiteAdapter : BaseQuickAdapter<RecommendStopInfo, BaseViewHolder>(R.layout.item_select_site) {

    override fun convert(holder: BaseViewHolder, item: RecommendStopInfo) {
        holder.setText(R.id.tv_site_name, item.name)
        holder.setText(R.id.tv_site_address, item.address)
        val position = holder.adapterPosition
        // For example, after setSelectedPosition(2), row 2 gets the light red background and
        // topbar colour, and every other row gets the gray background and mainColor.
        val isSelected = position == selectedPosition
        holder.getView<ConstraintLayout>(R.id.cl_layout).background =
            if (isSelected) ContextCompat.getDrawable(context, R.drawable.shape_solid_light_red_radius_10)
                else ContextCompat.getDrawable(context, R.drawable.rectangle_solid_gray_radius_5)
        holder.getView<TextView>(R.id.tv_site_name).setTextColor(
            if (isSelected) ContextCompat.getColor(context, R.color.topbar)
            else ContextCompat.getColor(context, R.color.mainColor))
    }

    /**
     * Starts at 0, so the first row is highlighted before any selection.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position

        // Rebinding the old row clears its highlight; -1 is skipped because it matches no row.
        if (previousPosition != -1) notifyItemChanged(previousPosition)
        notifyItemChanged(position)
    }

}
