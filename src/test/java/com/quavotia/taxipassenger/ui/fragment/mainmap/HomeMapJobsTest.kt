/*
 * Robolectric tests of the main screen against a MockWebServer. The server's dispatcher decrypts
 * each request and records its body under the last path segment and again under segment:position.
 * It answers with an encrypted JSON envelope filled from the replies map. @Before fixes the device
 * position, stores consent and a signed-in user, runs AppInitializer, grants location permissions
 * and points the app at the server. Each test fills replies, opens MainActivity and calls waitFor,
 * which pumps the main looper until the named request is recorded. The test then checks the
 * request fields, markers, banners or the next started activity.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import app.openTapGate
import app.decryptedBody
import app.encryptedReply
import app.startAtHostSetting
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.MapFragment
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.google.gson.JsonObject
import com.quadedex.respository.model.HomeBannerItemNewBean
import com.quadedex.respository.model.HomeNoticeBean
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.AppInitializer
import com.youth.banner.Banner
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/** The home map's jobs in the main screen, against a server at the host setting. */
@RunWith(RobolectricTestRunner::class)
class HomeMapJobsTest {
    private val server = MockWebServer()
    /**
     * Canned data keyed by path segment or segment:position; a request with no matching key gets
     * data null.
     */
    private val replies = ConcurrentHashMap<String, String>()
    /**
     * The server's dispatch thread writes these while the test thread reads them, hence concurrent
     * maps.
     */
    private val sent = ConcurrentHashMap<String, JsonObject>()

    @Before
    fun start() {
        System.setProperty(LocationClient.POSITION_PROPERTY, "36.0612,103.8418")
        // Consent and a signed-in user are stored before init and before MainActivity opens, so
        // the screen starts agreed and signed in.
        ConfigPrefs.create().setUserAgreed(true)
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))
        AppInitializer(RuntimeEnvironment.getApplication()).init()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openTapGate()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The key is the path text after the last slash, so a path ending in /notice
                // records under notice.
                val path = request.path!!.substringAfterLast('/')
                sent[path] = request.decryptedBody()
                // Read from the decrypted body's data object; with no data or no position it is
                // null, giving keys like get_nearby_vehicles_list:null.
                val position = sent[path]!!.getAsJsonObject("data")?.get("position")?.asString
                sent["$path:$position"] = sent[path]!!
                // A segment:position reply beats a segment-only one, so banner with position
                // home_banner_fixed takes replies["banner:home_banner_fixed"]; with neither key,
                // data is JSON null.
                val json = """{"result":0,"message":"ok","data":${replies["$path:$position"] ?: replies[path] ?: "null"}}"""
                return encryptedReply(json)
            }
        }
        server.startAtHostSetting()
    }

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty(LocationClient.POSITION_PROPERTY)
    }

    private fun openHome(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Polls for up to 5 s of wall-clock time, idling the main looper between checks, since the
     * request crosses the server thread and the main looper.
     */
    private fun waitFor(path: String): JsonObject {
        val deadline = System.currentTimeMillis() + 5000
        while (sent[path] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // About 200 ms of further idling lets the reply be handled and shown before the test
        // inspects the UI.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Throws NullPointerException if the request never arrived; otherwise returns the body's
        // data object, not the whole body.
        return sent[path]!!.getAsJsonObject("data")
    }

    @Test
    fun aLocationFixAsksForTheTaxisNearItAndShowsEachAsAMarker() {
        replies["get_nearby_vehicles_list"] = """[
            {"latitude":"36.0630","longitude":"103.8400","angle":"90","source":"1","status":"1","car_no":"甘A·T1001"},
            {"latitude":"36.0590","longitude":"103.8450","angle":"180","source":"2","status":"1","car_no":"甘A·T1002"}]"""
        val activity = openHome()

        val query = waitFor("get_nearby_vehicles_list")
        // The query carries the fixed property position unchanged, as strings.
        assertEquals("36.0612", query.get("latitude").asString)
        assertEquals("103.8418", query.get("longitude").asString)
        val map = (activity.fragmentManager.findFragmentById(R.id.mapView) as MapFragment).baiduMap
        // The box from 36.0,103.7 to 36.2,103.9 holds both vehicles, such as 36.0630,103.8400, so
        // the list must be exactly them in reply order.
        val markers = map.getMarkersInBounds(LatLngBounds.Builder().include(LatLng(36.0, 103.7)).include(LatLng(36.2, 103.9)).build())
        assertEquals(listOf(36.0630 to 103.8400, 36.0590 to 103.8450), markers.map { it.position.latitude to it.position.longitude })
    }

    @Test
    fun theHomeNoticeAndTheBroadcastAndFixedBannersShowTheirReplies() {
        replies["notice:reminder"] = """[{"title":"节假日期间叫车需求较大，请提前叫车","position":"reminder"}]"""
        replies["banner:home_banner_broadcast"] = """[{"title":"出行优惠","imgUrl":"http://127.0.0.1/b2.png","linkUrl":""}]"""
        replies["banner:home_banner_fixed"] = """[{"title":"邀请有礼","imgUrl":"http://127.0.0.1/b4.png","linkUrl":""}]"""
        val view = openHome().findViewById<View>(R.id.fragment_main)
        waitFor("notice:reminder")
        waitFor("banner:home_banner_broadcast")
        waitFor("banner:home_banner_fixed")

        val notices = view.findViewById<Banner<*, *>>(R.id.banner_top_news).adapter
        assertEquals("节假日期间叫车需求较大，请提前叫车", (notices.getRealData(0) as HomeNoticeBean).title)
        val broadcast = view.findViewById<Banner<*, *>>(R.id.banner_work_ad)
        assertEquals(View.VISIBLE, broadcast.visibility)
        assertEquals("出行优惠", (broadcast.adapter.getRealData(0) as HomeBannerItemNewBean).title)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_animation1).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_animation2).visibility)
    }

    @Test
    fun aDestinationPickedInTheSearchOpensTheTripPageWhichShowsTheEstimate() {
        replies["get_order_by_user"] = """{"is_order_completed":1,"order_no":"o-0","order_current_status":{"key":"300"}}"""
        replies["prophesy"] = "\"18.60\""
        val home = openHome()
        waitFor("get_nearby_vehicles_list")
        // Clearing the record makes the next waitFor wait for a request sent after the tap, not
        // one from opening the screen.
        sent.clear()
        home.findViewById<View>(R.id.ll_end).performClick()
        waitFor("get_order_by_user")

        val search = home.supportFragmentManager.fragments.filterIsInstance<MainMapFragment>().single().childFragmentManager.fragments
            .filterIsInstance<MapSearchFragment>().single().requireView()
        // Advances 200 ms so delayed work queued as the search opens runs before the text is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        search.findViewById<EditText>(R.id.et_search).setText("兰州站")
        shadowOf(Looper.getMainLooper()).idle()
        val results = search.findViewById<RecyclerView>(R.id.searchRecyclerView)
        // Clicks the row whose item_poi_name reads 兰州站; first throws NoSuchElementException if no
        // row matches.
        results.children.first { (it as? ViewGroup)?.findViewById<TextView>(R.id.item_poi_name)?.text == "兰州站" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val trip = shadowOf(home).nextStartedActivity
        val data = trip.getParcelableExtra<CarryIntentData>("EXTRA_ORDER_INFO")!!
        assertEquals("兰州站", data.endPointInfo?.locationName)
        // The captured intent builds CarryingActivity directly, since Robolectric only records
        // started activities and does not launch them.
        val carrying = Robolectric.buildActivity(CarryingActivity::class.java, trip).setup().get()
        val estimate = waitFor("prophesy")
        // A distance above 0 shows that the estimate request carries a trip length.
        assertTrue(estimate.get("distance").asDouble > 0)
        assertTrue(carrying.findViewById<TextView>(R.id.tv_estimated_price).text.contains("18.60"))
    }

    @Test
    fun closingTheSearchBeforeItsAnswerArrivesDropsTheAnswer() {
        replies["get_order_by_user"] = """{"is_order_completed":1,"order_no":"o-0","order_current_status":{"key":"300"}}"""
        val home = openHome()
        waitFor("get_nearby_vehicles_list")
        home.findViewById<View>(R.id.ll_end).performClick()
        waitFor("get_order_by_user")
        val mainMap = home.supportFragmentManager.fragments.filterIsInstance<MainMapFragment>().single()
        val search = mainMap.childFragmentManager.fragments.filterIsInstance<MapSearchFragment>().single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // The text is set and the fragment dismissed in one turn, so any answer to that text can
        // only arrive after the dismissal.
        search.requireView().findViewById<EditText>(R.id.et_search).setText("兰州站")
        search.dismiss()
        // Applies the dismissal now, so the idle that follows runs any late work against a
        // fragment whose view is gone.
        mainMap.childFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        // Passes only if the view is gone and nothing threw while idling after the dismissal.
        assertNull(search.view)
    }
}
