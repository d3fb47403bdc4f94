/*
 * Binds each coupon row. The discount type chooses the large amount text, the line under it and
 * the text size, and the item's other fields fill the remaining labels. Rows of unused, valid
 * coupons get the normal style and are marked activated when their coupon code equals selectedId.
 * Every other row gets grey text and a used or expired background. findSelectedItem maps the same
 * selectedId back to a coupon in the adapter's data.
 */
package com.quavotia.taxipassenger.ui.activity.coupon

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import util.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.CouponItemBean

class CouponRvAdapter : BaseQuickAdapter<CouponItemBean, BaseViewHolder>(R.layout.item_coupon) {
    /**
     * Coupon code of the chosen row, compared in convert and in findSelectedItem. A row shows a
     * new value only after it is bound again.
     */
    var selectedId: String? = null

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: CouponItemBean) {
        val contentLayout = helper.getView<ConstraintLayout>(R.id.content_layout)
        val amountText = helper.getView<TextView>(R.id.coupon_amount)
        val unitText = helper.getView<TextView>(R.id.coupon_unit)
        val titleText = helper.getView<TextView>(R.id.coupon_title)
        val usageLimitText = helper.getView<TextView>(R.id.coupon_usage_limit)
        val limitTypeText = helper.getView<TextView>(R.id.coupon_limit_type)
        val validTimeText = helper.getView<TextView>(R.id.coupon_valid_time)

        val typeText: String?
        val unitTextContent: String?
        var unitTextVisible = true
        var amountTextSize = 32f
        // Example: type 1 with amount 10 and threshold 50 shows 10元 above 满50元可用. Type 2 shows the
        // rate followed by 折, with the maximum deduction below it. Type 4 shows fixed text at 23sp
        // and hides the unit line. Any other type, 3 included, shows the raw type number with a
        // fixed fallback line.
        when (item.getDiscountType()) {
            1 -> {
                amountTextSize = 32f
                typeText = "${item.getDiscountAmount()}元"
                unitTextContent = "满${item.getOrderAmountOver()}元可用"
            }
            2 -> {
                amountTextSize = 32f
                typeText = "${item.getDiscountRate()}折"
                unitTextContent = "最高抵扣${item.getDiscountAmountMaximum()}元"
            }
            4 -> {
                amountTextSize = 23f
                typeText = "有叫必达"
                unitTextContent = ""
                unitTextVisible = false
            }
            else -> {
                amountTextSize = 32f
                typeText = "未知${item.getDiscountType()}"
                unitTextContent = "请联系客服"
            }
        }

        // Visibility and size are set on every bind, so a recycled type-4 row does not leave the
        // unit line hidden or the amount text small for the next item.
        unitText.setVisible(unitTextVisible)
        amountText.textSize = amountTextSize

        amountText.text = typeText
        unitText.text = unitTextContent
        titleText.text = item.getMouldName()
        usageLimitText.text = item.getMouldDesc()
        // limitTypeText shows the expiry begin and end joined by " - ", while validTimeText shows
        // the car limit text.
        limitTypeText.text = item.getExpiryTimeBegin() + " - " + item.getExpiryTimeEnd()
        validTimeText.text = item.getCarLimitChange()

        // Only unused, valid coupons can show the activated state. The other branch resets validTimeText
        // so a recycled row does not keep the highlight.
        if (!item.isUsed() && item.isValid()) {
            val selected = selectedId == item.getCouponCode()
            contentLayout.setBackgroundResource(R.drawable.bg_coupon)
            contentLayout.isActivated = selected
            titleText.setTextColor(ContextCompat.getColor(context, R.color.color_h2))
            usageLimitText.setTextColor(ContextCompat.getColor(context, R.color.color_h1))
            limitTypeText.setTextColor(ContextCompat.getColor(context, R.color.color_h1))
            // Uses a colour state list, so the colour can follow the view's state, such as the
            // activated flag set on the next line.
            validTimeText.setTextColor(ContextCompat.getColorStateList(context, R.color.selectors_coupon_valid_text))
            validTimeText.isActivated = selected
        } else {
            // This background is set first and then replaced below for used or expired coupons.
            // When a coupon is both used and expired, the used background wins because that case
            // is checked first.
            contentLayout.setBackgroundResource(R.drawable.bg_coupon_un_use)
            titleText.setTextColor(ContextCompat.getColor(context, R.color.color_c4))
            usageLimitText.setTextColor(ContextCompat.getColor(context, R.color.color_c4))
            limitTypeText.setTextColor(ContextCompat.getColor(context, R.color.color_c4))
            validTimeText.isActivated = false
            validTimeText.setTextColor(ContextCompat.getColor(context, R.color.color_c4))
            when {
                item.isUsed() -> {
                    contentLayout.setBackgroundResource(R.drawable.bg_coupon_used)
                }
                !item.isValid() -> {
                    contentLayout.setBackgroundResource(R.drawable.bg_coupon_timeout)
                }
            }
        }
    }

    /**
     * Returns the first item whose coupon code equals selectedId, or null when no item matches.
     */
    fun findSelectedItem(): CouponItemBean? {
        return data.find { it.getCouponCode() == selectedId }
    }
}
