/*
 * Lets subclasses start an activity for a result and receive it through a callback instead of
 * overriding onActivityResult. Only one request can be pending at a time: a random request code is
 * stored with the callback, and the result carrying that code invokes the callback and then clears
 * it.
 */
package com.quavotia.taxipassenger.ui.base

import android.content.Intent
import android.os.Bundle
import java.util.Random
import kotlin.math.pow

abstract class BaseActivity : MyActivity() {
    private var mActivityRequestCode = 0
    private var mActivityCallback: ActivityResultCallback? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code leave the pending callback in place.
        if (mActivityCallback != null && mActivityRequestCode == requestCode) {
            mActivityCallback?.onResult(resultCode, data)
            mActivityCallback = null
        }
    }

    fun startActivityForResult(intent: Intent?, callback: ActivityResultCallback?) {
        startActivityForResult(intent, null, callback)
    }

    fun startActivityForResult(intent: Intent?, options: Bundle?, callback: ActivityResultCallback?) {
        // While a callback is pending, further calls are ignored and nothing is started.
        if (mActivityCallback == null) {
            mActivityCallback = callback
            val random = Random()
            // 2^16 is 65536, so the code is drawn from 0 to 65535.
            mActivityRequestCode = random.nextInt(2.0.pow(16.0).toInt())
            startActivityForResult(intent, mActivityRequestCode, options)
        }
    }

    interface ActivityResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }
}
