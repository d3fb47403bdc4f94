/*
 * Lets a passenger book a recurring ride: a dialog supplies the travel days and departure time, a
 * map search sheet supplies the start and end points, and a contact list supplies the rider, all
 * of which become a SubmitMonthRequest on submit. Start data comes either from a UseLatLonPoint
 * extra or from a JSON "EDIT_DATA" extra, which also restores the end point, rider and time.
 * Network work goes through ComplanintViewModel: the activity writes request LiveData values, and
 * the observers registered in initViewModelObserve react to the matching results. EventBus events
 * add or delete contacts, so initData must run initView and initViewModelObserve first, and
 * onDestroy unregisters the bus.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.ChangeStudentDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.dialog.SelectCarTimeDialog
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintViewModel
import com.quavotia.taxipassenger.ui.activity.student.adapter.AddPassengerAdapter
import com.quavotia.taxipassenger.ui.activity.student.event.AddStudentEvent
import com.quavotia.taxipassenger.ui.activity.student.event.ReleaseWeekBean
import com.quavotia.taxipassenger.ui.activity.student.event.StudentEvent
import com.quavotia.taxipassenger.ui.activity.student.month.MyWeekCardListActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quavotia.taxipassenger.widget.TaxiFlexboxLayout
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.requestbody.ContactListResponse
import com.quadedex.respository.requestbody.DeleteContactsRequest
import com.quadedex.respository.requestbody.SubmitMonthRequest
import com.quadedex.titlebar.TitleBar
import app.ui.IntervalGate
import app.ui.ViewEnabler
import app.ext.createObserver
import app.ext.createNoToastObserver
import app.ext.maskPhoneNumber
import app.util.JsonUtils
import app.taxi.ui.CalendarDayItem
import app.http.LoadState
import session.UserSession
import toast.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppointmentCarActivity : BaseActivity() {

    /**
     * Lazily created and scoped to this activity; it holds paired request and result LiveData, and
     * every server call here starts by assigning a request value.
     */
    private val complanintViewModel: ComplanintViewModel by lazy {
        ViewModelProvider(this)[ComplanintViewModel::class.java]
    }
    /**
     * Days chosen in SelectCarTimeDialog, replaced as a whole by the dialog callback; the first
     * item gives the time of day, and the first and last dates become the request's start and end
     * dates.
     */
    var mFlexBeanListData: List<CalendarDayItem> = mutableListOf()
    /**
     * Assigned in both branches of initData and again by start picks in the search sheet, so the
     * submit handler can read it without a check.
     */
    private lateinit var mStartPoiItemData: StudentSearchItemBean
    /**
     * Stays null until an end point is picked or restored from edit data; submit does nothing
     * while it is null.
     */
    private var mEndPoiItemData: StudentSearchItemBean? = null
    /**
     * Tells the single shared search sheet which field its pick fills; ll_start and ll_end set it
     * just before showing the sheet.
     */
    private var mStartClicke = true
    private var mUseLatLonPoint: UseLatLonPoint? = null
    /**
     * Holds "HH:mm" from the first selected day, or the restored transferTime; submit appends
     * ":00", so "07:30" is sent as "07:30:00".
     */
    var monthAndDayData = ""
    /**
     * The chosen rider; while null, passengerTel and passengerTname go out as null.
     */
    var contactListResponseData: ContactListResponse? = null
    private lateinit var searchFragment: MapSearchFragment
    /**
     * Kept so the delete-result observer can remove the deleted row from the open dialog's
     * adapter.
     */
    var mDialog: ChangeStudentDialog.Builder? = null
    companion object {
        /**
         * Launch for a new booking; initData reads the point back under "DATA" and takes the first
         * branch.
         */
        fun startActivity(context: Context, useLatLonPoint: UseLatLonPoint) {
            val startIntent = Intent(context, AppointmentCarActivity::class.java)
            startIntent.putExtra("DATA", useLatLonPoint)
            context.startActivity(startIntent)
        }

        /**
         * Launch for editing: the string is a ReleaseWeekBean as JSON, read only when no "DATA"
         * extra is present.
         */
        fun startActivity(context: Context, data: String) {
            val startIntent = Intent(context, AppointmentCarActivity::class.java)
            startIntent.putExtra("EDIT_DATA", data)
            context.startActivity(startIntent)
        }
    }

    override fun getContentView(): Int {
        return 2131492893
    }

    override fun immersionBarView(): View {
        return findViewById<TitleBar>(R.id.view_titlebar)
    }

    private fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.view_titlebar)
        titleBar.setLeftIcon(2131230884)
        titleBar.setLeftOnClickListener(this)
        titleBar.setLineVisible(false)
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).setIntercept(true)
        findViewById<TextView>(R.id.tv_go_appointment_record).setOnClickListener {
            // IntervalGate drops taps that come too soon after the last accepted one; each click
            // listener here except submit returns early on it.
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            MyWeekCardListActivity.startActivity(this)
        }
        findViewById<LinearLayout>(R.id.ll_select_time).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // The dialog is seeded with the current selection so reopening shows earlier picks;
            // its callback replaces the list, redraws through refreshTime, then dismisses itself.
            val selectCarTimeDialog =
                SelectCarTimeDialog.Builder(this, mFlexBeanListData).setCallback { _, s, carTimeDialog ->
                    mFlexBeanListData = s
                    mFlexBeanListData.forEach {
                        println(it)
                    }
                    refreshTime()
                    carTimeDialog.dismiss()
                }.create()
            selectCarTimeDialog.show()
        }

        findViewById<LinearLayout>(R.id.ll_passenger_who).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // Assigning the user's phone starts the contact fetch; the result observer then opens
            // showMoreDialog with the list.
            complanintViewModel.getContactsListRequest().value = UserSession.phone
        }

        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            mStartClicke = true
            showSearchFragmentDialog()
        }

        findViewById<LinearLayout>(R.id.ll_end).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            mStartClicke = false
            showSearchFragmentDialog()
        }
        val selectedDates = ArrayList<String>()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Only acts when an end point exists; inside the block `it` is the end point, while
            // the start comes from mStartPoiItemData.
            mEndPoiItemData?.let {
                DebugLog.info( "结束时间：" + TimeFormatUtils.getTime(mFlexBeanListData.last().date, "yyyy-MM-dd"))
                DebugLog.info( "开始时间：" + TimeFormatUtils.getTime(mFlexBeanListData.first().date, "yyyy-MM-dd"))
                DebugLog.info( "月日：$monthAndDayData:00")
                selectData.forEach {
                    println(it)
                }
                // Example: with selected days on the 3rd, 5th and 7th in that order, startDate is
                // the 3rd, endDate the 7th and weekDate lists all three dates, so the list order
                // set by the dialog decides the range.
                val submitMonthRequest = SubmitMonthRequest(
                    carpoolType ="2",
                    cityAdCode = it.areaCode,
                    endDate = TimeFormatUtils.getTime(mFlexBeanListData.last().date, "yyyy-MM-dd"),
                    endPosition = it.schoolName,
                    endPositionLatitude = it.latitude,
                    endPositionLongitude =it.longitude,
                    passengerId = UserSession.userId,
                    startDate = TimeFormatUtils.getTime(mFlexBeanListData.first().date, "yyyy-MM-dd"),
                    startPositionCityAdCode = mStartPoiItemData.areaCode,
                    startPosition = mStartPoiItemData.schoolName,
                    startPositionLatitude = mStartPoiItemData.latitude,
                    startPositionLongitude =mStartPoiItemData.longitude,
                    transferTime = "$monthAndDayData:00",
                    weekDate = selectData,
                    isExclusive = "0",
                    passengerTel = contactListResponseData?.passengersMobile,
                    passengerTname = contactListResponseData?.passengersName,
                )
                // Posting the request triggers the submit; success or failure is handled by the
                // getSubmitMonthResult observer.
                complanintViewModel.getSubmitMonthRequest().value = submitMonthRequest
            }
        }
        // Binds the submit button to the time, start point and end point text views.
        ViewEnabler(findViewById<TextView>(R.id.tv_submit)).bindTextViews(
                findViewById<TextView>(R.id.tv_select_time),
                findViewById<TextView>(R.id.tv_start_point),
                findViewById<TextView>(R.id.tv_end_point)
        )
    }

    /**
     * 注册事件总线, 并观察 ViewModel 中各请求的结果.
     */
    private fun initViewModelObserve() {
        AppEvent.bus.register(this)
        // A true result toasts and closes the screen, false shows a failure toast, and null data
        // is ignored.
        complanintViewModel.getReserveOrderResult().observe(this,
            createObserver(
                onSuccess = { resource ->
                    resource.data?.let {
                        if (it) {
                            ToastUtils.show("预约成功")
                            finish()
                        } else {
                            ToastUtils.show("预约失败，请稍后重试")
                        }
                    }
                },
                onFailed = {},
            )
        )
        // Uses the no-toast observer so failures are shown only through the dialogs below; on
        // success it opens the week card list and finishes, so Back does not return to the filled
        // form.
        complanintViewModel.getSubmitMonthResult().observe(this,
            createNoToastObserver(
                { result ->
                    if(result.data == true){
                        ToastUtils.show("提交成功")
                        MyWeekCardListActivity.startActivity(this)
                        finish()
                    }else{
                        ToastUtils.show("提交失败")
                    }

                },
                onFailed = {
                    //41111 未支付还有未完成订单
                    if (it.code == "41111") {
                        // The server message contains literal backslash-n sequences; turning them
                        // into real newlines lets the dialog show line breaks.
                        var replace = it.message?.replace("\\n", "\n")
                        // Two choices: the neutral button opens MyTripNewActivity with "UNPAID"
                        // and dismisses, the cancel button only dismisses.
                        MessageDialog.Builder(this).setContent(replace).setTitle("温馨提示")
                            .setDimAmount(0.9f).setContentGravity(Gravity.START).setCancelText("稍后支付")
                            .setNeutralText("去支付").setCancelListener(ConfirmPayDismissListener)
                            .setNeutralListener(object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog?, view: View?) {
                                    MyTripNewActivity.start(this@AppointmentCarActivity,"UNPAID")
                                    dialog?.dismiss()
                                }

                            }
                            ).show()

                    } else {
                        // Any other failure code gets a single confirm button that just closes the
                        // dialog.
                        var replace = it.message?.replace("\\n", "\n")
                        MessageDialog.Builder(this).setContent(replace).setTitle("温馨提示")
                            .setDimAmount(0.9f).setSingleButton(true).setConfirmText("确认")
                            .setConfirmListener(ConfirmDismissListener).show()
                    }
                },
            )
        )
        // The showLoading lambda returns false for every state.
        complanintViewModel.getContactsListResult().observe(this,
            createObserver(
                onSuccess = { resource ->
                    showMoreDialog(resource.data)
                },
                onFailed = {},
                showLoading = { state: LoadState -> false })
        )

        complanintViewModel.getAddContactsResult().observe(this,
            createObserver(
                onSuccess = {
                    ToastUtils.show("添加成功")
                },
                onFailed = {},
            )
        )

        // The result carries no position, so the observer reads back the request still held in
        // getDelContactsRequest to find which adapter row to remove from the dialog kept in
        // mDialog.
        complanintViewModel.getDelContactsResult().observe(this,
            createObserver<Boolean>(
                onSuccess = { resource ->
                    ToastUtils.show("删除成功")
                    val value = complanintViewModel.getDelContactsRequest().value
                    mDialog?.passengerAdapter?.removeAt(value!!.position)
                },
                onFailed = {},
            )
        )
    }

    /**
     * Delivered on the main thread; a non-null event's phone and name become the add-contact
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(data: StudentEvent?) {
        data?.let {
            //添加乘车人
            complanintViewModel.getAddContactsRequest().value = Pair(data.phone, data.name)
        }
    }

    /**
     * The event's position travels inside DeleteContactsRequest so the delete-result observer can
     * remove the matching adapter row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeletePassenger(data: AddStudentEvent?) {
        data?.let {
            val deleteContactsRequest = DeleteContactsRequest(data.id.toString(), UserSession.phone,data.position)
            complanintViewModel.getDelContactsRequest().value = deleteContactsRequest
        }
    }

    /**
     * Views and observers are set up before the extras are read, so observers exist before any
     * request can be posted.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initViewModelObserve()
        // Null when the activity was started through the String overload, which selects the edit
        // branch below.
        mUseLatLonPoint = intent.getParcelableExtra<UseLatLonPoint>("DATA")
        if (mUseLatLonPoint != null) {
            // Builds the start label with the location name highlighted in the given colour.
            val format = String.format(" %s 出发", mUseLatLonPoint?.locationName)
            val title =
                SpanStyleHelper.instance.highlight(
                    format,
                    mUseLatLonPoint?.locationName,
                    ContextCompat.getColor(this, 2131099761)
                )
            findViewById<TextView>(R.id.tv_start_point).text = title
            mStartPoiItemData = StudentSearchItemBean(
                address = mUseLatLonPoint?.locationName ?: "",
                schoolName = mUseLatLonPoint?.locationName ?: "",
                latitude = mUseLatLonPoint?.latitude.toString(),
                longitude = mUseLatLonPoint?.longitude.toString(),
                areaCode = mUseLatLonPoint?.areaCode ?: ""
            )
        } else {
            val stringExtra = intent.getStringExtra("EDIT_DATA")
            // parseObject may be null; every read below is null-safe, and text fields fall back to
            // an empty string.
            val parseObject = JsonUtils.parseObject(stringExtra, ReleaseWeekBean::class.java)
            var format = String.format("从 %s 出发", parseObject?.startPoiItemData?.address)
            var title =
                SpanStyleHelper.instance.highlight(
                    format,
                    parseObject?.startPoiItemData?.address,
                    resources.getColor(2131099759)
                )
            findViewById<TextView>(R.id.tv_start_point).text = title
            mStartPoiItemData = StudentSearchItemBean(
                address =parseObject?.startPoiItemData?.address ?: "",
                schoolName = parseObject?.startPoiItemData?.address ?: "",
                latitude = parseObject?.startPoiItemData?.latitude.toString(),
                longitude = parseObject?.startPoiItemData?.longitude.toString(),
                areaCode = parseObject?.startPoiItemData?.areaCode ?: ""
            )
            mEndPoiItemData = parseObject?.endPoiItemData
            contactListResponseData =parseObject?.contactListResponseData
            monthAndDayData =
                parseObject?.transferTime.toString()
            findViewById<TextView>(R.id.tv_end_point).text = mEndPoiItemData?.schoolName
            // The rider line is shown only when a mobile number was stored, with the number masked
            // by maskPhoneNumber.
            if (contactListResponseData?.passengersMobile != null) {
                findViewById<TextView>(R.id.tv_passengers_who).text =
                    "乘车人：${contactListResponseData?.passengersName} ${contactListResponseData?.passengersMobile?.let{ it.maskPhoneNumber()}}"
            }
            DebugLog.info(stringExtra)
        }
        // One sheet instance serves both start and end picks, with headers hidden;
        // showSearchFragmentDialog checks it is initialised before use.
        searchFragment = MapSearchFragment().also {
            it.setShowHeaders(false)
        }
        searchFragment.setItemClickListener(object : MapSearchFragment.ResultPickListener {
            override fun onItemClick(poiItemBean: StudentSearchItemBean) {
                // A pick replaces the label with plain schoolName, so the highlighted "出发" format
                // set in initData is not kept after a new start pick.
                if (mStartClicke) {
                    mStartPoiItemData = poiItemBean
                    findViewById<TextView>(R.id.tv_start_point).text = poiItemBean.schoolName
                } else {
                    mEndPoiItemData = poiItemBean
                    findViewById<TextView>(R.id.tv_end_point).text = poiItemBean.schoolName
                }
            }
        })
    }

    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        finish()
    }

    /**
     * Shows the flex layout, takes the time of day from the first selected day (a first day at
     * 07:30 gives "07:30出发") and hands the layout its own copy of the list before redrawing.
     */
    private fun refreshTime() {
        val flexLayout = findViewById<TaxiFlexboxLayout>(R.id.flexLayout)
        ViewUtils.setVisible(flexLayout, true)
        monthAndDayData = TimeFormatUtils.getTime(mFlexBeanListData.first().date, "HH:mm")
        findViewById<TextView>(R.id.tv_select_time).text = String.format("%s出发", monthAndDayData)
        flexLayout.flexBeanList.clear()
        flexLayout.flexBeanList = mFlexBeanListData.toMutableList()
        flexLayout.refresh()
    }

    private fun showMoreDialog(data: List<ContactListResponse>?) {
        // On confirm, the adapter's item at selectPosition becomes the rider and the label is
        // rewritten with the masked number.
        val builder = ChangeStudentDialog.Builder(this).setPassengers(data)
            .setOnConfirm { adapter: AddPassengerAdapter ->
                //得到当前选中的item
                contactListResponseData = adapter.data.get(adapter.selectPosition)
                findViewById<TextView>(R.id.tv_passengers_who).text ="乘车人：${contactListResponseData?.passengersName} ${contactListResponseData?.passengersMobile?.let{ it.maskPhoneNumber()}}"

            }
        // Stored so later delete results can reach this dialog's passengerAdapter.
        mDialog = builder
        mDialog?.create()?.show()
    }


    private fun showSearchFragmentDialog() {
        //searchFragment 已初始化时才显示
        if (::searchFragment.isInitialized) {
            val fragmentManager = supportFragmentManager
            searchFragment.show(fragmentManager, MapSearchFragment::class.simpleName);
        }
    }

    /**
     * Recomputed on every read: one "yyyy-MM-dd" string per selected day in list order, in a fresh
     * list, so two selected days give two strings.
     */
    val selectData: MutableList<String>
        get() {
            var mutableList: MutableList<String> = mutableListOf()
            mFlexBeanListData.forEach {
                val timeStr: String = TimeFormatUtils.getTime(it.date, "yyyy-MM-dd")
                mutableList.add(timeStr)
            }
            return mutableList
        }

    /**
     * Stateless singleton listener that only dismisses; as an object it captures no activity
     * reference.
     */
    private object ConfirmPayDismissListener : BaseDialog.OnClickListener<View> {
        override fun onClick(dialog: BaseDialog?, view: View?) {
            dialog?.dismiss()
        }
    }

    private object ConfirmDismissListener : BaseDialog.OnClickListener<View> {
        override fun onClick(dialog: BaseDialog?, view: View?) {
            dialog?.dismiss()
        }
    }

    /**
     * Unregisters before super.onDestroy so no bus event reaches this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        AppEvent.bus.unregister(this)
        super.onDestroy()
    }
}
