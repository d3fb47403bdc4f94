/*
 * Gives view models string-resource lookup through the application context.
 */
package com.quavotia.taxipassenger.ui.base

import androidx.lifecycle.ViewModel
import base.BaseApplication

open class BaseViewModel : ViewModel() {
    fun getString(resId: Int): String {
        return BaseApplication.context.getString(resId)
    }
}
