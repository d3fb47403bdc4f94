/*
 * Walks the account screens under Robolectric: sign-in by SMS code, sign-out, account deletion,
 * the about page and the update download. Each test queues encrypted replies on a fresh
 * MockWebServer in the order the screens will call, then clicks views. nextStarted pumps the main
 * looper until the screen under test launches another, and that intent is handed to
 * Robolectric.buildActivity to drive the next screen. takeRequest then reads the calls back in
 * order to check their path, headers and decrypted data.
 */
package com.quavotia.taxipassenger.ui.activity.login

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import app.decryptedBody
import app.encryptedReply
import app.startAtHostSetting
import com.google.gson.JsonObject
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.manager.AppUpdateManager
import com.quavotia.taxipassenger.ui.activity.logout.LogoutActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.activity.settings.AboutAppActivity
import com.quavotia.taxipassenger.ui.activity.settings.SettingsActivity
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in by SMS code, sign-out and account deletion, against a server at the host setting. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private lateinit var server: MockWebServer

    @Before
    fun startServer() {
        server = MockWebServer()
        server.startAtHostSetting()
        // This stored agreement is separate from the login page's ivCheck box; without the box
        // ticked, the page still refuses to send a code.
        ConfigPrefs.create().setUserAgreed(true)
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Wraps data in a success envelope with result 0; the test that needs a refusal builds its own
     * reply with result 1.
     */
    private fun reply(data: String) = encryptedReply("""{"result":0,"message":"ok","data":$data}""")

    private fun sentData(request: RecordedRequest): JsonObject = request.decryptedBody().getAsJsonObject("data")

    /** Runs the main looper until the activity has started another one, and returns its intent. */
    private fun nextStarted(activity: Activity): Intent {
        // nextStartedActivity takes the intent off the shadow, so each call returns a newly
        // started one. If nothing starts within 20 seconds, it throws AssertionError.
        val deadline = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started from ${activity.javaClass.simpleName}")
    }

    private fun enterCode(activity: Activity, code: String) {
        activity.findViewById<EditText>(R.id.et_code).setText(code)
    }

    /**
     * Stores the signed-in user whose token tk-7 later requests must carry.
     */
    private fun signIn() = UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))

    @Test
    fun signingInWithAnSmsCodeStoresTheUserAndOpensHome() {
        server.enqueue(reply("null"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_phone).setText("13800000000")
        // The agreement box is ticked before asking for a code; without it only a toast appears.
        login.findViewById<android.view.View>(R.id.ivCheck).performClick()
        login.findViewById<android.view.View>(R.id.btnGetSmsCode).performClick()

        val codeScreen = nextStarted(login)
        assertEquals(LoginSmsCodeActivity::class.java.name, codeScreen.component?.className)
        val smsRequest = server.takeRequest()
        assertEquals("/passenger-auth-server/login/verifyCode", smsRequest.path)
        assertEquals("13800000000", sentData(smsRequest).get("phone").asString)

        // The login reply is queued before the code is typed, because entering the full code
        // submits it without any button.
        server.enqueue(reply("""{"id":7,"phone":"13800000000","token":"tk-7","im_user_name":"p7","im_password":"pw"}"""))
        val sms = Robolectric.buildActivity(LoginSmsCodeActivity::class.java, codeScreen).setup().get()
        enterCode(sms, "1234")

        assertEquals(MainActivity::class.java.name, nextStarted(sms).component?.className)
        val loginData = sentData(server.takeRequest())
        assertEquals("1234", loginData.get("verify_code").asString)
        assertEquals("tk-7", UserPrefs.create().getUserInfo()?.token)
    }

    @Test
    fun theCodeScreenWaitsForTheAgreementAndOpensWhenACodeWasAlreadySent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_phone).setText("13800000000")
        login.findViewById<android.view.View>(R.id.btnGetSmsCode).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(login.getString(R.string.agreement_unchecked), ShadowToast.getTextOfLatestToast())
        // No request count is a sign that the refusal happened before any call.
        assertEquals(0, server.requestCount)

        // A result of 1 with a message still opens the code screen. Here the phone field's DONE
        // action stands in for the button.
        server.enqueue(encryptedReply("""{"result":1,"message":"短信已发送，请勿重发","data":null}"""))
        login.findViewById<android.view.View>(R.id.ivCheck).performClick()
        login.findViewById<EditText>(R.id.et_login_phone).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(LoginSmsCodeActivity::class.java.name, nextStarted(login).component?.className)
    }

    @Test
    fun signingOutClearsTheSessionAndOpensLogin() {
        signIn()
        server.enqueue(reply("null"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.tvLogout).performClick()

        assertEquals(LoginActivity::class.java.name, nextStarted(settings).component?.className)
        val request = server.takeRequest()
        assertEquals("/passenger-auth-server/login/logout", request.path)
        // The token from signIn travels in the token header of the logout call.
        assertEquals("tk-7", request.getHeader("token"))
        assertNull(UserPrefs.create().getUserInfo())
    }

    @Test
    fun aboutOpensTheAgreementsItLists() {
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        assertEquals("版本2.2.1", about.findViewById<android.widget.TextView>(R.id.tv_version_code).text.toString())
        about.findViewById<android.view.View>(R.id.ll_privacy_agreement).performClick()
        assertEquals(CommonUrl.Web.goOutAgreement, nextStarted(about).getStringExtra("INTENT_URL"))
        about.findViewById<android.view.View>(R.id.ll_privacy_agreement2).performClick()
        assertEquals(CommonUrl.Web.privateAgreement, nextStarted(about).getStringExtra("INTENT_URL"))
    }

    @Test
    fun deletingTheAccountAfterTheLastTripSendsTheCodeAndSignsOut() {
        signIn()
        // A last order marked completed lets deletion go on to its confirmation dialog, which the
        // loop below waits for.
        server.enqueue(reply("""{"order_no":"o-1","is_order_completed":1}"""))
        val logout = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        logout.findViewById<android.view.View>(R.id.btn_exit_login).performClick()
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("/service-order-customer/customer/get_order_by_user", server.takeRequest().path)
        server.enqueue(reply("null"))
        // The reply for the code request is queued before the dialog's neutral button starts it.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialog_neutral).performClick()

        val codeScreen = nextStarted(logout)
        assertEquals(LoginSmsCodeActivity::class.java.name, codeScreen.component?.className)
        val sms = Robolectric.buildActivity(LoginSmsCodeActivity::class.java, codeScreen).setup().get()
        assertEquals("/passenger-auth-server/login/verifyCode", server.takeRequest().path)
        server.enqueue(reply("null"))
        enterCode(sms, "1234")

        val loginScreen = nextStarted(sms)
        assertEquals(LoginActivity::class.java.name, loginScreen.component?.className)
        val writeoff = server.takeRequest()
        assertEquals("/passenger-auth-server/login/writeoff", writeoff.path)
        val data = sentData(writeoff)
        assertEquals("13800000000", data.get("phone").asString)
        // The token and the typed code go in the writeoff body next to the phone, and the stored
        // user is cleared afterwards.
        assertEquals("tk-7", data.get("token").asString)
        assertEquals("1234", data.get("verify_code").asString)
        assertNull(UserPrefs.create().getUserInfo())
    }

    @Test
    fun anUpdateWhoseDownloadFailedOrWasRemovedDownloadsAgain() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)
        val apk = "http://127.0.0.1:8760/_file/taxi.apk"
        // Robolectric numbers downloads from 0, a device from 1; the app reads 0 as none.
        manager.remove(manager.enqueue(DownloadManager.Request(Uri.parse(apk))))
        // This first call gets download id 1, which is then marked failed and reported complete to
        // the receiver.
        AppUpdateManager.prepareDownload(apk, "9.9.9")
        shadowOf(shadowOf(manager).getRequest(1)).status = DownloadManager.STATUS_FAILED
        AppUpdateManager.downloadReceiver!!.onReceive(RuntimeEnvironment.getApplication(),
            Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        AppUpdateManager.prepareDownload(apk, "9.9.9")
        // The count is 2: the failed request 1 plus the new request 2; the removed request 0 no
        // longer counts.
        assertEquals(2, shadowOf(manager).requestCount)

        manager.remove(2L)
        AppUpdateManager.prepareDownload(apk, "9.9.9")
        AppUpdateManager.prepareDownload(apk, "9.9.9")
        // Removing request 2 drops the count to 1. The next call enqueues a new download, and the
        // call after it finds that one and adds none, so the count is 2 again.
        assertEquals(2, shadowOf(manager).requestCount)
    }

    @Test
    fun aWholeCodePastedAfterOneTypedDigitSignsIn() {
        server.enqueue(reply("""{"id":7,"phone":"13800000000","token":"tk-7"}"""))
        // Any activity can host start; the code screen is built from the intent start leaves on
        // it.
        val host = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        LoginSmsCodeActivity.start(host, "13800000000")
        val sms = Robolectric.buildActivity(LoginSmsCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        enterCode(sms, "9")
        // Replacing the single typed digit with the whole code sends only "1234", using the one
        // queued reply.
        enterCode(sms, "1234")

        assertEquals(MainActivity::class.java.name, nextStarted(sms).component?.className)
        assertEquals("1234", sentData(server.takeRequest()).get("verify_code").asString)
    }
}
