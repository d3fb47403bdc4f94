/*
 * Builds a tel: URI and starts the dial activity with it.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavotia.taxipassenger.R

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
object PhoneCallHelper {
    fun call(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun callCustomerService(context: Context) {
        call(context, context.getString(R.string.customer_service_phone))
    }
}
