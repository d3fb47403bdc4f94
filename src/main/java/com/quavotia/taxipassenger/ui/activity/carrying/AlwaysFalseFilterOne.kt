package com.quavotia.taxipassenger.ui.activity.carrying

import app.http.LoadState

object AlwaysFalseFilterOne : (LoadState) -> Boolean {
    override fun invoke(it: LoadState): Boolean = accept(it)

    fun accept(it: LoadState): Boolean {
        return false
    }
}
