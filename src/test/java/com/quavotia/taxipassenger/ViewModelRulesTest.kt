/*
 * Checks rules inside several view models, going through the real repositories to a MockWebServer.
 * Each test queues plain success envelopes, triggers the model, and awaits its LiveData past
 * LOADING. It then reads the recorded requests in the order they came and decrypts their data
 * block. The rules covered are the coupon tab requests, the popup's rule and once-a-day limit, the
 * pay channel by type, the trip month and change detection, and history ordering on the main map.
 */
package com.quavotia.taxipassenger

import app.decryptedBody
import app.startAtHostSetting
import app.await
import app.db.entity.AddressEntity
import app.http.LoadStatus
import app.prefs.UserPrefs
import app.repository.ConfigRepository
import app.repository.NearTaxiRepository
import app.ui.CalendarWrapper
import com.google.gson.JsonObject
import com.quadedex.respository.model.SearchAddressList
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.ad.AdViewModel
import com.quavotia.taxipassenger.data.CouponIntentData
import com.quavotia.taxipassenger.ui.activity.coupon.CouponViewModel
import com.quavotia.taxipassenger.ui.activity.order.pay.PayViewModel
import com.quavotia.taxipassenger.ui.activity.trip.MyTripViewModel
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapViewModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The view models' own rules, through the repositories against a local server where the host setting points.
 */
@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.startAtHostSetting()
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Each call queues exactly one unencrypted reply. The server hands replies out in order, so a
     * test queues one for every request it expects to be answered.
     */
    private fun reply(data: String) = server.enqueue(MockResponse().setHeader("Content-Type", "application/json")
        .setBody("""{"result":0,"message":"ok","data":$data}"""))

    /** The request's "data", decrypted. */
    private fun RecordedRequest.data(): JsonObject = decryptedBody().getAsJsonObject("data")

    @Test
    fun couponTabsAskForOrderCouponsThenUsedThenPastDue() {
        val model = CouponViewModel(CouponIntentData.createWithCode("T100", null))
        assertEquals(listOf(0, 1, 2), model.getCouponTabs().map { it.type })
        // One reply per tab and a wait after each keeps the three requests in tab order on the
        // server.
        for (type in 0..2) {
            reply("[]")
            model.requestCoupons(type)
            model.getCouponLive(type).await { it.status != LoadStatus.LOADING }
        }

        // Tab 0 asks for the coupons usable on the order code given to the model.
        val forOrder = server.takeRequest()
        assertEquals("/service-coupon/coupon/code/getAvailableCodeList", forOrder.path)
        assertEquals("T100", forOrder.data()["orderCode"].asString)
        // The next two requests are told apart only by their flags: tab 1 sends 1 and 1, tab 2
        // sends 0 and 1.
        val flags = List(2) { server.takeRequest().data().let { it["useFlag"].asInt to it["validFlag"].asInt } }
        assertEquals(listOf(1 to 1, 0 to 1), flags)
    }

    @Test
    fun popupsLoadUnlessTheRuleIsZeroOrTheyWereShownToday() {
        val model = AdViewModel()
        val statuses = mutableListOf<LoadStatus>()
        // Every status is recorded, so any request would add a LOADING entry. Exactly LOADING then
        // SUCCESS proves only one request went out.
        model.newBannerList.observeForever { statuses.add(it.status) }
        reply("[]")

        // Rule 0 must block the request and rule 1 must let it through. After saveBannerAdDate, a
        // further request on the same day must be blocked again.
        model.saveBannerAdRule("0")
        model.requestBannerIfNeeded()
        model.saveBannerAdRule("1")
        model.requestBannerIfNeeded()
        model.newBannerList.await { it.status != LoadStatus.LOADING }
        model.saveBannerAdDate()
        model.requestBannerIfNeeded()

        assertEquals(listOf(LoadStatus.LOADING, LoadStatus.SUCCESS), statuses)
        assertEquals("home_popup", server.takeRequest().data()["position"].asString)
    }

    @Test
    fun payTypeChoosesTheChannel() {
        val model = PayViewModel()
        for (type in listOf("1", "2", "3")) {
            reply("{}")
            // Types 1, 2 and 3 each send a request, and type 3 must use the same path as type 1.
            model.setPayType(type)
            model.requestPay("P1", "10.0.0.2", null)
            model.payOrder.await { it.status != LoadStatus.LOADING }
        }
        // No reply is queued for type 9, and a requestCount of 3 shows that it sent nothing.
        model.setPayType("9")
        model.requestPay("P1", "10.0.0.2", null)

        val paths = List(3) { server.takeRequest().path }
        assertEquals(listOf("alipay", "wechat", "alipay").map { "/service-order-customer/customer/pay/$it" }, paths)
        assertEquals(3, server.requestCount)
    }

    @Test
    fun tripsAreAskedByMonthAndAChangedMonthIsNoticed() {
        val model = MyTripViewModel()
        // month 2 must be sent as month 03, so the wrapper's month counts from 0.
        val calendar = CalendarWrapper().apply { year = 2024; month = 2; dayOfMonth = 15 }
        reply("[]")
        // Two replies are queued though only one request is awaited, so the second requestTrips
        // still has an answer if it sends.
        reply("[]")

        model.requestTrips(true, calendar, 1, "ALL")
        model.tripListData.await { it.status != LoadStatus.LOADING }
        assertEquals("2024-03", server.takeRequest().data()["month"].asString)
        // isRequestUnchanged is compared with the last request's arguments. It must turn false
        // right after the second call with a new month, without waiting for a reply.
        assertTrue(model.isRequestUnchanged())
        calendar.month = 3
        model.requestTrips(false, calendar, 1, "ALL")
        assertFalse(model.isRequestUnchanged())
    }

    @Test
    fun aPickedPlaceMovesUpAndARecommendedOneIsCopiedIntoHistory() {
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 5))
        // The recommended place is stored through the config repository, which is where
        // getRecommendedAddresses reads it from below.
        ConfigRepository().saveSearchAddresses(listOf(SearchAddressList("东站", latitude = 30.29, longitude = 120.21)))
        val places = NearTaxiRepository()
        places.saveAddress(AddressEntity(userId = 5, name = "西湖", latitude = 30.25, longitude = 120.15))
        places.saveAddress(AddressEntity(userId = 5, name = "灵隐寺", latitude = 30.24, longitude = 120.10))
        val model = MainMapViewModel()

        // History starts with the later save first, and picking the last entry must move it to the
        // top.
        model.selectHistoryItem(model.historyList.await { it.size == 2 }.last())
        assertEquals(listOf("西湖", "灵隐寺"), model.historyList.await { it.first().name == "西湖" }.map { it.name })
        val station = places.getRecommendedAddresses().await { it.isNotEmpty() }.single()
        // Picking a recommended place must copy it to the top of history, leave it in the
        // recommended list (still one entry), and set selectedPoint to its coordinates.
        model.selectHistoryItem(station)

        // The copied entry is compared by title when it has one, otherwise by name.
        assertEquals(listOf("东站", "西湖", "灵隐寺"), model.historyList.await { it.size == 3 }.map { it.title ?: it.name })
        assertEquals(1, places.getRecommendedAddresses().await().size)
        assertEquals(30.29, model.selectedPoint.value!!.latitude, 0.0)
    }
}
