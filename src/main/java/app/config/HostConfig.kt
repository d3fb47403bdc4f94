/*
 * Maps the stored host status to a string resource and reads it through the application context.
 * Any status other than "prev" or "debug", an unknown one included, gives the release host.
 */
package app.config

import app.prefs.ConfigPrefs
import base.BaseApplication
import com.quavotia.taxipassenger.R

/**
 * The server's base URL for the host status the develop screen stores (release, prev, debug),
 * each a string resource. Read when Retrofit is built, so a change needs a restart.
 */
object HostConfig {
    val host: String
        get() = BaseApplication.context.getString(
            when (ConfigPrefs.create().getHostStatus()) {
                "prev" -> R.string.host_prev
                "debug" -> R.string.host_debug
                else -> R.string.host_release
            }
        )
}
