/*
 * Reads the CHANNEL string from the application's manifest meta-data, giving null when the bundle
 * or the key is missing.
 */
package channel

import android.content.pm.PackageManager
import base.BaseApplication

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
object ChannelUtils {
    fun getChannelName(): String? {
        val context = BaseApplication.context
        return context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    }
}
