/*
 * Robolectric tests that drive the coupon, trip, feedback, complaint and events screens against a
 * MockWebServer, then check both what each screen sent and what it shows. The dispatcher answers
 * every path with the canned JSON in replies, wrapped in a success envelope. It records each
 * request's full path and decrypted body in requests, which sent() reads back. Each test fills
 * replies before opening a screen, because screens ask on setup, then polls the main looper with
 * idleUntil until the expected request or rows appear. Setup stores user agreement and a signed-in
 * user, whose id and phone turn up in later request bodies.
 */
package com.quavotia.taxipassenger.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import app.openTapGate
import app.startAtHostSetting
import app.util.EncryptUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.SelectCouponEvent
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.data.CouponIntentData
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintActivity
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintAdapter
import com.quavotia.taxipassenger.ui.activity.coupon.CouponActivity
import com.quavotia.taxipassenger.ui.activity.feedback.FeedBackActivity
import com.quavotia.taxipassenger.ui.activity.feedback.FeedBackRecordActivity
import com.quavotia.taxipassenger.ui.activity.message.MessageCenterActivity
import com.quavotia.taxipassenger.ui.activity.settings.AboutAppActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.action.ActionListFragment
import com.quavotia.taxipassenger.ui.fragment.coupon.CouponListFragment
import com.quavotia.taxipassenger.utils.AppInitializer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/** The list screens' jobs, each started as its caller starts it, against a server at the host setting. */
@RunWith(RobolectricTestRunner::class)
class ListJobsTest {
    private val server = MockWebServer()
    /**
     * Keyed by path without its query string; a path with no entry is answered with data null.
     */
    private val replies = mutableMapOf<String, String>()
    /**
     * Copy-on-write because MockWebServer dispatches on its own threads while the test thread
     * reads; each entry is the full path with query and the decrypted body, or "" when there was
     * none.
     */
    private val requests = CopyOnWriteArrayList<Pair<String, String>>()

    @Before
    fun start() {
        // Replacing the dispatcher means replies are computed per request, so a reply added
        // mid-test (as in the feedback test) is served to later requests.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Stripping the query lets a request like ".../suggestion/list?userId=7" find the
                // reply stored under ".../suggestion/list".
                val path = request.path!!.substringBefore('?')
                val body = request.body.readUtf8()
                // A request body is JSON whose encryptContent field is decrypted here, so sent()
                // can parse plain JSON; bodiless requests are stored as "".
                requests.add(request.path!! to if (body.isEmpty()) "" else EncryptUtil.decrypt(
                    JsonParser.parseString(body).asJsonObject.get("encryptContent").asString))
                // The reply text is pasted raw into data, so every value in replies must itself be
                // valid JSON text.
                return MockResponse().setHeader("Content-Type", "application/json")
                    .setBody("""{"result":0,"message":"ok","data":${replies[path] ?: "null"}}""")
            }
        }
        server.startAtHostSetting()
        // Both preferences are written before any screen is built, because the screens read them
        // when they start.
        ConfigPrefs.create().setUserAgreed(true)
        // Id 7 is what later shows up as uid "7" and as userId=7, and this phone is what the
        // complaint body carries without the test typing it.
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))
    }

    @After
    fun stop() = server.shutdown()

    /** The data sent to the path, the last time it was asked. */
    private fun sent(path: String): JsonObject = JsonParser.parseString(requests.last { it.first == path }.second)
        .asJsonObject.getAsJsonObject("data")

    /**
     * Runs main-looper tasks and sleeps 10 ms in turns, so network callbacks from other threads
     * get posted and run; after 5 s it returns without failing, leaving the following assertion to
     * report it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the screen the way start(host) does and returns it. */
    private fun open(start: (Activity) -> Unit): Activity {
        // A fully set-up host activity gives the static starters a real Activity to launch from.
        val host = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        start(host)
        // Robolectric only records the launch, so the intent is taken from the host's shadow and
        // built by hand with the same intent, keeping its extras.
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, which is when the screens fire their first
        // request.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    /**
     * name fills both mouldName and couponCode (as "C-" + name); use, valid and type become
     * useFlag, validFlag and discountType.
     */
    private fun coupon(name: String, use: Int, valid: Int, type: Int) = """{"useFlag":$use,"validFlag":$valid,
        "couponCode":"C-$name","mouldName":"$name","discountType":$type,"callAnswer":0,"discountAmount":5,
        "orderAmountMinimum":0,"discountAmountMaximum":0,"orderAmountOver":15,"expiryTimeBegin":"2026-12-01 00:00:00",
        "expiryTimeEnd":"2027-01-01 00:00:00","carLimitChange":"仅限出租车"}"""

    @Test
    fun couponsListTheUsersUsableCouponsFirst() {
        // Set before open, since the list is requested during setup.
        replies["/service-coupon/coupon/code/list"] = "[${coupon("新人立减券", 0, 0, 1)}]"
        val activity = open { CouponActivity.startCoupon(it) }
        idleUntil { requests.isNotEmpty() }

        val data = sent("/service-coupon/coupon/code/list")
        // startCoupon asks for unused, valid coupons and sends no discountType at all.
        assertEquals(0, data["useFlag"].asInt)
        assertEquals(0, data["validFlag"].asInt)
        assertNull(data["discountType"])
        val list = rows(activity, R.id.recyclerView)
        // Rows are read from adapter position 1, so the test waits for more than one item before
        // looking.
        idleUntil { list.adapter!!.itemCount > 1 }
        assertEquals("新人立减券", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.coupon_title).text.toString())
    }

    /**
     * EventBus subscriber that collects every SelectCouponEvent posted while it is registered.
     */
    class Picks {
        val received = mutableListOf<SelectCouponEvent>()

        @Subscribe
        fun onPick(event: SelectCouponEvent) {
            received.add(event)
        }
    }

    @Test
    fun whileWaitingForADriverOnlyCallAnswerCouponsArePicked() {
        replies["/service-coupon/coupon/code/list"] = "[${coupon("有叫必达券", 0, 0, 4)}]"
        val activity = open { CouponActivity.startCouponWithData(it, CouponIntentData.createDefault()) }
        val list = rows(activity, R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount > 1 }
        // Opened with the default intent data, the list request carries discountType as the string
        // "4".
        assertEquals("4", sent("/service-coupon/coupon/code/list")["discountType"].asString)

        // The row click only selects the coupon; nothing is posted until confirm.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val picks = Picks()
        // Registered after the row click and removed right after confirm, so only confirm's post
        // is caught; EventBus's default posting mode delivers it before performClick returns.
        AppEvent.bus.register(picks)
        activity.findViewById<TextView>(R.id.tv_confirm).performClick()
        AppEvent.bus.unregister(picks)
        assertEquals("C-有叫必达券", picks.received.single().item?.getCouponCode())
        // Confirm both posts the pick and closes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCodeIsExchangedFromTheTitleBarAndTheListReloads() {
        val activity = open { CouponActivity.startCoupon(it) }
        idleUntil { requests.isNotEmpty() }
        val exchange = activity.findViewById<TextView>(R.id.title_bar_right)
        // The exchange action sits in the title bar and must be visible for the click to mean
        // anything.
        assertTrue(exchange.isShown)
        exchange.performClick()
        ShadowDialog.getLatestDialog().apply {
            // The code is typed with surrounding spaces; the request below expects them trimmed.
            findViewById<EditText>(R.id.coupo_edit).setText(" TAXI2026 ")
            findViewById<TextView>(R.id.coupon_sure).performClick()
        }
        // A second list request shows the list was reloaded after the exchange answered.
        idleUntil { requests.count { it.first.endsWith("code/list") } == 2 }

        assertEquals("TAXI2026", sent("/service-coupon/coupon/code/exchange")["couponCode"].asString)
        assertEquals(activity.getString(R.string.coupon_exchange_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anExchangeIsNotAnnouncedAgainWhenTheCouponScreenIsRecreated() {
        // Called before the screen is built, as in the other recreate test.
        openTapGate()
        val host = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        CouponActivity.startCoupon(host)
        // The controller is kept, not just the activity, so the screen can be recreated later.
        val screen = Robolectric.buildActivity(CouponActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        idleUntil { requests.isNotEmpty() }
        screen.get().findViewById<TextView>(R.id.title_bar_right).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.coupo_edit).setText("TAXI2026")
            findViewById<TextView>(R.id.coupon_sure).performClick()
        }
        idleUntil { requests.count { it.first.endsWith("code/list") } == 2 }
        // Clearing the toast record means only a toast raised after recreation fails the final
        // check.
        ShadowToast.reset()

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /**
     * Builds one trip with the given order id, status string and charge amount; everything else is
     * fixed, including is_complain 0.
     */
    private fun trip(id: String, status: String, amount: String) = """{"order_id":"$id","channel":0,"channel_display":"APP",
        "start_point_name":"东方红广场","end_point_name":"兰州站","have_evaluate":false,"id":1,"is_progress":false,
        "order_charge":{"amount":"$amount","pay_type":2},"order_status":{"status":"$status"},"service_type":1,
        "timestamp":1767225600000,"is_complain":0}"""

    @Test
    fun tripsListTheUsersOrdersAndOpenOneOnTheTripPage() {
        // T-1 has status 400 and 12.00 to pay; T-2 has status 300 and 0.00.
        replies["/service-order-query/passenger/order_history"] = "[${trip("T-1", "400", "12.00")},${trip("T-2", "300", "0.00")}]"
        val activity = open { MyTripNewActivity.start(it, "ALL") }
        idleUntil { requests.isNotEmpty() }

        val data = sent("/service-order-query/passenger/order_history")
        // The first request covers the current month, formatted yyyy-MM, with serviceType 1 and
        // the status passed to start().
        assertEquals(SimpleDateFormat("yyyy-MM").format(Date()), data["month"].asString)
        assertEquals(1, data["serviceType"].asInt)
        assertEquals("ALL", data["orderStatusEnum"].asString)
        val list = rows(activity, R.id.rvMyTrip)
        idleUntil { list.adapter!!.itemCount > 0 }
        // the unpaid order with nothing to pay is left out
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity", next.component!!.className)
        // The default of true makes this prove the extra was written as false, matching the trip's
        // is_progress.
        assertFalse(next.getBooleanExtra("EXTRA_IS_PROGRESS", true))
        assertEquals("2", next.getStringExtra("EXTRA_ORDER_TYPE"))
    }

    @Test
    fun feedbackIsSentWithItsTagsAndListedWithThemNamed() {
        // Two feedback types, with codes "1" and "2", fill the options list.
        replies["/service-order-evaluation/suggestionType/querySuggestionTypeAll"] =
            """[{"code":"1","value":"功能异常"},{"code":"2","value":"体验问题"}]"""
        val activity = open { FeedBackActivity.start(it) }
        val options = rows(activity, R.id.recyclerView)
        idleUntil { options.adapter!!.itemCount == 2 }
        // Position 1 is the type with code "2", which is why tag below is "2,": each chosen code
        // is followed by a comma.
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<EditText>(R.id.et_content).setText("打车时定位总是偏到马路对面")
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        idleUntil { requests.any { it.first.endsWith("suggestion/save") } }
        // Success opens the record screen, so the test waits for that launch before reading the
        // toast.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val data = sent("/service-order-evaluation/suggestion/save")
        assertEquals("打车时定位总是偏到马路对面", data["content"].asString)
        assertEquals("2,", data["tag"].asString)
        assertEquals("7", data["uid"].asString)
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())

        // Set after submitting but before the record screen is built, because that screen asks on
        // setup.
        replies["/service-order-evaluation/suggestion/list"] =
            """[{"content":"定位偏了","createTime":"2026-12-01 10:00:00","tag":"1,2,","replyContent":"已修复"}]"""
        val records = Robolectric.buildActivity(FeedBackRecordActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val list = rows(records, R.id.rv_feed_back_record)
        idleUntil { list.adapter!!.itemCount == 1 }
        // The record list is fetched with a GET carrying the saved user id as a query parameter,
        // so its stored entry has an empty body.
        assertEquals("/service-order-evaluation/suggestion/list?userId=7", requests.last().first)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows only the date part of createTime, with the time dropped.
        assertEquals("2026-12-01", row.findViewById<TextView>(R.id.tv_record_time).text.toString())
        assertEquals("已修复", row.findViewById<TextView>(R.id.tv_record_reply).text.toString())
    }

    @Test
    fun aComplaintIsSentForTheLatestOrder() {
        replies["/service-order-query/passenger/order_history"] = "[${trip("T-9", "400", "18.00")}]"
        replies["/service-order-evaluation/customer/complain/label/queryLabelList"] =
            """[{"id":1,"name":"司机绕路"},{"id":3,"name":"服务态度差"}]"""
        // Opened with true and no order, the screen loads the most recent order itself and the
        // complaint labels.
        val activity = open { ComplanintActivity.start(it, true, null) }
        val labels = rows(activity, R.id.rv_complanint)
        idleUntil { labels.adapter!!.itemCount == 2 }
        assertEquals("兰州站", activity.findViewById<TextView>(R.id.tv_complanint_order_endpoint).text.toString())
        // is_query_by_month "0" asks for order history without a month filter.
        assertEquals("0", sent("/service-order-query/passenger/order_history")["is_query_by_month"].asString)

        // Position 1 is the label with id 3, sent as "3,".
        labels.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<EditText>(R.id.et_complanint_name).setText("张三")
        activity.findViewById<EditText>(R.id.et_complanint_content).setText("司机一路上都在打电话，很不安全")
        activity.findViewById<TextView>(R.id.btn_complanint_commite).performClick()
        // Submitting closes the screen once the server answers.
        idleUntil { activity.isFinishing }

        val data = sent("/service-order-evaluation/customer/complain/submit")
        assertEquals("T-9", data["order_id"].asString)
        assertEquals("张三", data["name"].asString)
        assertEquals("13800000000", data["phone"].asString)
        assertEquals("3,", data["label_ids"].asString)
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anotherOrderIsPickedFromTheTripListForTheComplaint() {
        replies["/service-order-query/passenger/order_history"] = "[${trip("T-9", "400", "18.00")},${trip("T-8", "400", "9.00")}]"
        val activity = open { ComplanintActivity.start(it, true, null) }
        // At least two requests means both start-up requests have been sent; the labels path has
        // no reply, so it gets data null.
        idleUntil { requests.size >= 2 }
        activity.findViewById<TextView>(R.id.tv_complanint_change_order).performClick()
        // Change order starts the trip list for a result, recorded on the shadow and not actually
        // launched.
        val forResult = shadowOf(activity).nextStartedActivityForResult
        val trips = Robolectric.buildActivity(MyTripActivity::class.java, forResult.intent).setup().get()
        val list = rows(trips, R.id.rvMyTrip)
        idleUntil { list.adapter!!.itemCount > 2 }

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(trips.isFinishing)
        val back = shadowOf(trips)
        // Results are not routed between separately built activities, so the trip list's code and
        // intent are handed back to the complaint screen by hand.
        shadowOf(activity).receiveResult(forResult.intent, back.resultCode, back.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // No name is entered this time; only the content is set before submitting.
        activity.findViewById<TextView>(R.id.et_complanint_content).text = "司机一路上都在打电话，很不安全"
        activity.findViewById<TextView>(R.id.btn_complanint_commite).performClick()
        idleUntil { activity.isFinishing }
        // The order picked in the trip list replaces the one loaded at start.
        assertEquals("T-8", sent("/service-order-evaluation/customer/complain/submit")["order_id"].asString)
    }

    /** Detaches and attaches the fragment, as a pager or the back stack does, so its view is made anew. */
    private fun remakeView(activity: Activity, fragment: Fragment) {
        val fm = (activity as FragmentActivity).supportFragmentManager
        // commitNow runs each transaction at once, so the old view is destroyed before the attach
        // builds a new one.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        // Work the fragment posts while making its view runs here.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCouponTabWhoseViewIsMadeAgainListsItsCoupons() {
        replies["/service-coupon/coupon/code/list"] = "[${coupon("新人立减券", 0, 0, 1)}]"
        val activity = open { CouponActivity.startCoupon(it) }
        // The adapter can be null before the first reply arrives, so a missing adapter counts as 0
        // items.
        idleUntil { rows(activity, R.id.recyclerView).adapter?.itemCount ?: 0 > 1 }
        // The resumed CouponListFragment is the tab currently shown.
        val tab = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is CouponListFragment && it.isResumed }
        remakeView(activity, tab)
        // Looked up through the fragment's new view; the activity may still hold the old
        // RecyclerView.
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.itemCount ?: 0 > 1 }
        assertEquals("新人立减券", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.coupon_title).text.toString())
    }

    @Test
    fun anEventsPageWhoseViewIsMadeAgainAppendsTheNextPageOnce() {
        // Every page request gets this same single event, so each successful load adds exactly one
        // row.
        replies["/service-coupon/coupon/activity/list"] = """[{"activityName":"周末半价","h5Link":""}]"""
        // Initialised before opening the message centre.
        AppInitializer(RuntimeEnvironment.getApplication()).init()
        val activity = open { it.startActivity(Intent(it, MessageCenterActivity::class.java)) }
        val page = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is ActionListFragment } as ActionListFragment
        idleUntil { requests.isNotEmpty() }
        remakeView(activity, page)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.itemCount == 1 }
        // Called directly instead of swiping; the refresh layout is taken from the fragment's new
        // view.
        page.onLoadMore(page.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        idleUntil { list.adapter!!.itemCount > 1 }
        // Exactly two rows: the first page plus one appended page, not one per view the fragment
        // has had.
        assertEquals(2, list.adapter!!.itemCount)
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals text exactly;
     * null when none matches.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    /** Picks the month in the label's month picker, starting it on that month. */
    private fun pickMonth(activity: Activity, label: Int, month: String) {
        // The label is clicked after its text is set, so the picker starts on the month written
        // there.
        activity.findViewById<TextView>(label).apply { text = month }.performClick()
        // The picker's confirm button is found by its text in the window's decor view.
        activity.window.decorView.withText("确定")!!.performClick()
        // Waits until the newest request body contains the month, which shows the pick was sent.
        idleUntil { requests.last().second.contains(month) }
    }

    @Test
    fun aMonthOfLastYearPickedInTheTripListsIsAskedWithItsYear() {
        // The previous year with month 03, so a pick that left out or replaced the year would not
        // match.
        val month = "${Calendar.getInstance()[Calendar.YEAR] - 1}-03"
        // Started with a plain intent and no status, the screen asks with orderStatusEnum "ALL".
        val tabs = open { it.startActivity(Intent(it, MyTripNewActivity::class.java)) }
        idleUntil { requests.isNotEmpty() }
        assertEquals("ALL", sent("/service-order-query/passenger/order_history")["orderStatusEnum"].asString)
        pickMonth(tabs, R.id.tv_month_my_trip, month)
        assertEquals(month, sent("/service-order-query/passenger/order_history")["month"].asString)
        // The label also shows the picked month once the new request has been sent.
        assertEquals(month, tabs.findViewById<TextView>(R.id.tv_month_my_trip).text.toString())

        // The host built by open is passed as a BaseActivity, as MyTripActivity.start requires.
        val trips = open { MyTripActivity.start(it as BaseActivity, false) }
        // Two requests came from the first screen; the third is the trip list's own first request.
        idleUntil { requests.size >= 3 }
        pickMonth(trips, R.id.rl_filter_month, month)
        assertEquals(month, sent("/service-order-query/passenger/order_history")["month"].asString)
    }

    @Test
    fun aSentFeedbackIsNotShownAgainWhenTheScreenIsRecreated() {
        openTapGate()
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup()
        screen.get().findViewById<EditText>(R.id.et_content).setText("打车时定位总是偏到马路对面")
        screen.get().findViewById<TextView>(R.id.tv_submit).performClick()
        // nextStartedActivity also takes the launch off the record, so the later null check sees
        // only launches made after recreation.
        idleUntil { shadowOf(screen.get()).nextStartedActivity != null }
        ShadowToast.reset()

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReusedComplaintRowOfAPlainTripTakesThePlainCard() {
        // Only T-1 is marked as complained; T-2 is a plain trip.
        val complained = trip("T-1", "400", "9.00").replace("\"is_complain\":0", "\"is_complain\":1")
        val trips = Gson().fromJson<MutableList<MyTripBeanItem>>("[$complained,${trip("T-2", "400", "9.00")}]",
            object : TypeToken<MutableList<MyTripBeanItem>>() {}.type)
        // A detached RecyclerView with an activity context is enough to make and bind holders
        // directly.
        val list = RecyclerView(Robolectric.buildActivity(AboutAppActivity::class.java).setup().get())
        list.layoutManager = LinearLayoutManager(list.context)
        val adapter = ComplanintAdapter()
        list.adapter = adapter
        adapter.setList(trips)
        // One view holder of type 0 is used for both rows, as when a scrolled-off row is reused.
        val row = adapter.createViewHolder(list, 0)
        // The background of a fresh, unbound row is the plain card.
        val plain = row.itemView.background
        adapter.bindViewHolder(row, 0)
        assertNotEquals(plain, row.itemView.background)
        adapter.bindViewHolder(row, 1)
        // Binding the plain trip into the holder used for the complained one must restore the
        // plain background.
        assertEquals(plain, row.itemView.background)
    }
}
