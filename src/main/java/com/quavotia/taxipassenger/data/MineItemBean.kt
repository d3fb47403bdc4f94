/*
 * Describes one entry in a list: its icon and label resources, a type code and whether the entry
 * is shown.
 */
package com.quavotia.taxipassenger.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MineItemBean(
    @DrawableRes val iconRes: Int,
    @StringRes val nameRes: Int,
    var type: Int,
    var isShow: Boolean = true
) {
    companion object {
        /**
         * type holds one of these codes, which run from 0 to 6 with no value used twice.
         */
        const val ORDER = 0
        const val CARD = 1//补卡申请
        const val SAFE = 2//安全管理
        const val CUSTOM_SERVICE = 3//我的客服
        const val FEEDBACK = 4//意见反馈
        const val SETTING = 5//设置
        const val COMPLAINT = 6//联系客服
    }
}
