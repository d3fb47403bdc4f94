package com.quavotia.taxipassenger.ui.activity.carrying

import app.startAtHostSetting
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.await
import app.carrying.CommentDialogHelper
import app.http.LoadStatus
import app.prefs.EvaluationPrefs
import app.util.EncryptUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.EvaluationInfo
import com.quadedex.respository.requestbody.SaveCommentBody
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The trip page's jobs through its view model and helpers, against a server at the host setting. */
@RunWith(RobolectricTestRunner::class)
class CarryingJobsTest {
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.startAtHostSetting()
    }

    @After
    fun stopServer() = server.shutdown()

    private fun reply(json: String) = MockResponse().setHeader("Content-Type", "application/json")
        .setBody("""{"encryptContent":"${EncryptUtil.encrypt(json)}"}""")

    private fun sentData(request: RecordedRequest): JsonObject {
        val sent = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        return JsonParser.parseString(EncryptUtil.decrypt(sent.get("encryptContent").asString))
            .asJsonObject.getAsJsonObject("data")
    }

    @Test
    fun ratingTheDriverSendsTheLevelAndTheCodesOfThePickedTags() {
        EvaluationPrefs.create().setEvaluationsFive(listOf(EvaluationInfo("51", "熟悉路线"), EvaluationInfo("52", "态度友好")))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var body: SaveCommentBody? = null
        val helper = CommentDialogHelper(activity)
        helper.showCommentDialog("order-1", "card-9") { body = it }
        shadowOf(Looper.getMainLooper()).idle()

        // the level starts at 超赞 (5); its second tag is picked
        ShadowDialog.getLatestDialog().apply {
            findViewById<TagFlowLayout>(R.id.flowLayout).getChildAt(1).performClick()
            findViewById<TextView>(R.id.tvConfirmCommit).performClick()
        }
        server.enqueue(reply("""{"result":0,"message":"ok","data":{"score":5}}"""))
        val viewModel = CarryingViewModel()
        viewModel.saveCommentTrigger.value = body
        val result = viewModel.submitCommentLive.await { it.status != LoadStatus.LOADING }

        val request = server.takeRequest()
        assertEquals("/service-order-evaluation/orderEvaluation/save", request.path)
        val data = sentData(request)
        assertEquals(5, data.get("score").asInt)
        assertEquals("超赞", data.get("scoremsg").asString)
        assertEquals("52,", data.get("evaluate").asString)
        assertEquals("card-9", data.get("serviceCardNo").asString)
        assertEquals(LoadStatus.SUCCESS, result.status)
    }

    @Test
    fun cancellingBeforeAndAfterADriverAcceptsSendsItsReason() {
        server.enqueue(reply("""{"result":0,"message":"ok","data":true}"""))
        server.enqueue(reply("""{"result":0,"message":"ok","data":true}"""))
        val viewModel = CarryingViewModel()
        viewModel.orderId = "order-2"

        viewModel.unacceptedTrigger.value = true
        viewModel.unacceptedLive.await { it.status != LoadStatus.LOADING }
        viewModel.acceptedTrigger.value = true
        val accepted = viewModel.acceptedLive.await { it.status != LoadStatus.LOADING }

        val first = server.takeRequest()
        assertEquals("/service-order-customer/customer/cancel_order", first.path)
        assertEquals("还未接单", sentData(first).get("cancel_reason").asString)
        val second = sentData(server.takeRequest())
        assertEquals("已经接单", second.get("cancel_reason").asString)
        assertEquals("order-2", second.get("order_no").asString)
        assertEquals(LoadStatus.SUCCESS, accepted.status)
    }
}
