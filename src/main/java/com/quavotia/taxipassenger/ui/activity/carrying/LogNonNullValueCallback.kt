/*
 * Callback logging a resource's data at debug level under tag1, skipping resources whose data is
 * null.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.util.Log
import app.http.Resource

object LogNonNullValueCallback : (Resource<String>) -> Unit {
    override fun invoke(it: Resource<String>) = logValue(it)

    fun logValue(it: Resource<String>) {
        it.data?.let { Log.d("tag1", it) }
    }
}
