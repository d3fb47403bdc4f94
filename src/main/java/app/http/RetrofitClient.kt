/*
 * Builds the app's single OkHttpClient and Retrofit instance for the configured host. The client
 * runs on a shared executor and applies the header, encryption and decryption interceptors. It
 * uses the platform trust store with the default hostname check. Retrofit adds the LiveData call
 * adapter and a Gson converter taken from JsonUtils.
 */
package app.http

import app.config.HostConfig
import app.prefs.ConfigPrefs
import app.thread.ExecutorHolder
import app.util.JsonUtils
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object RetrofitClient {

    private fun createOkHttpClient(): OkHttpClient {
        // Allows up to 100 requests in flight and at most 64 to any one host.
        val dispatcher = Dispatcher(ExecutorHolder.queueExecutor).apply {
            maxRequests = 100
            maxRequestsPerHost = 64
        }
        val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger()).apply {
            // Level NONE keeps the logger in the chain but logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
        // Up to 10 idle connections are kept for 5 minutes. ResponseInterceptor is added first, so
        // it is outermost: its headers are set before EncryptRequestInterceptor runs, and it sees
        // the response after DecryptResponseInterceptor.
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
            .addInterceptor(ResponseInterceptor())
            .addInterceptor(EncryptRequestInterceptor())
            .addInterceptor(DecryptResponseInterceptor())
            .addInterceptor(httpLoggingInterceptor)
            .dispatcher(dispatcher)
        // The platform's trust store decides which server certificates are accepted.
        val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslSocketFactory = createSslSocketFactory(trustManager)
        // If the SSL context cannot be built, OkHttp's default socket factory and hostname
        // verifier stay in place.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager)
            builder.hostnameVerifier(DefaultHostnameVerifier)
        }
        return builder.build()
    }

    private fun createSslSocketFactory(trustManager: X509TrustManager): SSLSocketFactory? {
        var factory: SSLSocketFactory? = null
        try {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            factory = sslContext.socketFactory
        } catch (ignore: Exception) {

        }
        return factory
    }

    private fun createRetrofit(): Retrofit {
        // baseUrl is read here, so a later host change takes effect only when retrofit is rebuilt.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(ApiResponseCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
            .build()
    }

    val baseUrl: String
        get() = HostConfig.host
    /**
     * Must stay above retrofit, because createRetrofit reads okHttpClient during object
     * initialisation.
     */
    var okHttpClient: OkHttpClient = createOkHttpClient()
    var retrofit: Retrofit = createRetrofit()
    val configStore: ConfigPrefs = ConfigPrefs.create()

    /**
     * Applies the platform's standard hostname check; it is installed only together with the
     * custom socket factory.
     */
    object DefaultHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, sslSession: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
        }
    }

}
