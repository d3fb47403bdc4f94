/*
 * Sends the link in CommonUrl.Web.shareAppUrl as plain text through the system chooser, titled
 * with R.string.share_trip.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import android.content.Intent
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl

/**
 * Shares the passenger's live trip page through the system share sheet.
 */
object ShareHelper {
    fun share(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, CommonUrl.Web.shareAppUrl)
        val chooser = Intent.createChooser(intent, context.getString(R.string.share_trip))
        // context may be something other than an activity, and starting an activity from such a
        // context needs a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
