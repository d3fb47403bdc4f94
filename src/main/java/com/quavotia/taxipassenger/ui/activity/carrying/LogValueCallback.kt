/*
 * Callback logging a resource's message at debug level under tag1; a null message logs as "null".
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.util.Log
import app.http.Resource

object LogValueCallback : (Resource<String>) -> Unit {
    override fun invoke(it: Resource<String>) = logValue(it)

    fun logValue(it: Resource<String>) {
        Log.d("tag1", it.message.toString())
    }
}
