/*
 * Builds a full-width bottom menu whose one entry can be switched between a complain variant and a
 * cancel variant. setCanComplain changes that entry's top icon, text color and label together, and
 * returns the builder so it can be chained before create().
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.quavotia.taxipassenger.R
import com.quadedex.base.dialog.BaseDialog

/**
 * 功能：底部更多功能弹窗类
 */
class BottomMoreFunctionDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_carry_menu_more, null)


        init {
            setContentView(dialogView)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setCancelable(true)
        }

        /** 设置是否可投诉 */
        fun setCanComplain(isCanComplain: Boolean): Builder {
            val context = getContext()
            // True picks the complain icon, the 005E8B color and the complaint label; false picks
            // the cancel icon, the 08325C color and the call-cancel label, so all three always
            // match.
            val drawable = ResourcesCompat.getDrawable(
                context.resources,
                if (isCanComplain) R.drawable.qiwu_complain_blue_icon else R.drawable.qiwu_cancel_blue_icon,
                null
            )
            getContentView().findViewById<TextView>(R.id.tv_contact_complain_staff)
                .setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            setTextColor(
                R.id.tv_contact_complain_staff,
                getResources().getColor(if (isCanComplain) R.color.color_005E8B else R.color.color_08325C)
            )
            setText(
                R.id.tv_contact_complain_staff,
                getString(if (isCanComplain) R.string.is_negative_complaint else R.string.is_negative_call_cancel)
            )
            return this
        }
    }
}
