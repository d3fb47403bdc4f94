/*
 * Drives the trip page's jobs under Robolectric against a MockWebServer. Some tests queue
 * encrypted replies in order and read each request back with takeRequest. Others call
 * serveReplies, which installs a dispatcher that answers every endpoint from the replies map and
 * records each decrypted data object in sent. waitFor then pumps the main looper until an endpoint
 * has been hit, and orderMovesOn swaps replies and advances the clock, so a test can follow the
 * order's status polling one step at a time. The remaining tests drive the map helper, the
 * reverse-geocode handler, the pay dialog hookup and the speech player directly.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import app.decryptedBody
import app.encryptedReply
import app.startAtHostSetting
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.await
import app.carrying.CommentDialogHelper
import app.http.LoadStatus
import app.prefs.EvaluationPrefs
import com.google.gson.JsonObject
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
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import pay.PayDialogHelper
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import app.openTapGate
import com.alipay.sdk.app.PayTask
import com.baidu.location.LocationClient
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.activity.donepay.OrderPayDoneActivity
import com.quavotia.taxipassenger.utils.AppInitializer
import com.quavotia.taxipassenger.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.mockwebserver.Dispatcher
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import app.ui.IntervalGate
import androidx.lifecycle.ViewModelProvider
import android.media.MediaPlayer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Polyline
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quavotia.taxipassenger.data.DriverTrajectory
import com.quavotia.taxipassenger.utils.BCarryingHelper
import com.quavotia.taxipassenger.utils.ReverseGeoCodeHandler
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowMediaPlayer
import tts.TtsManager
import webbridge.OrderCallback

/** The trip page's jobs through its view model and helpers, against a server at the host setting. */
@RunWith(RobolectricTestRunner::class)
class CarryingJobsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server and its own
     * replies and sent maps.
     */
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.startAtHostSetting()
    }

    @After
    fun stopServer() = server.shutdown()

    private fun reply(json: String) = encryptedReply(json)

    /**
     * Replies go out through encryptedReply and requests come back through decryptedBody; the
     * app's payload sits under the data key of the decrypted body.
     */
    private fun sentData(request: RecordedRequest): JsonObject = request.decryptedBody().getAsJsonObject("data")

    @Test
    fun ratingTheDriverSendsTheLevelAndTheCodesOfThePickedTags() {
        // The tags offered for level five are stored before the dialog is built, so the flow
        // layout's children at index 0 and 1 carry codes 51 and 52.
        EvaluationPrefs.create().setEvaluationsFive(listOf(EvaluationInfo("51", "熟悉路线"), EvaluationInfo("52", "态度友好")))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var body: SaveCommentBody? = null
        val helper = CommentDialogHelper(activity)
        // The dialog hands its SaveCommentBody to this callback on confirm; the test then passes
        // the body to the view model itself.
        helper.showCommentDialog("order-1", "card-9") { body = it }
        shadowOf(Looper.getMainLooper()).idle()

        // the level starts at 超赞 (5); its second tag is picked
        ShadowDialog.getLatestDialog().apply {
            findViewById<TagFlowLayout>(R.id.flowLayout).getChildAt(1).performClick()
            findViewById<TextView>(R.id.tvConfirmCommit).performClick()
        }
        // The reply is queued before the trigger fires the save call.
        server.enqueue(reply("""{"result":0,"message":"ok","data":{"score":5}}"""))
        val viewModel = CarryingViewModel()
        viewModel.saveCommentTrigger.value = body
        // await returns the first value that is past LOADING, whether it succeeded or failed.
        val result = viewModel.submitCommentLive.await { it.status != LoadStatus.LOADING }

        val request = server.takeRequest()
        assertEquals("/service-order-evaluation/orderEvaluation/save", request.path)
        val data = sentData(request)
        assertEquals(5, data.get("score").asInt)
        assertEquals("超赞", data.get("scoremsg").asString)
        // Each picked tag code is followed by a comma, so picking only the tag at index 1 (code
        // 52) gives "52,".
        assertEquals("52,", data.get("evaluate").asString)
        assertEquals("card-9", data.get("serviceCardNo").asString)
        assertEquals(LoadStatus.SUCCESS, result.status)
    }

    @Test
    fun cancellingBeforeAndAfterADriverAcceptsSendsItsReason() {
        // Both replies are served in queue order: the first answers the cancel before acceptance,
        // the second the cancel after it.
        server.enqueue(reply("""{"result":0,"message":"ok","data":true}"""))
        server.enqueue(reply("""{"result":0,"message":"ok","data":true}"""))
        val viewModel = CarryingViewModel()
        viewModel.orderId = "order-2"

        viewModel.unacceptedTrigger.value = true
        // Waiting for the first result before firing the second trigger keeps the two requests in
        // a known order for takeRequest.
        viewModel.unacceptedLive.await { it.status != LoadStatus.LOADING }
        viewModel.acceptedTrigger.value = true
        val accepted = viewModel.acceptedLive.await { it.status != LoadStatus.LOADING }

        val first = server.takeRequest()
        assertEquals("/service-order-customer/customer/cancel_order", first.path)
        // The two cancellations are told apart only by their fixed cancel_reason.
        assertEquals("还未接单", sentData(first).get("cancel_reason").asString)
        val second = sentData(server.takeRequest())
        assertEquals("已经接单", second.get("cancel_reason").asString)
        assertEquals("order-2", second.get("order_no").asString)
        assertEquals(LoadStatus.SUCCESS, accepted.status)
    }

    /**
     * The maps are concurrent because the dispatcher runs on the server's threads while the test
     * thread reads and removes entries. Both are keyed by the last path segment.
     */
    private val replies = ConcurrentHashMap<String, String>()
    private val sent = ConcurrentHashMap<String, JsonObject>()

    /** A signed-in user, and a server answering each endpoint (by its last path part) from replies. */
    private fun serveReplies() {
        // The position is given in the same latitude,longitude form as the points the tests build.
        System.setProperty(LocationClient.POSITION_PROPERTY, "36.0612,103.8418")
        ConfigPrefs.create().setUserAgreed(true)
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))
        AppInitializer(RuntimeEnvironment.getApplication()).init()
        openTapGate()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only the last segment is used as the key, so an endpoint with no entry in
                // replies is answered with data null.
                val path = request.path!!.substringAfterLast('/')
                // A later request to the same endpoint overwrites the earlier record until waitFor
                // removes it.
                sent[path] = sentData(request)
                return reply("""{"result":0,"message":"ok","data":${replies[path] ?: "null"}}""")
            }
        }
    }

    /**
     * Pumps the main looper every 10 ms until the endpoint has been recorded or 5000 ms have
     * passed. It then runs 20 more rounds (about 200 ms) so the reply can reach the views, and
     * removes the record, so the next waitFor on that path needs a new request. If nothing arrived
     * in time, the !! throws.
     */
    private fun waitFor(path: String): JsonObject {
        val deadline = System.currentTimeMillis() + 5000
        while (sent[path] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return sent.remove(path)!!
    }

    /**
     * Builds the processing-order reply for a status key, with a fixed charge of 23.50 and
     * pay_type 1.
     */
    private fun status(key: String) = """{"status":{"key":"$key"},"current_point":{},"order_charge":{"pay_type":1,"amount":"23.50","pay_amount":"23.50"}}"""

    /**
     * The value is in seconds; it is sent as decisionTime and multiplied by 1000 to make the Date
     * in the free-cancel check.
     */
    private val freeCancelEndSeconds = 1796000000L

    /** The order moves on to the status: the next poll and the detail it reloads show it. */
    private fun orderMovesOn(key: String) {
        // Both replies are swapped before the clock moves. The two-second idleFor lets the page's
        // polling fire; the status poll then reloads the detail, which is why the waits come in
        // this order.
        replies["get_base_info_by_order"] = """{"order_id":"o-9","status":"$key","charge_type":1,"driver_last_name":"王","car_no":"甘A12345","decisionTime":"$freeCancelEndSeconds"}"""
        replies["get_processing_order"] = status(key)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("get_processing_order")
        waitFor("get_base_info_by_order")
    }

    @Test
    fun callingATaxiSubmitsThePointsAndTheCallingPageFollowsTheNewOrder() {
        serveReplies()
        replies["post_order"] = """{"order_id":"o-9"}"""
        replies["get_base_info_by_order"] = """{"order_id":"o-9","status":"000","charge_type":1}"""
        replies["get_processing_order"] = status("000")
        val here = UseLatLonPoint(36.0612, 103.8418, "西关")
        // The pickup and the third point are the same place, and the destination is the second
        // point.
        val trip = CarryIntentData(null, here, UseLatLonPoint(36.03, 103.85, "兰州站"), here)
        val carrying = Robolectric.buildActivity(CarryingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CarryingActivity::class.java).putExtra("EXTRA_ORDER_INFO", trip)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        carrying.findViewById<View>(R.id.tv_call_taxi).performClick()
        // post_order answers with order o-9, and the page's next detail and status requests each
        // send that number as order_no.
        val order = waitFor("post_order")
        assertEquals("兰州站", order.getAsJsonObject("end_point").get("address_name").asString)
        assertEquals("o-9", waitFor("get_base_info_by_order").get("order_no").asString)
        assertEquals("o-9", waitFor("get_processing_order").get("order_no").asString)
        assertTrue(carrying.findViewById<View>(R.id.waitReceiveOrderLayout).isShown)

        val status = carrying.findViewById<TextView>(R.id.tv_carrying_status)
        // The order then moves through statuses 100, 201 and 202, and each step is checked against
        // the page's layouts and texts.
        orderMovesOn("100")
        assertTrue(carrying.findViewById<View>(R.id.carryStatusLayout).isShown)
        assertEquals("王师傅", carrying.findViewById<TextView>(R.id.tv_driver_name).text.toString())
        assertEquals(carrying.getString(2131690067), status.text.toString())
        // The free-cancel time is formatted in the JVM's default zone.
        val freeCancelEnd = SimpleDateFormat("HH:mm").format(Date(freeCancelEndSeconds * 1000))
        assertTrue(carrying.findViewById<TextView>(R.id.tv_order_time).text.contains("3分钟 ($freeCancelEnd)内可免费取消"))
        orderMovesOn("201")
        assertEquals(carrying.getString(R.string.jihaoanquandai), status.text.toString())
        // Changing the destination is tried while the status is 201, and it opens the search
        // fragment by its tag.
        carrying.findViewById<View>(R.id.tv_change_end_point).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(carrying.supportFragmentManager.findFragmentByTag("MapSearchFragment") != null)
        orderMovesOn("202")
        assertTrue(carrying.findViewById<View>(R.id.tv_use_feedback).isShown)
    }

    @Test
    fun payingAnOrderThatWaitsForPaymentLeadsToTheRatingOnceTheStatusShowsPaid() {
        serveReplies()
        // Status 300 is the order that waits for payment; the other replies cover the amount, the
        // pay order and the payment confirmation.
        replies["get_base_info_by_order"] = """{"order_id":"o-5","status":"300","charge_type":1}"""
        replies["get_processing_order"] = status("300")
        replies["amount"] = """{"amount":"23.50"}"""
        replies["alipay"] = """{"security_key":"k-1","order_no":"o-5","trans_no":"t-1"}"""
        replies["confirm_pay_result"] = """{"status":4}"""
        val carrying = Robolectric.buildActivity(CarryingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CarryingActivity::class.java)
                .putExtra("EXTRA_ORDER_INFO", CarryIntentData.createForOrderId("o-5"))).setup().get()
        waitFor("get_processing_order")
        // The safe call lets the test go on whether or not loading the order showed a dialog.
        ShadowDialog.getLatestDialog()?.dismiss()

        carrying.findViewById<View>(R.id.tv_go_pay).performClick()
        assertEquals("o-5", waitFor("amount").get("orderId").asString)
        // PayTask state is shared across tests, so the finally block resets it even when an
        // assertion fails.
        PayTask.setPaidForTest(true)
        try {
            ShadowDialog.getLatestDialog().apply {
                findViewById<View>(R.id.dialog_pay_layout_jinglan).performClick()
                findViewById<View>(R.id.tv_recharge_confim).performClick()
            }
            // The option clicked in the dialog is sent as pay_type "1".
            assertEquals("1", waitFor("alipay").get("pay_type").asString)
            // The trans_no from the alipay reply comes back as transaction_no, and status 4 from
            // confirm_pay_result leads to the pay-done page.
            assertEquals("t-1", waitFor("confirm_pay_result").get("transaction_no").asString)
            assertEquals(OrderPayDoneActivity::class.java.name, shadowOf(carrying).nextStartedActivity.component!!.className)
        } finally {
            PayTask.setPaidForTest(false)
        }
        // Only after the replies switch to status 400 does the page show the trip as over, ask
        // queryByOrderId and open the rating dialog.
        replies["get_base_info_by_order"] = """{"order_id":"o-5","status":"400","charge_type":1,"pay_amount":"23.50"}"""
        replies["get_processing_order"] = status("400")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("get_processing_order")
        assertEquals("本次行程已结束", carrying.findViewById<TextView>(R.id.tv_carrying_status).text.toString())
        waitFor("queryByOrderId")
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirmCommit) != null)
    }

    @Test
    fun aWeChatPayResponseOfSuccessReachesTheTripPagesPayDialog() {
        serveReplies()
        val carrying = Robolectric.buildActivity(CarryingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CarryingActivity::class.java)
                .putExtra("EXTRA_ORDER_INFO", CarryIntentData.createForOrderId("o-6"))).setup().get()
        carrying.showPayDialog("12.00")
        val weChat = ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.dialog_pay_cb_weixin)
        // The checkbox is unticked and payment is blocked first, so the assertions show that the
        // success response restored both.
        weChat.isChecked = false
        PayDialogHelper.payAllowed = false

        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // An errCode of 0 is the WeChat SDK's success code.
        entry.onResp(PayResp().apply { errCode = 0 })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(entry.isFinishing)
        assertTrue(PayDialogHelper.payAllowed)
        assertTrue(weChat.isChecked)
    }

    /**
     * Reads BaiduMap's private overlays list by reflection and counts the Polyline entries in it.
     */
    private fun polylines(map: BaiduMap) =
        (BaiduMap::class.java.getDeclaredField("overlays").apply { isAccessible = true }.get(map) as List<*>).count { it is Polyline }

    @Test
    fun eachRouteSearchDrawsItsLineOnce() {
        val map = MapView(RuntimeEnvironment.getApplication()).map
        val helper = BCarryingHelper(RuntimeEnvironment.getApplication(), map)
        helper.setPoints(UseLatLonPoint(36.0612, 103.8418, "西关"), UseLatLonPoint(36.03, 103.85, "兰州站"))
        helper.searchDrivingRoute()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, polylines(map))
        helper.searchWalkingRoute(UseLatLonPoint(36.062, 103.842, "路口"), UseLatLonPoint(36.0612, 103.8418, "西关"))
        shadowOf(Looper.getMainLooper()).idle()
        // The walking search adds its own line and keeps the driving one, so the count goes from 1
        // to 2.
        assertEquals(2, polylines(map))
    }

    @Test
    fun theDriversTrajectoryIsDrawnAgainOnEachRedrawAndWithoutAMap() {
        val trip = listOf(DriverTrajectory(listOf(DriverTrajectory.Step(listOf(
            DriverTrajectory.Coord(36.0612, 103.8418), DriverTrajectory.Coord(36.03, 103.85))))))
        // drawTrajectory returns true even when no map is given.
        assertTrue(BCarryingHelper(RuntimeEnvironment.getApplication(), null).drawTrajectory(trip, null))
        val map = MapView(RuntimeEnvironment.getApplication()).map
        val helper = BCarryingHelper(RuntimeEnvironment.getApplication(), map)
        helper.redraw(trip)
        helper.redraw(trip)
        // Two redraws leave a single polyline, so each redraw replaces the line drawn before it.
        assertEquals(1, polylines(map))
    }

    @Test
    fun aDroppedOrAnsweredDestinationChangeLeavesTheNextLookupToTheOrdersEndPoint() {
        val calls = mutableListOf<String>()
        val handler = ReverseGeoCodeHandler(RuntimeEnvironment.getApplication(), object : OrderCallback {
            override fun submitOrder(requestBody: InitiateOrderRequestBody) { calls += "submit" }
            override fun onOrderError(errorMsg: String) { calls += "error" }
            override fun changeEndPoint(mChangeEndPointBody: ChangeEndPointBody) { calls += "change" }
        })
        handler.centerPoint = UseLatLonPoint(36.03, 103.85, "兰州站")
        val square = UseLatLonPoint(36.0612, 103.8418, "东方红广场")
        openTapGate()
        // The expected calls show that asking the gate right after opening it uses it up. The
        // change that follows is therefore dropped, and the next lookup submits an order for
        // centerPoint.
        IntervalGate.isIntervalElapsed()
        handler.changeEndPoint("o-1", square)
        handler.requestReverseGeocode(false, true)
        shadowOf(Looper.getMainLooper()).idle()
        // With the gate reopened, the change is passed to changeEndPoint. The lookup after that
        // submits again, so the pending change is cleared once it has been answered.
        openTapGate()
        handler.changeEndPoint("o-1", square)
        shadowOf(Looper.getMainLooper()).idle()
        handler.requestReverseGeocode(false, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("submit", "change", "submit"), calls)
    }

    @Test
    fun theTripPagesStreamsLetGoOfItOnceItIsDestroyed() {
        serveReplies()
        val controller = Robolectric.buildActivity(CarryingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CarryingActivity::class.java)
                .putExtra("EXTRA_ORDER_INFO", CarryIntentData.createForOrderId("o-7"))).setup()
        val viewModel = ViewModelProvider(controller.get())[CarryingViewModel::class.java]
        // The page observes the status stream while alive; after destroy, neither it nor the route
        // stream has observers.
        assertTrue(viewModel.processStatusLive.hasObservers())
        controller.pause().stop().destroy()
        assertFalse(viewModel.processStatusLive.hasObservers())
        assertFalse(viewModel.routeInfoLive.hasObservers())
    }

    @Test
    fun aNewPromptReleasesThePlayerOfTheOneBefore() {
        val tts = TtsManager.getInstance()
        // The player is private, so it is read by reflection after each play.
        val player = TtsManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        tts.play("audio_order_success.m4a", false)
        val first = player.get(tts) as MediaPlayer
        tts.play("audio_order_success.m4a", false)
        // Playing a second prompt releases the first player, which leaves its shadow in the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
    }
}
