package com.quavotia.taxipassenger.utils

import android.content.Context

/**
 * 空实现的工具类，用于提供默认的无操作实现。
 */
object NoOpHelper {

    /**
     * 空的 Throwable 处理方法
     */
    fun ignoreError(throwable: Throwable?) {}
    /**
     * 空的 Context 处理方法
     */
    fun checkContext(context: Context) {
    }
}
