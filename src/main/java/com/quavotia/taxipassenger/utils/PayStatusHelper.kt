/*
 * Interprets a payment status code given as a string. It offers two yes/no checks and a lookup
 * that turns each known code into a localized message. All three compare the code with string
 * literals, so the codes must match across them.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import com.quavotia.taxipassenger.R

/**
 * 支付状态处理工具类
 */
object PayStatusHelper {
    /**
     * 检查支付状态是否为处理中或结果未知
     */
    fun isProcessing(status: Any?): Boolean {
        // == on Any? uses equals, so only the String "8000" or "6004" matches. An Int 8000 returns
        // false.
        return status == "8000" || status == "6004"
    }

    /**
     * 检查支付状态是否为成功
     */
    fun isSuccess(status: Any?): Boolean {
        // Only the exact String "9000" counts as success. Null or a numeric value returns false.
        return status == "9000"
    }

    /**
     * 获取支付状态对应的提示信息
     */
    fun getStatusMessage(context: Context, status: Any?): String {
        // Seven codes each have their own message. Any other value, null included, falls through
        // to the general error string in the last branch.
        return if (status == "9000") {
            context.getString(R.string.zhifuchenggong)
        } else if (status == "4000") {
            context.getString(R.string.zhifushibai)
        } else if (status == "8000") {
            context.getString(R.string.zhifuchulizhong)
        } else if (status == "5000") {
            context.getString(R.string.chongfuzhifu)
        } else if (status == "6001") {
            context.getString(R.string.zhifuquxiao)
        } else if (status == "6002") {
            context.getString(R.string.wangluoyichang)
        } else if (status == "6004") {
            context.getString(R.string.zhifujieguoweizhi)
        } else {
            context.getString(R.string.qitazhifucuowu)
        }
    }
}
