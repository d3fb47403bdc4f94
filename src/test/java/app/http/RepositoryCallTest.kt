/*
 * Checks the HTTP layer end to end through real repositories. Each test drives a repository call,
 * awaits its LiveData past LOADING, then inspects the recorded request and the resulting resource.
 * The cases are a successful encrypted exchange carrying the saved token, a rejected reply that
 * becomes a failed resource plus a posted RequestFailEvent, and the client's trust manager
 * refusing a self-signed certificate.
 */
package app.http

import app.decryptedBody
import app.encryptedReply
import app.startAtHostSetting
import app.await
import app.prefs.UserPrefs
import app.repository.FeedBackRepository
import app.repository.LoginRepository
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.RequestFailEvent
import com.quadedex.respository.model.UserInfoBean
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

@RunWith(RobolectricTestRunner::class)
class RepositoryCallTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and queued
     * replies never leak into the next test.
     */
    private val server = MockWebServer()

    /** The server stands where the host setting points. */
    @Before
    fun startServer() {
        server.startAtHostSetting()
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Collects every RequestFailEvent posted on the bus while registered, so a test can assert how
     * many arrived and what they said.
     */
    class FailEvents {
        val received = mutableListOf<RequestFailEvent>()

        @Subscribe
        fun onFail(event: RequestFailEvent) {
            received.add(event)
        }
    }

    @Test
    fun callSendsTokenAndEncryptedBodyAndReturnsData() {
        // The saved user's token is what the client must put in the token header checked below.
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))
        val reply = """{"result":0,"message":"ok","data":[{"code":"1","value":"司机态度"}]}"""
        server.enqueue(encryptedReply(reply))

        // Awaiting the first non-LOADING value means the request has been answered before
        // takeRequest reads it.
        val resource = FeedBackRepository().getFeedBackOptions().await { it.status != LoadStatus.LOADING }

        val request = server.takeRequest()
        assertEquals("/service-order-evaluation/suggestionType/querySuggestionTypeAll", request.path)
        assertEquals("tk-7", request.getHeader("token"))
        val body = request.decryptedBody()
        // The repository puts its request fields under data inside the decrypted envelope, and
        // this call must send type 1 there.
        assertEquals(1, body.getAsJsonObject("data").get("type").asInt)
        assertEquals(LoadStatus.SUCCESS, resource.status)
        assertEquals("司机态度", resource.data!!.single().value)
    }

    @Test
    fun rejectedReplyIsAnErrorWithServerMessageAndLoginInvalidIsPosted() {
        val events = FailEvents()
        AppEvent.bus.register(events)
        // This reply is plain JSON rather than the encrypted envelope. Its result 1 must turn into
        // a FAILED resource that carries the server's message text.
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json")
            .setBody("""{"result":1,"error_code":"4010","message":"登录已失效"}"""))

        val resource = LoginRepository().sendSmsCode("13800000000").await { it.status != LoadStatus.LOADING }
        // Unregistering before the assertions keeps the subscriber off the shared bus even when an
        // assertion below fails.
        AppEvent.bus.unregister(events)

        assertEquals(LoadStatus.FAILED, resource.status)
        assertEquals("登录已失效", resource.message)
        // Exactly one failure event must be posted, and for this error code its isLoginInvalid
        // must be true.
        assertTrue(events.received.single().isLoginInvalid())
    }

    @Test
    fun aSelfSignedServerCertificateIsRefused() {
        val pem = """
            -----BEGIN CERTIFICATE-----
            MIIBfjCCASWgAwIBAgIUNpMHfKsKQg6kuz/NJ8Msu0X/2hswCgYIKoZIzj0EAwIw
            FDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNTA2NTQyN1oYDzIxMjYxMTIx
            MDY1NDI3WjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwWTATBgcqhkjOPQIBBggqhkjO
            PQMBBwNCAAS200w9zJea4fWGU+ndMtXgJ3O/6cxbppMKMdstPF/9k50cwSE3svi2
            0QCQygQy1O+xYN6+pa/4dwvE0brJj/dLo1MwUTAdBgNVHQ4EFgQUJ9r9QteiU10l
            enDVTVe3/dvhGXYwHwYDVR0jBBgwFoAUJ9r9QteiU10lenDVTVe3/dvhGXYwDwYD
            VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiA/liMPFZNmZn+QBJNpLJ6P
            aCwlyPgHmyN7V09MT7JpdQIgToGdRzOmkXOEkbG1lpClSuXNBQLcLNu1NPsBEmAn
            6sU=
            -----END CERTIFICATE-----
        """.trimIndent()
        // The certificate is parsed locally and handed straight to the trust manager, so no TLS
        // handshake or server connection takes part.
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream()) as X509Certificate
        assertThrows(CertificateException::class.java) {
            // checkServerTrusted is called on the trust manager of the client the app uses, with
            // an ECDSA key-exchange auth type, and must throw CertificateException for this
            // self-signed chain.
            RetrofitClient.okHttpClient.x509TrustManager!!.checkServerTrusted(arrayOf(cert), "ECDHE_ECDSA")
        }
    }
}
