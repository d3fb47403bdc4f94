/*
 * Binds each trip in the list to a card, styled by the item's complained flag. A complained trip
 * gets the complaint shape, the time icon and the complaint colours. Any other trip gets the
 * card's own background, the other icon and the default greys. Fee and status text come from the
 * order status, and a missing end place falls back to a string resource. Rows are recycled, so
 * every view that one branch touches is set again in the other.
 */
package com.quavotia.taxipassenger.ui.activity.complanint

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderFormStatus
import app.ui.TimeUtils
import util.StringUtils

class ComplanintAdapter :
    BaseQuickAdapter<MyTripBeanItem, BaseViewHolder>(R.layout.layout_comlanint_item) {
    override fun convert(holder: BaseViewHolder, item: MyTripBeanItem) {
        val complained = item.isComplained
        // The card's own background is kept in its tag, so a reused row of a plain trip gets it back.
        val root = holder.getView<CardView>(R.id.complanint_root)
        // The tag is written only on the first bind, while the card still holds the layout's
        // background; saving it on every bind would capture the complaint shape after a complained
        // row.
        if (root.getTag(R.id.complanint_root) == null) root.setTag(R.id.complanint_root, root.background)
        root.background = if (complained) ResourcesCompat.getDrawable(context.resources,R.drawable.shape_top_complanint,null) else root.getTag(R.id.complanint_root) as Drawable
        setLeftDrawable(holder.getView<TextView>(R.id.start_trip_time),if (item.isComplained) R.drawable.ic_trip_time else R.drawable.ic_complanint_txt_icon)
        holder.setText(R.id.trip_type_txt,item.getChannelDisplay())
            .setTextColorRes(R.id.trip_type_txt,if (complained) R.color.white else R.color.default_grey1)
            .setText(R.id.start_trip_time,TimeUtils.formatEpochSeconds(item.timestamp / 1000,"yyyy年MM月dd日 HH:mm"))
            .setTextColorRes(R.id.start_trip_time,if (complained) R.color.COLOR_FFD9EAFF else R.color.default_grey2)
            .setText(R.id.start_trip_place,item.localizedStartPoint)
            .setTextColorRes(R.id.start_trip_place,if (item.isComplained) R.color.COLOR_FFD9EAFF else R.color.default_grey2)
            .setTextColorRes(R.id.trip_fee_number,if (item.isComplained) R.color.COLOR_FFFFFFFF else R.color.off_white)
            .setTextColorRes(R.id.trip_fee_txt,if (item.isComplained) R.color.COLOR_FFD9EAFF else R.color.black)
        // A trip waiting to pay shows the charge amount; otherwise it shows the paid amount if
        // that has text, else nothing. For example, amount 25 while waiting to pay gives 25元.
        val formatFee = if (OrderFormStatus.isWaitingPay(item?.getOrderStatus()?.status)) "${item.getOrderCharge()?.amount}元" else if (StringUtils.hasText(item.getOrderCharge()?.pay_amount)) "${item.getOrderCharge()?.pay_amount}元" else ""
        holder.setText(R.id.trip_fee_txt,formatFee)
        val endPlace = item.localizedEndPoint
        if (!StringUtils.hasText(endPlace)) {
            // With no end place the end_place string is shown, in off_white instead of the grey
            // used for a real place.
            holder.setText(R.id.end_trip_place,context.getString(R.string.end_place))
                .setTextColorRes(R.id.end_trip_place, if (complained) R.color.COLOR_FFD9EAFF else R.color.off_white)
        } else {
            holder.setText(R.id.end_trip_place,endPlace)
                .setTextColorRes(R.id.end_trip_place, if (complained) R.color.COLOR_FFD9EAFF else R.color.default_grey2)
        }
        val statusResult = item.getOrderStatus()?.status
        var tripStateColor = R.color.COLOR_FF333333
        // These defaults apply to any status not matched below; the checks run in order, so the
        // first match wins.
        var tripState = context.getString(R.string.xingchengzhong)
        if (OrderFormStatus.isPaySuccess(statusResult)) {
            tripState = context.getString(R.string.yiwancheng)
            tripStateColor = R.color.COLOR_FF00BF30
        }else if (OrderFormStatus.isWaitingPay(statusResult)) {
            tripState = context.getString(R.string.daizhifu)
            tripStateColor = R.color.COLOR_FFF5CE12
        } else if (OrderFormStatus.isCancelled(statusResult)) {
            tripState = context.getString(R.string.yiquxiao)
            tripStateColor = R.color.COLOR_FFEE3a3a
        }
        holder.setText(R.id.end_trip_state,tripState)
            .setTextColor(R.id.end_trip_state,ContextCompat.getColor(context,if (!item.isComplained) tripStateColor else R.color.COLOR_FFD9EAFF))
    }

    fun setLeftDrawable(txtV: TextView, @DrawableRes resId: Int) {
        // Puts the drawable on the left at its intrinsic size and clears the top, right and bottom
        // drawables.
        txtV.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.resources,resId,null),null,null,null)
    }
}
