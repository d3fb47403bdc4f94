/*
 * Renders each more-menu tab as a TextView whose name sits under a top icon; a null item hides the
 * label instead.
 */
package com.quavotia.taxipassenger.ui.activity.main.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import util.hide
import util.show
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.MainMoreTabItemBean

class MainTabMoreAdapter : BaseQuickAdapter<MainMoreTabItemBean?, BaseViewHolder>(R.layout.view_tab_main_more) {

    override fun convert(helper: BaseViewHolder, bean: MainMoreTabItemBean?) {
        val tvTabName = helper.getView<TextView>(R.id.tv_tab_name)

        if (bean == null) {
            tvTabName.hide()
            return
        }

        // Shown again explicitly because holders are reused and may have been hidden by an earlier
        // null item.
        tvTabName.show()
        tvTabName.text = bean.name
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size here; with no bounds the icon would have zero size. A null drawable
        // leaves no top icon.
        val topDrawable: Drawable? = ContextCompat.getDrawable(context, bean.icon)?.also {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        tvTabName.setCompoundDrawables(null, topDrawable, null, null)
    }

}
