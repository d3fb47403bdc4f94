/*
 * A function object on LoadState that returns false for every state it is given.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import app.http.LoadState

object AlwaysFalseFilter : (LoadState) -> Boolean {
    override fun invoke(it: LoadState): Boolean = accept(it)

    fun accept(it: LoadState): Boolean {
        return false
    }
}
