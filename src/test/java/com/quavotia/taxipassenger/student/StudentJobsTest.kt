/*
 * Drives the student booking screens as a user would, against a MockWebServer. The server answers
 * each call by the last path segment from replies and records the decrypted data block in sent.
 * Each test fills replies, opens its screen from a plain host activity, and then clicks and types
 * through helpers that idle the main looper after each step. waitFor polls until a value appears,
 * so assertions run only once the background call has reached the server. Its failure message
 * lists the endpoints hit and the latest toast.
 */
package com.quavotia.taxipassenger.student

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import app.decryptedBody
import app.encryptedReply
import app.startAtHostSetting
import app.openTapGate
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.MapFragment
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.PoiInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.student.AppointmentCarActivity
import com.quavotia.taxipassenger.ui.activity.student.AppointmentRecordActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentHomeActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentInfoAddActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentSearchItemBean
import com.quavotia.taxipassenger.ui.activity.student.TransferActivity
import com.quavotia.taxipassenger.ui.activity.student.event.ReleaseMonthBean
import com.quavotia.taxipassenger.ui.activity.student.month.MonthCardActivity
import com.quavotia.taxipassenger.ui.activity.student.month.MyMonthCardListActivity
import com.quavotia.taxipassenger.ui.activity.student.month.MyWeekCardListActivity
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.AppInitializer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The student bookings, each from the screen that starts it, against a server at the host setting
 * that answers by endpoint and keeps what each call sent.
 */
@RunWith(RobolectricTestRunner::class)
class StudentJobsTest {
    private val server = MockWebServer()
    /**
     * Maps an endpoint name to its reply JSON. A test fills it before its screen makes the call,
     * and a missing entry gets a result 1 envelope.
     */
    private val replies = mutableMapOf<String, String>()
    /**
     * Written on the server's thread and read on the test thread, hence a copy-on-write list.
     * Entries stay in call order.
     */
    private val sent = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    /**
     * The start place passed to booking screens. It holds the same coordinates that signedIn sets
     * as the location fix.
     */
    private val here = UseLatLonPoint(36.0612, 103.8418, "东方红广场")
    /**
     * The student record that several screens receive as JSON. Its school name and coordinates are
     * what the ride and form assertions expect to see sent.
     */
    private val school = StudentBean(
        address = "天水南路222号", latitude = "36.0555", longitude = "103.8655", mobile = "13900000001",
        name = "张三", schoolName = "兰州大学城关校区", urgentContacts = "张父", contactsMobile = "13900000002", auth = true
    )

    @Before
    fun signedIn() {
        // The dispatcher is set before start, so every request, including those made while a
        // screen is created, goes through it.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val name = request.path!!.substringAfterLast('/')
                // Every request is read as the encrypted envelope with a data object, and its data
                // is recorded before the reply is chosen.
                sent += name to request.decryptedBody().getAsJsonObject("data")
                // Unknown endpoints get a rejection, so a screen sees a failed call instead of
                // waiting on a missing reply.
                val json = replies[name] ?: """{"result":1,"message":"no reply"}"""
                // Replies are encrypted here, so tests put plain JSON into replies.
                return encryptedReply(json)
            }
        }
        server.startAtHostSetting()
        // Sets the location fix the screens start from, the same point as here. stop clears it
        // again.
        System.setProperty(LocationClient.POSITION_PROPERTY, "36.0612,103.8418")
        ConfigPrefs.create().setUserAgreed(true)
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Consent, the signed-in user and the location permissions are all in place before init
        // runs, so init starts with them.
        AppInitializer(RuntimeEnvironment.getApplication()).init()
        // The tap gate is app-wide, and a last tap from an earlier test could otherwise drop the
        // first tap here.
        openTapGate()
    }

    @After
    fun stop() {
        System.clearProperty(LocationClient.POSITION_PROPERTY)
        server.shutdown()
    }

    /**
     * A success envelope that the dispatcher encrypts before sending.
     */
    private fun ok(data: String) = """{"result":0,"message":"ok","data":$data}"""

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until get gives a value, or 5 s pass. */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        // On timeout the message lists the endpoints called so far and the latest toast, to show
        // where the screen stopped.
        throw AssertionError("no $what; sent ${sent.map { it.first }}, toast ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
     * next screen started after the previous read.
     */
    private fun nextStarted(from: Activity) = waitFor("screen started") { shadowOf(from).nextStartedActivity }

    /** What the app sent to an endpoint, once it has. */
    private fun sentTo(name: String) = waitFor("call to $name") { sent.lastOrNull { it.first == name }?.second }

    /** The first row of a list screen, once its page has come. */
    private fun firstRow(activity: Activity): View {
        val rows = activity.findViewById<RecyclerView>(R.id.rv_water_bill_date)
        // Waits until the adapter has rows, then measures and lays out by hand at 1080 by 1920, so
        // the list binds its first rows and getChildAt(0) returns one.
        waitFor("rows") { rows.adapter!!.itemCount.takeIf { it > 0 } }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        return rows.getChildAt(0)
    }

    /** Taps the view showing the text, as a picker's confirm. */
    private fun tapText(root: View, text: String) {
        // Searches the tree depth first, and the first TextView with exactly this text wins. A
        // missing text fails on the !! below.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.click()
    }

    /** Picks the given chips of the day dialog and saves. */
    private fun pickDays(activity: Activity, vararg chips: Int) {
        openTapGate() // a user picks a place for longer than the tap gate's second
        activity.findViewById<View>(R.id.ll_select_time).click()
        ShadowDialog.getLatestDialog().apply {
            // Chip indices count from today as 0, so chips 1 and 3 are tomorrow and three days
            // out, matching day(1) and day(3) in the assertions.
            chips.forEach { findViewById<ViewGroup>(R.id.flexLayout).getChildAt(it).click() }
            findViewById<View>(R.id.tv_save).click()
        }
    }

    /**
     * Formats today plus offset days as yyyy-MM-dd, the format the booking calls send.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(intent: Intent): T {
        // Builds the exact activity class the intent names, with the intent's extras, and idles so
        // its first work runs.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        idle()
        return activity
    }

    private fun <T : Activity> open(start: (Activity) -> Unit): T {
        // A plain activity acts as the caller, so a screen's startActivity helper has a real
        // context whose started intent can be read back.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return launch(nextStarted(host))
    }

    /** Types the keyword into the open search sheet and picks its first result. */
    private fun pickFromSearch(activity: FragmentActivity, keyword: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the sheet focuses its field after 200 ms
        // The search sheet is found by its class's simple name, used as the fragment tag.
        val search = activity.supportFragmentManager.findFragmentByTag(MapSearchFragment::class.simpleName) as MapSearchFragment
        search.requireView().findViewById<EditText>(R.id.et_search).setText(keyword)
        idle()
        val results = search.requireView().findViewById<RecyclerView>(R.id.searchRecyclerView)
        // Calls the sheet's item handler for position 0 directly, so the results list never has to
        // be laid out.
        search.onItemClick(search.resultAdapter, results, 0)
        idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Every click idles the looper, so work the click posts has run before the next step.
     */
    private fun View.click() {
        performClick()
        idle()
    }

    @Test
    fun studentHomeRidesFromTheLocatedStartToTheSchoolOnceNoOrderIsOpen() {
        // An is_order_completed of 1 leaves no open order, so submitting goes on to start a new
        // ride.
        replies["get_order_by_user"] = ok("""{"is_order_completed":1,"order_no":"o-8"}""")
        val home: StudentHomeActivity = open { StudentHomeActivity.startActivity(it, Gson().toJson(school), null) }
        assertEquals("兰州大学城关校区", text(home, R.id.tv_end_point))

        home.findViewById<View>(R.id.tv_submit).click()

        val trip = nextStarted(home)
        assertEquals(CarryingActivity::class.java.name, trip.component!!.className)
        // The ride extra must start at the located fix, within 1e-3, and end at the school's name
        // and coordinates.
        val ride = trip.getParcelableExtra<CarryIntentData>("EXTRA_ORDER_INFO")!!
        assertEquals(36.0612, ride.startPointInfo!!.latitude, 1e-3)
        assertEquals("兰州大学城关校区", ride.endPointInfo!!.locationName)
        assertEquals(36.0555, ride.endPointInfo!!.latitude, 1e-6)
    }

    @Test
    fun editingStudentInfoSendsTheFormWithTheUsersPhone() {
        replies["get_auth_info"] = ok(Gson().toJson(school))
        // The reply's data is a JSON string rather than an object.
        replies["saveAuthInfo"] = ok("\"认证成功\"")
        val form: StudentInfoAddActivity = open { StudentInfoAddActivity.startActivity(it, "1") }
        // Waiting for the load call, plus one more idle, lets the form fill from the reply before
        // it is read.
        sentTo("get_auth_info")
        idle()
        assertEquals("兰州大学城关校区", text(form, R.id.et_school_name))

        form.findViewById<EditText>(R.id.et_urgentcontacts).setText("张母")
        form.findViewById<View>(R.id.tv_submit).click()

        val saved = sentTo("saveAuthInfo")
        assertEquals("张母", saved.get("urgentContacts").asString)
        // reportMobile must be the signed-in user's phone, and latitude and address must come from
        // the loaded record.
        assertEquals("13800000000", saved.get("reportMobile").asString)
        assertEquals("36.0555", saved.get("latitude").asString)
        assertEquals("天水南路222号", saved.get("address").asString)
        // Confirming the done dialog must close the form.
        waitFor("done dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) }.click()
        assertEquals(true, form.isFinishing)
    }

    @Test
    fun weeklyBookingSendsTheChosenDaysBetweenTheTwoPlacesAndOpensMyBookings() {
        replies["submit_month_card"] = ok("true")
        val booking: AppointmentCarActivity = open { AppointmentCarActivity.startActivity(it, here) }
        booking.findViewById<View>(R.id.ll_end).click()
        // The end row opens the search sheet and the first result becomes the end, while the start
        // stays at here.
        pickFromSearch(booking, "兰州站")
        pickDays(booking, 1, 3)

        booking.findViewById<View>(R.id.tv_submit).click()

        val card = sentTo("submit_month_card")
        // carpoolType must be 2 here. weekDate must list the picked days in order, with startDate
        // and endDate the first and last of them.
        assertEquals("2", card.get("carpoolType").asString)
        assertEquals("东方红广场", card.get("startPosition").asString)
        assertEquals("兰州站", card.get("endPosition").asString)
        assertEquals(listOf(day(1), day(3)), card.getAsJsonArray("weekDate").map { it.asString })
        assertEquals(day(1), card.get("startDate").asString)
        assertEquals(day(3), card.get("endDate").asString)
        assertEquals(MyWeekCardListActivity::class.java.name, nextStarted(booking).component!!.className)
    }

    @Test
    fun airportTransferPicksUpAtTheFirstConfiguredAirportOnTheChosenDay() {
        val airports = listOf(mapOf("name" to "兰州中川国际机场", "address" to "中川镇", "latitude" to "36.521", "longitude" to "103.628"))
        // The config value is itself a JSON string, hence toJson twice: data holds a string whose
        // content is the airport list.
        replies["get_common_config"] = ok(Gson().toJson(Gson().toJson(airports)))
        replies["submit_month_card"] = ok("true")
        val transfer: TransferActivity = open { TransferActivity.startActivity(it, here) }
        // The start row fills from the first configured airport only after get_common_config has
        // answered.
        waitFor("airport") { text(transfer, R.id.tv_start_point).takeIf { "中川" in it } }
        transfer.findViewById<View>(R.id.ll_end).click()
        pickFromSearch(transfer, "兰州大学")
        pickDays(transfer, 2)

        transfer.findViewById<View>(R.id.tv_submit).click()

        val card = sentTo("submit_month_card")
        // The departure is taken from the first airport's name and latitude as sent in the config.
        assertEquals("兰州中川国际机场", card.get("departureName").asString)
        assertEquals("36.521", card.get("departureLatitude").asString)
        assertEquals("兰州大学城关校区", card.get("schoolName").asString)
        // One chip, two days out, gives one reservation date, and the same date as startDate.
        assertEquals(listOf(day(2)), card.getAsJsonArray("reservationTimeFList").map { it.asString })
        assertEquals(day(2), card.get("startDate").asString)
        assertEquals(MyWeekCardListActivity::class.java.name, nextStarted(transfer).component!!.className)
    }

    @Test
    fun monthCardEstimatesFromTheRouteAndBooksTheWeekdaysToSchool() {
        // The reply's data is the price as a string. Picking the start place triggers this call.
        replies["prophesy"] = ok("\"12.5\"")
        replies["submit_month_card"] = ok("true")
        val card: MonthCardActivity = open { MonthCardActivity.startActivity(it, Gson().toJson(school), Gson().toJson(here)) }
        card.findViewById<View>(R.id.ll_start).click()
        pickFromSearch(card, "中山桥")
        sentTo("prophesy")
        card.findViewById<View>(R.id.tv_start_time).click()
        // Confirms each time picker with its default value.
        tapText(card.window.decorView, "确定")
        card.findViewById<View>(R.id.tv_route_time).click()
        tapText(card.window.decorView, "确定")
        // Counts the weekdays among the 30 days from today. The estimate must be 12.5 times that
        // count times 1.3, truncated; for 22 weekdays that is 357.5, shown as 357.
        val days = (0 until 30).map { Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, it) } }
            .count { it.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && it.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY }
        assertEquals("预估${(12.5 * days * 1.3).toLong()}元", text(card, R.id.tv_estimate))

        card.findViewById<View>(R.id.tv_submit_card).click()

        val sentCard = sentTo("submit_month_card")
        assertEquals("1", sentCard.get("type").asString)
        assertEquals("中山桥", sentCard.get("notUseTimeCarDetail").asString)
        assertEquals("兰州大学城关校区", sentCard.get("useTimeCarDetail").asString)
        assertEquals("36.0555", sentCard.get("useTimeCarLat").asString)
        assertEquals(days, sentCard.getAsJsonArray("workDays").size())
        // transferTime must be the shown route time with seconds appended.
        assertEquals("${text(card, R.id.tv_route_time)}:00", sentCard.get("transferTime").asString)
        assertEquals(MyMonthCardListActivity::class.java.name, nextStarted(card).component!!.className)
    }

    @Test
    fun bookingRecordsListTheUsersBookingsAndCancelOne() {
        // Status 0 must show as its not-yet-accepted label in the row.
        replies["query_reserve_record"] = ok("""{"result":[{"orderNo":"Y1","mobile":"13800000000","status":"0","startPointAddress":"东方红广场","endPointAddress":"兰州站"}]}""")
        replies["cancel_reserve_order"] = ok("true")
        val records: AppointmentRecordActivity = open { AppointmentRecordActivity.startActivity(it) }
        assertEquals("13800000000", sentTo("query_reserve_record").get("mobile").asString)
        val row = firstRow(records)
        assertEquals("未接单", row.findViewById<TextView>(R.id.tv_state_name).text.toString())

        row.findViewById<View>(R.id.tv_cancel).click()
        // dialog_neutral is the button that confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_neutral).click()

        assertEquals("Y1", sentTo("cancel_reserve_order").get("orderNo").asString)
        // A second query_reserve_record call proves the list reloads after a cancel.
        waitFor("refresh") { sent.count { it.first == "query_reserve_record" }.takeIf { it > 1 } }
    }

    @Test
    fun myMonthCardsListTheStudentCardsAndCallTheDriverThroughAVirtualNumber() {
        replies["query_month_card_record"] = ok("""{"result":[{"monthOrderNo":"M1","mobile":"13800000000","status":"1","driverName":"李","driverPhone":"13700000000"}]}""")
        replies["get_fictitious_phone"] = ok("\"17000000001\"")
        val cards: MyMonthCardListActivity = open { MyMonthCardListActivity.startActivity(it) }
        // Month and week cards share this endpoint, and cardType 1 is the month list (982 checks 2
        // for weeks).
        assertEquals("1", sentTo("query_month_card_record").get("cardType").asString)

        firstRow(cards).findViewById<View>(R.id.tv_call).click()

        assertEquals("M1", sentTo("get_fictitious_phone").get("monthOrderNo").asString)
        // The call must dial the virtual number returned by get_fictitious_phone as a tel: intent.
        assertEquals("tel:17000000001", nextStarted(cards).data.toString())
    }

    @Test
    fun myWeekBookingsListTheWeekCardsAndCancelOne() {
        replies["query_month_card_record"] = ok("""{"result":[{"monthOrderNo":"M2","mobile":"13800000000","status":"0"}]}""")
        replies["cancel_month_card"] = ok("true")
        val cards: MyWeekCardListActivity = open { MyWeekCardListActivity.startActivity(it) }
        assertEquals("2", sentTo("query_month_card_record").get("cardType").asString)

        firstRow(cards).findViewById<View>(R.id.tv_cancel).click()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_neutral).click()

        assertEquals("M2", sentTo("cancel_month_card").get("monthOrderNo").asString)
        waitFor("refresh") { sent.count { it.first == "query_month_card_record" }.takeIf { it > 1 } }
    }

    @Test
    fun tappingAWeekOrAMonthCardShowsItsTimesAndPlaces() {
        // Both list screens query this endpoint, so one record serves both. The week dialog shows
        // the time of transferTime, and the month dialog shows the totals.
        replies["query_month_card_record"] = ok("""{"result":[{"monthOrderNo":"M3","status":"0","transferTime":"2026-12-16 07:30:00",
            "startPointAddress":"东方红广场","endPointAddress":"兰州大学","travelCycle":"周一,周三","totalCountNum":2,"totalCompleteNum":1}]}""")
        val week: MyWeekCardListActivity = open { MyWeekCardListActivity.startActivity(it) }
        firstRow(week).click()
        ShadowDialog.getLatestDialog().apply {
            assertEquals("每天07:30出发", findViewById<TextView>(R.id.tvReserveTime).text.toString())
            assertEquals("上车点：东方红广场", findViewById<TextView>(R.id.tv_start_point_name).text.toString())
            assertEquals("下车点：兰州大学", findViewById<TextView>(R.id.tv_end_point_name).text.toString())
            assertTrue(findViewById<View>(R.id.ll_week_content).isShown)
        }

        // The reply stays in replies, so the month list loads the same record.
        val month: MyMonthCardListActivity = open { MyMonthCardListActivity.startActivity(it) }
        firstRow(month).click()
        ShadowDialog.getLatestDialog().apply {
            assertEquals("合计2次 完成1 次", findViewById<TextView>(R.id.tv_total).text.toString())
            assertTrue(findViewById<View>(R.id.ll_month_content).isShown)
        }
    }

    @Test
    fun quickTapsOnTheStartAndEndRowsOpenOneSearchSheet() {
        val booking: AppointmentCarActivity = open { AppointmentCarActivity.startActivity(it, here) }
        booking.findViewById<View>(R.id.ll_start).click()
        // Both rows are tapped back to back without resetting the gate. The second tap must not
        // open a second search sheet.
        booking.findViewById<View>(R.id.ll_end).click()
        assertEquals(1, booking.supportFragmentManager.fragments.count { it is MapSearchFragment })

        // A single airport with only a name is enough for the start row to fill.
        replies["get_common_config"] = ok(Gson().toJson(Gson().toJson(listOf(mapOf("name" to "兰州中川国际机场")))))
        val transfer: TransferActivity = open { TransferActivity.startActivity(it, here) }
        waitFor("airport") { text(transfer, R.id.tv_start_point).takeIf { "中川" in it } }
        // The booking screen's taps above count for the app-wide gate and would otherwise drop the
        // first tap here.
        openTapGate()
        transfer.findViewById<View>(R.id.ll_end).click()
        // A quick second tap on the same row must not add a second sheet either.
        transfer.findViewById<View>(R.id.ll_end).click()
        assertEquals(1, transfer.supportFragmentManager.fragments.count { it is MapSearchFragment })
    }

    @Test
    fun editedAfterSchoolMonthCardRunsFromTheSchoolWithTheRowsSwapped() {
        replies["submit_month_card"] = ok("true")
        val home = StudentSearchItemBean("中山桥", "中山桥", "36.0660", "103.8280", "620102")
        val schoolSite = StudentSearchItemBean("天水南路222号", "兰州大学城关校区", "36.0555", "103.8655", "620103")
        val edit = ReleaseMonthBean(home, schoolSite, null, "07:30", "", "1")
        // Passing an existing card as a string opens the screen for editing, and its school site
        // must appear in the start row.
        val card: MonthCardActivity = open { MonthCardActivity.startActivity(it, edit.toString()) }
        assertEquals("兰州大学城关校区", text(card, R.id.tv_start_point))

        card.findViewById<View>(R.id.ll_end).click() // the row of the home side, as the map page picks it
        // The map page's pick arrives as a PoiInfo posted on AppEvent.bus. It must fill the end
        // row and leave the school in the start row.
        AppEvent.bus.post(PoiInfo().apply { name = "兰州站"; location = LatLng(36.0378, 103.851) })
        idle()
        assertEquals("兰州大学城关校区", text(card, R.id.tv_start_point))
        assertEquals("兰州站", text(card, R.id.tv_end_point))

        card.findViewById<View>(R.id.tv_start_time).click()
        tapText(card.window.decorView, "确定")
        card.findViewById<View>(R.id.tv_submit_card).click()
        val sentCard = sentTo("submit_month_card")
        assertEquals("兰州大学城关校区", sentCard.get("notUseTimeCarDetail").asString)
        // The area code travels with the school site it was given with.
        assertEquals("620103", sentCard.get("notUseTimeCarAreaCode").asString)
        assertEquals("兰州站", sentCard.get("useTimeCarDetail").asString)
        assertEquals("", sentCard.get("useTimeCarAreaCode").asString) // the map page's place has none
    }

    @Test
    fun studentHomeTakesNoLocationFixAsAPickOnceTheLocateButtonIsPressed() {
        val home: StudentHomeActivity = open { StudentHomeActivity.startActivity(it, Gson().toJson(school), null) }
        val map = home.fragmentManager.findFragmentById(R.id.fragment_map) as MapFragment
        // A touch on the map first, as when a user moves it, before locate is pressed.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

        home.findViewById<View>(R.id.iv_position).click()
        // Eleven seconds of looper time let every location fix and any delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        val world = LatLngBounds.Builder().include(LatLng(-80.0, -170.0)).include(LatLng(80.0, 170.0)).build()
        // Bounds covering almost the whole globe take in every marker, so none may have been
        // added.
        assertEquals(0, map.baiduMap.getMarkersInBounds(world).size) // no stop search for the fixes
    }
}
