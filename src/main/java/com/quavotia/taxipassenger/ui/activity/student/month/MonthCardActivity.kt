/*
 * Builds and submits a monthly school-trip card request. The screen collects a trip direction, a
 * pickup point and a school point, a daily time, a start date and a set of calendar days, then
 * posts a SubmitMonthRequest through ComplanintViewModel. It opens either from a student record
 * plus a current location or from an earlier request being re-edited, and both paths fill the same
 * start/end fields. Whenever both points are known after a pick, BCarryingHelper measures the
 * driving route and the distance goes to the ViewModel; the unit price that comes back is
 * multiplied by the number of selected days to show an estimate. mSwitchReversal decides which
 * stored point appears in which row, which row may be tapped, and which point counts as the
 * destination on submit.
 */
package com.quavotia.taxipassenger.ui.activity.student.month

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baidu.mapapi.search.core.PoiInfo
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintViewModel
import com.quavotia.taxipassenger.ui.activity.student.StudentSearchItemBean
import com.quavotia.taxipassenger.ui.activity.student.event.ReleaseMonthBean
import com.quavotia.taxipassenger.ui.activity.student.widget.CalendarView
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.BCarryingHelper
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.DensityUtils
import com.quavotia.taxipassenger.utils.OptionPicker
import com.quavotia.taxipassenger.utils.PickerUtils
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.NomalDialogBuilder
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.requestbody.SubmitMonthRequest
import kotlinx.android.synthetic.main.activity_month_card.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.ViewEnabler
import app.ui.setDebouncedClickListener
import app.ui.toast
import app.ext.createObserver
import app.ext.createNoToastObserver
import app.prefs.ConfigPrefs
import app.util.JsonUtils
import app.util.parseDoubleOrDefault
import util.setVisible
import helper.KeyboardUtils
import session.UserSession
import toast.ToastUtils
import bean.RegisterBean
import option.OptionItem
import java.util.Calendar

class MonthCardActivity : BaseActivity() {
    /**
     * Assigned in initData after initView has already wired the row taps, so
     * showSearchFragmentDialog checks isInitialized before using it.
     */
    private lateinit var searchFragment: MapSearchFragment

    //ViewModel
    private val complanintViewModel: ComplanintViewModel by lazy {
        ViewModelProvider(this).get(ComplanintViewModel::class.java)
    }

    /**
     * startPoint and endPoint are the points handed to carryHelper; update them through
     * setStartPoint and setEndPoint so the measured route matches what the rows show.
     */
    private var startPoint: UseLatLonPoint? = null //start point // 起点
    private var endPoint: UseLatLonPoint? = null
    private var mStarPointName: String? = ""
    private var mEndPointName: String? = ""// end point // 终点
    /**
     * Set by the start and end row taps and read, together with mSwitchReversal, by onItemClick
     * and selectSite to choose whether a picked place goes into the start or the end fields.
     */
    var mStartClick: Boolean = true
    /**
     * True when travelType is "1"; it swaps which name each row shows, which row is tappable, and
     * which point is sent as the destination.
     */
    private var mSwitchReversal: Boolean = false // // switch flag // 调换标志
    private var mEstimatePrice: Double = 0.0 // // estimated price // 预估价
    /**
     * Holds the last truncated estimate written by setEstimateAmountDescribe.
     */
    private var mTotalEstimatePrice: Long = 0
    private var travelType: String = "0" // 默认 0  上学  放学 1

    var mCurrent: UseLatLonPoint? = null // 当前位置
    /**
     * Replaced only by the calendar listener, so it stays 0 and the estimate reads zero until days
     * are selected.
     */
    private var mTotalSelectItems = 0 //维护集合的长度
    private var mStartPoiItemData: StudentSearchItemBean? = null
    private var mEndPoiItemData: StudentSearchItemBean? = null
    private val carryHelper: BCarryingHelper by lazy { BCarryingHelper(this) }

    companion object {
        /**
         * New-request entry: DATA carries a StudentBean as JSON and LOCATION_DATA a UseLatLonPoint
         * as JSON; initData checks DATA first.
         */
        fun startActivity(context: Context, data: String, locationInfo: String) {
            val intent = Intent(context, MonthCardActivity::class.java).apply {
                putExtra("DATA", data)
                putExtra("LOCATION_DATA", locationInfo)
            }
            context.startActivity(intent)
        }

        //pass  parameters you can reedit
        //传递参数你可以重新编辑
        fun startActivity(context: Context, data: String) {
            val intent = Intent(context, MonthCardActivity::class.java).apply {
                putExtra("EDIT_DATA", data)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int =
        R.layout.activity_month_card

    override fun immersionBarView(): View = view_titlebar

    /**
     * Registers this activity on AppEvent.bus so selectSite receives picked places, wires views
     * and observers, then fills state from whichever extra is present.
     */
    override fun initData(savedInstanceState: Bundle?) {
        AppEvent.bus.register(this)
        initView()
        initViewModelObserve()
        // New-request path: the start is the current location and the end is the student's school,
        // so both point items exist and any later pick triggers pricing. travelType keeps its
        // default "0", so the rows stay unswapped.
        val intentData = intent.getStringExtra("DATA")
        if (intentData != null) {
            val item = JsonUtils.parseObject(intentData, StudentBean::class.java)
            val locationInfo = intent.getStringExtra("LOCATION_DATA")
            mCurrent = JsonUtils.parseObject(locationInfo, UseLatLonPoint::class.java)
            startPoint = mCurrent
            setStartPoint(startPoint)
            mStarPointName = mCurrent?.locationName
            mEndPointName = item?.schoolName
            mStartPoiItemData = StudentSearchItemBean(
                mCurrent?.locationName ?: "",
                mCurrent?.locationName ?: "",
                mCurrent?.latitude.toString(),
                mCurrent?.longitude.toString(),
                mCurrent?.areaCode ?: ""
            )
            // The school item gets an empty area code, which is what would be submitted if the
            // school stays the destination.
            mEndPoiItemData = StudentSearchItemBean(
                item?.address ?: "", item?.schoolName ?: "",
                item?.latitude ?: "", item?.longitude ?: "",
                ""
            )
            endPoint = UseLatLonPoint(
                mEndPoiItemData?.latitude.orEmpty(),
                mEndPoiItemData?.longitude.orEmpty(),
                mEndPoiItemData?.schoolName,
                mEndPoiItemData?.address
            )
            setEndPoint(endPoint)

            tv_start_point.text = mStarPointName
            tv_end_point.text = mEndPointName
        } else {
            // Re-edit path: points are rebuilt from the saved items, whose coordinate strings are
            // parsed with parseDoubleOrDefault. The saved end item is reused as is, while the
            // start item is regenerated from mCurrent.
            val editData = intent.getStringExtra("EDIT_DATA")
            DebugLog.info("传递过来的值：$editData")
            val item = JsonUtils.parseObject(editData, ReleaseMonthBean::class.java)
            val start = item?.startPoiItemData
            val end = item?.endPoiItemData
            mCurrent = UseLatLonPoint(
                start?.latitude.parseDoubleOrDefault(),
                start?.longitude.parseDoubleOrDefault(),
                start?.schoolName,
                start?.areaCode
            )
            setStartPoint(mCurrent)
            endPoint = UseLatLonPoint(
                end?.latitude.parseDoubleOrDefault(),
                end?.longitude.parseDoubleOrDefault(),
                end?.schoolName,
                end?.areaCode
            )
            setEndPoint(endPoint)
            mStarPointName = mCurrent?.locationName
            mEndPointName = end?.schoolName
            mEndPoiItemData = end
            tv_end_point.text = mEndPointName
            // Any value other than "0" is shown as 放学行程; "1" reverses the rows as the picker does.
            travelType = item?.travelType.toString()
            tv_route_type.text =
                if (travelType == "0") "上学行程" else "放学行程"
            mSwitchReversal = TextUtils.equals(travelType, "1")
            tv_route_time.text = item?.transferTime
            mStartPoiItemData = StudentSearchItemBean(
                mCurrent?.locationName ?: "",
                mCurrent?.locationName ?: "",
                mCurrent?.latitude.toString(),
                mCurrent?.longitude.toString(),
                mCurrent?.areaCode ?: ""
            )
            // Written before setSwitchStyle, which overwrites both labels when the saved direction
            // is reversed.
            tv_start_point.text = mStarPointName
            setSwitchStyle(mSwitchReversal)
        }
        // Set before the listener is attached so that selection reports arrive in month mode.
        month_calendar.isSelectMonthData = true
        month_calendar.setOnCalendarViewListener(object :
            CalendarView.IonCalendarViewListener {
            // Receives the whole current selection each time, so the count is replaced, not added.
            // For example, 20 selected days give "合计上学日20日" with "20" colored, and the estimate is
            // recomputed for 20 days.
            override fun putMultiSelect(list: MutableList<String>) {
                mTotalSelectItems = list.size
                val totalItems = String.format(
                    "合计上学日%s日",
                    list.size
                )
                //给合计上学日数字加颜色
                val style = SpanStyleHelper.instance.highlight(
                    totalItems,
                    list.size.toString(),
                    ContextCompat.getColor(this@MonthCardActivity, R.color.color_FEAA00)
                )
                tv_calendar_explain.text = style
                setEstimateAmountDescribe()
            }
        })

        // The fragment's result listener uses the same target rule as selectSite.
        searchFragment = MapSearchFragment()
        searchFragment.setShowHeaders(false)
        searchFragment.setItemClickListener(object :
            MapSearchFragment.ResultPickListener {
            override fun onItemClick(item: StudentSearchItemBean) {
                // Target rule traced: unswapped with the start row tapped gives false||false, so
                // the start fields are written. Swapped with the end row tapped (mStartClick
                // false) also gives false, so the row taps always route into the start fields. The
                // end branch runs only when the flag and mStartClick disagree, for example when
                // swapped while mStartClick still holds its default true.
                if (mSwitchReversal && mStartClick || !mSwitchReversal && !mStartClick) {
                    mEndPoiItemData = item
                    endPoint = UseLatLonPoint(
                        mEndPoiItemData?.latitude.parseDoubleOrDefault(),
                        mEndPoiItemData?.longitude.parseDoubleOrDefault(),
                        mEndPoiItemData?.schoolName,
                        mEndPoiItemData?.areaCode
                    )
                    setEndPoint(endPoint)
                    mEndPointName = item.schoolName
                    tv_end_point.text = item.schoolName
                } else {
                    mStartPoiItemData = item
                    startPoint = UseLatLonPoint(
                        mStartPoiItemData?.latitude.parseDoubleOrDefault(),
                        mStartPoiItemData?.longitude.parseDoubleOrDefault(),
                        mStartPoiItemData?.schoolName,
                        mStartPoiItemData?.areaCode
                    )
                    setStartPoint(startPoint)
                    mStarPointName = item.schoolName
                    tv_start_point.text = item.schoolName
                }
                // Rewrites both labels from the name fields, which overrides the text set just
                // above when the rows are swapped.
                setSwitchStyle(mSwitchReversal)

                // Pricing waits until both sides exist, and each new pick starts a fresh route
                // measurement.
                if (mStartPoiItemData != null && mEndPoiItemData != null) {
                    prepareComputePrice()
                }
            }
        })
    }

    override fun onLeftClick(v: View) {
        super.onLeftClick(v)
        finish()
    }

    /**
     * Both observers are bound to this activity's lifecycle; submit outcomes and price updates
     * arrive only here.
     */
    private fun initViewModelObserve() {
        complanintViewModel.getSubmitMonthResult().observe(this, createNoToastObserver(
            onSuccess = { result ->
                if (result.data == true) {
                    ToastUtils.show("提交成功")
                    MyMonthCardListActivity.startActivity(this@MonthCardActivity)
                    finish()
                } else {
                    ToastUtils.show("提交失败")
                }
            },
            onFailed = { result ->
                val currentCode: String? = result.code
                val currentMessage = result.message?.replace("\\n", "\n")
                if (currentCode == "41111") {
                    // Code 41111 gets a two-button dialog whose neutral button opens
                    // MyTripNewActivity with "UNPAID"; any other code gets a single confirm
                    // button.
                    MessageDialog.Builder(this@MonthCardActivity)
                        .setContent(currentMessage)
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)
                        .setContentGravity(Gravity.START)
                        .setCancelText("稍后支付")
                        .setNeutralText("去支付")
                        .setCancelListener(BaseDialog.OnClickListener { dialog, v ->
                            dialog?.dismiss()
                        })
                        .setNeutralListener(BaseDialog.OnClickListener { dialog, v ->
                            MyTripNewActivity.start(
                                this@MonthCardActivity,
                                "UNPAID"
                            )
                            dialog?.dismiss()
                        })
                        .show()
                } else {
                    MessageDialog.Builder(this@MonthCardActivity)
                        .setContent(currentMessage)
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)
                        .setSingleButton(true)
                        .setConfirmText("确认")
                        .setConfirmListener(BaseDialog.OnClickListener { dialog, v ->
                            dialog?.dismiss()
                        })
                        .show()
                }
            }
        ))
        // mEstimatePrice is replaced only when data is non-null; a null price leaves the previous
        // estimate on screen.
        complanintViewModel.getEstimatedPriceResult().observe(this,
            createObserver(
                onSuccess = { priceResponse ->
                    priceResponse.data?.let { mEstimatePrice = it.parseDoubleOrDefault()
                        setEstimateAmountDescribe()
                    }
                    DebugLog.infoWithTag("AAA","预估价: "+priceResponse.data)
                },
            )
        )
    }

    //prepare computing price
    //准备计算价格
    private fun prepareComputePrice() {
        // The loading indicator is hidden at the start of the callback, so it clears for every
        // outcome, including a null result.
        showLoading()
        carryHelper.searchDrivingDistance { driving, err ->
            hideLoading()
            // A null route ends silently, leaving the estimate unchanged.
            if(driving==null) return@searchDrivingDistance
            // A non-zero error toasts and closes the whole screen, discarding the entered data.
            if (err != 0) {
                this@MonthCardActivity.toast(getString(R.string.tip_gps_failure_fail))
                finish()
                return@searchDrivingDistance
            }
            var distance = 0
            try {
                // Divides by 1000 and truncates, for example 5800 becomes 5; any exception is only
                // printed, and the distance is then not sent.
                distance = (driving.distance / 1000).toInt()
                // This is the only place the activity hands a distance to the ViewModel; the
                // resulting price is read in the getEstimatedPriceResult observer.
                complanintViewModel.getDistanceRequest().value = distance.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each setter passes only its own side to carryHelper.setPoints as a named argument, keeping
     * the field and the helper in step.
     */
    private fun setStartPoint(start: UseLatLonPoint?) {
        this.startPoint = start
        carryHelper.setPoints(startPoint = start)
    }

    private fun setEndPoint(end: UseLatLonPoint?) {
        this.endPoint = end
        carryHelper.setPoints(endPoint = end)
    }

    //initialization
    //把初始化放在一个方法里了，简单点
    private fun initView() {
        //disage
        //禁用提交
        ViewEnabler(tv_submit_card)
            .bindTextViews(tv_start_point, tv_end_point, tv_route_time, tv_start_time)
        view_titlebar.setLeftOnClickListener(this)
        view_titlebar.setLineVisible(false)

        // Offers two options tagged "0" and "1" and hides the keyboard before the picker opens.
        tv_route_type.setDebouncedClickListener {
            val list = mutableListOf<RegisterBean>().apply {
                add(RegisterBean().setName("上学行程").setTag("0"))
                add(RegisterBean().setName("放学行程").setTag("1"))
            }
            KeyboardUtils.hideKeyboard(tv_route_type.context as Activity)
            OptionPicker.showOptionPicker(
                tv_route_type.context,
                "选择行程",
                list as List<OptionItem>,
                tv_route_type
            ) { options1, option2, options3, v ->
                travelType = list[options1].tag
                tv_route_type.text = list[options1].name
                setSwitchStyle(TextUtils.equals(travelType, "1"))
                mSwitchReversal = TextUtils.equals(travelType, "1")
            }
        }
        // Stores HH:mm; on submit ":00" is appended, so 07:30 is sent as 07:30:00.
        tv_route_time.setDebouncedClickListener {
            PickerUtils.showTimePicker(
                tv_route_time.context,
                "选择时间",
                tv_route_time.text.toString()
            ) { time, view ->
                tv_route_time.text = PickerUtils.formatDate(time, "HH:mm")
            }
        }
        // The calendar and its explanation become visible only once a start date is chosen; the
        // calendar is given that date as a Calendar through set30Day.
        tv_start_time.setDebouncedClickListener {
            PickerUtils.showDatePicker(
                tv_start_time.context,
                "选择开始时间",
                tv_start_time.text.toString()
            ) { date, view ->
                tv_start_time.text = PickerUtils.formatDate(date, "yyyy-MM-dd")
                month_calendar.setVisible(true)
                view_line_month_card.setVisible(true)
                ll_month_card_ecplain_root.setVisible(true)
                val showDate = Calendar.getInstance()
                showDate.time = date
                month_calendar.set30Day(showDate)
            }
        }
        iv_question_mark.setDebouncedClickListener {
            showEstimateDescribeDialog()
        }
        // Start row taps are ignored when swapped, and end row taps when unswapped. The tappable
        // row is therefore always the one showing mStarPointName, matching the target rule in
        // onItemClick.
        ll_start.setDebouncedClickListener {
            if (mSwitchReversal) {
                return@setDebouncedClickListener
            }
            mStartClick = true
            showSearchFragmentDialog()
        }

        ll_end.setDebouncedClickListener {
            if (!mSwitchReversal) {
                return@setDebouncedClickListener
            }
            mStartClick = false
            showSearchFragmentDialog()
        }

        tv_go_appointment_record_month.setDebouncedClickListener {
            MyMonthCardListActivity.startActivity(this@MonthCardActivity)
        }
        // The empty-selection guard also keeps first() and last() below from throwing.
        tv_submit_card.setDebouncedClickListener {
            if (month_calendar.onMultiSelectList.size <= 0) {
                ToastUtils.show("请选择月卡信息")
                return@setDebouncedClickListener
            }
            // Unswapped, the trip runs from the start item to the end item; swapped, the two are
            // exchanged. The at side fills the useTimeCar fields and the from side fills the
            // notUseTimeCar fields.
            val fromSite =
                if (mSwitchReversal) mEndPoiItemData else mStartPoiItemData
            val atSite =
                if (mSwitchReversal) mStartPoiItemData else mEndPoiItemData
            if (fromSite == null || atSite == null) {
                return@setDebouncedClickListener
            }
            // payMonthTimes takes the first selected day and ridingTimes the last, so a single
            // selected day supplies both.
            val request = SubmitMonthRequest(
                type = "1",
                useTimeCarAreaCode = atSite.areaCode,
                ridingTimes = month_calendar.onMultiSelectList.last(),
                useTimeCarDetail = atSite.schoolName,
                useTimeCarLat = atSite.latitude.toString(),
                useTimeCarLng = atSite.longitude.toString(),
                orderTelPhone = UserSession.phone,
                payMonthTimes = month_calendar.onMultiSelectList.first(),
                notUseTimeCarAreaCode = fromSite.areaCode,
                notUseTimeCarDetail = fromSite.schoolName,
                notUseTimeCarLat = fromSite.latitude,
                notUseTimeCarLng = fromSite.longitude,
                transferTime = "${tv_route_time.text}:00",
                workDays = month_calendar.onMultiSelectList,
                travelType = travelType,
                remarks = "",
                studentId = ""
            )
            // Posting the request is the whole submit step; its outcome is handled by the
            // getSubmitMonthResult observer.
            complanintViewModel.getSubmitMonthRequest().value = request
        }
    }


    /**
     * Price × days × 1.3, truncated by toLong. For example, 12.5 × 20 × 1.3 = 325.0 shows
     * "预估325元", and 325.9 would also show 325. The span runs from index 2 to length − 1, coloring
     * only the digits between "预估" and "元".
     */
    private fun setEstimateAmountDescribe() {
        mTotalEstimatePrice = (mEstimatePrice * mTotalSelectItems.toDouble() * 1.3).toLong()
        val text = "预估${mTotalEstimatePrice.toString()}元"
        val not = SpannableString(text)
        not.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FEAA00)),
            2,
            text.length - 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tv_estimate.text = not
    }


    /**
     * The Boolean parameter named travelType is the swap flag, not the field of the same name;
     * true puts the end name in the upper row, raises the upper card and shows the start school
     * icon.
     */
    private fun setSwitchStyle(travelType: Boolean) {
        if (travelType) {
            tv_start_point.text = mEndPointName
            tv_end_point.text = mStarPointName
            tv_start_point.textSize = 14f
            tv_end_point.textSize = 18f
            crv_down_site.cardElevation = 0f
            crv_up_site.cardElevation = DensityUtils.dpToPx(this@MonthCardActivity, 1f)
            iv_end_school.setVisible(false)
            iv_start_school.setVisible(true)
        } else {
            tv_start_point.text = mStarPointName
            tv_end_point.text = mEndPointName
            tv_start_point.textSize = 18f
            tv_end_point.textSize = 14f
            crv_down_site.cardElevation = DensityUtils.dpToPx(this@MonthCardActivity, 1f)
            crv_up_site.cardElevation = 0f
            iv_end_school.setVisible(true)
            iv_start_school.setVisible(false)
        }
    }

    /**
     * The layout's text is replaced by the ConfigPrefs copy only when that copy is non-empty; the
     * null-safe chain skips the update if show() returns no dialog.
     */
    private fun showEstimateDescribeDialog() {
        NomalDialogBuilder(this@MonthCardActivity)
            .setContentView(R.layout.layout_estimate_describe)
            .setOnClickListener(R.id.tv_i_see) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
            ?.findViewById<TextView?>(R.id.tv_content_text)?.let {
                val text =
                    ConfigPrefs.create().getEstimateCopywriting()
                if (text.isNotEmpty()) {
                    it.text = text
                }
            }
    }

    private fun showSearchFragmentDialog() {
        // Makes a tap before searchFragment is assigned a no-op.
        if (::searchFragment.isInitialized) {
            searchFragment.show(
                supportFragmentManager,
                MapSearchFragment::class.simpleName
            )
        }
    }

    /**
     * Runs on the main thread for each PoiInfo posted on AppEvent.bus while this activity is
     * registered; a null pick is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectSite(pickUp: PoiInfo?) {
        pickUp?.let {
            val name = it.name
            val mLatitude = it.location.latitude
            val mLongitude = it.location.longitude
            // The picked place has an empty address and area code; its name fills the schoolName
            // slot. The same target rule as onItemClick then sends it into the start or the end
            // fields.
            val pickedPlace = StudentSearchItemBean(
                "",
                name, mLatitude.toString(), mLongitude.toString(),
                ""
            )

            //判断是往哪里写的
            if (mSwitchReversal && mStartClick || !mSwitchReversal && !mStartClick) {
                mEndPoiItemData = pickedPlace
                endPoint = UseLatLonPoint(
                    mEndPoiItemData?.latitude.parseDoubleOrDefault(),
                    mEndPoiItemData?.longitude.parseDoubleOrDefault(),
                    mEndPoiItemData?.schoolName,
                    mEndPoiItemData?.areaCode
                )
                setEndPoint(endPoint)
                mEndPointName = pickedPlace.schoolName
                tv_end_point.text = pickedPlace.schoolName
            } else {
                mStartPoiItemData = pickedPlace
                startPoint = UseLatLonPoint(
                    mStartPoiItemData?.latitude.parseDoubleOrDefault(),
                    mStartPoiItemData?.longitude.parseDoubleOrDefault(),
                    mStartPoiItemData?.schoolName,
                    mStartPoiItemData?.areaCode
                )
                setStartPoint(startPoint)
                mStarPointName = pickedPlace.schoolName
                tv_start_point.text = pickedPlace.schoolName
            }
            // Refreshes both labels for the current swap state, overriding the direct label write
            // above when the rows are swapped.
            setSwitchStyle(mSwitchReversal)
            // Measures the route only once both sides exist, as in onItemClick.
            if (mStartPoiItemData != null && mEndPoiItemData != null) {
                prepareComputePrice()
            }

        }
    }
}
