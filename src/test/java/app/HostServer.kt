package app

import app.config.HostConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockWebServer
import java.net.InetAddress

/** Starts the server where the app's host setting points. */
fun MockWebServer.startAtHostSetting() {
    val url = HostConfig.host.toHttpUrl()
    start(InetAddress.getByName(url.host), url.port)
}
