/*
 * Shared helpers for tests that talk to a local MockWebServer. One binds the server to the host
 * and port in HostConfig.host, so the app's own client reaches it unchanged. Two others wrap a
 * reply in the encrypted envelope the client expects and unwrap a recorded request back to JSON.
 * The last resets the IntervalGate singleton between tests.
 */
package app

import app.config.HostConfig
import app.ui.IntervalGate
import app.util.EncryptUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/** Starts the server where the app's host setting points. */
fun MockWebServer.startAtHostSetting() {
    val url = HostConfig.host.toHttpUrl()
    // Binding at the setting's exact address means the client needs no extra configuration, and a
    // port already in use makes start throw before any test step runs.
    start(InetAddress.getByName(url.host), url.port)
}

/** A reply as the server sends it: the JSON envelope, encrypted. */
fun encryptedReply(json: String): MockResponse = MockResponse().setHeader("Content-Type", "application/json")
    .setBody("""{"encryptContent":"${EncryptUtil.encrypt(json)}"}""")

/** The request's envelope, decrypted. */
fun RecordedRequest.decryptedBody(): JsonObject = JsonParser.parseString(EncryptUtil.decrypt(
    JsonParser.parseString(body.readUtf8()).asJsonObject.get("encryptContent").asString)).asJsonObject

/** Opens the app-wide tap gate, whose last tap may come from an earlier test's clock. */
fun openTapGate() = IntervalGate::class.java.getDeclaredField("lastPassed").apply { isAccessible = true }.setLong(IntervalGate, 0L)
