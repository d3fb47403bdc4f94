/*
 * Turns raw distances and second counts into short Chinese display strings, and opens a page
 * chosen by a type string. Both formatters are pure functions, while routing starts an activity or
 * an ARouter navigation.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity

/**
 *
 * 格式化工具类
 *
 */
object FormatUtils {
    //格式化距离
    fun formatDistance(distance: Int): String {
        if (distance == 0) {
            return "0米"
        } else if (distance < 100) {
            return distance.toString() + "米"
        } else if (100 <= distance && 999 >= distance) {
            return distance.toString() + "米"
        } else if (1000 <= distance && distance < 10000) {
            // From 1000 to 9999 the value is cut down to tens before dividing, so 1234 → 1230 →
            // "1.23公里". From 10000 to 99999 it is cut to hundreds, so 12345 → "12.3公里". At 100000
            // or more, integer division gives whole kilometres, so 123456 → "123公里".
            val dd = (distance / 10 * 10).toDouble()
            return (dd / 1000.0).toString() + "公里"
        } else if (10000 <= distance && distance < 100000) {
            val dd = (distance / 100 * 100).toDouble()
            return (dd / 1000.0).toString() + "公里"
        } else {
            return (distance / 1000).toString() + "公里"
        }
    }

    //格式化时间
    fun formatDuration(second: Long): String {
        val hour: Long = 3600
        val minute: Long = 60
        //计算小时
        if (second > hour) {
            val hours = second / hour
            //计算分钟
            var minutes = second % hour / minute
            if (minutes <= 0) {
                minutes = 1
            }
            return hours.toString() + "小时" + minutes + "分钟"
        } else if (second >= minute) {
            //如果大于60秒
            var minutes = second / minute
            if (minutes <= 0) {
                minutes = 1
            }
            return minutes.toString() + "分钟"
        } else {
            return second.toString() + "秒"
        }
    }

    /**
     * 根据类型路由到对应页面
     * @param context 上下文
     * @param type 跳转类型：no-无跳转，h5-H5页面，custom-自定义页面，original-原生页面
     * @param url 跳转地址
     */
    fun routeByType(context: Context, type: String?, url: String?) {
        // A null or unknown type does nothing. "original" ignores url and always goes to the fixed
        // route.
        when (type) {
            "no" -> {
                // 无跳转，什么都不做
            }

            "h5" -> {
                // 跳转到H5页面
                WebViewActivity.launcher.start(context, url)
            }

            "custom" -> {
                // 跳转到自定义页面，同样用网页打开
                WebViewActivity.launcher.start(context, url)
            }

            "original" -> {
                // 跳转到原生页面
                ARouter.getInstance().build("/test/activity").navigation()
            }
        }
    }
}
