/*
 * An X509TrustManager whose checks return without throwing, so no chain is rejected, and which
 * names no accepted issuers.
 */
package app.http

import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Accepts every server certificate; host names are still checked by RetrofitClient's verifier.
 */
class TrustAllTrustManager : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
