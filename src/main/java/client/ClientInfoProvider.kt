package client

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's own IPv4 address, sent as the client IP of a pay request.
 */
object ClientInfoProvider {
    fun getClientInfo(context: Context): String {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
                ?.hostAddress ?: "127.0.0.1"
        } catch (e: Exception) {
            "127.0.0.1"
        }
    }
}
