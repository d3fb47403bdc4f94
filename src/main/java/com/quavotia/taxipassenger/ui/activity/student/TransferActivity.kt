/*
 * Lets a passenger book an airport transfer for one or more chosen days, then submits it as a
 * monthly-style reservation. The screen keeps two endpoints. mStartPoiItemData holds the airport,
 * or the place passed in when the screen is opened, and mEndPoiItemData holds the place picked in
 * the map search. switchDefault decides whether the airport is the pickup or the drop-off, and so
 * which endpoint fills the request's departure fields. Input arrives from intent extras, the
 * airport config LiveData, the time dialog, the search fragment and the passenger dialog. Submit
 * posts a SubmitMonthRequest to ComplanintViewModel, whose result LiveData shows the outcome.
 * Adding and deleting contacts is driven by EventBus events, registered in initViewModelObserve
 * and unregistered in onDestroy.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.activity.viewModels

import util.setVisible

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.application.AppConfigViewModel
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.ChangeStudentDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.dialog.SelectCarTimeDialog
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintViewModel
import com.quavotia.taxipassenger.ui.activity.student.event.AddStudentEvent
import com.quavotia.taxipassenger.ui.activity.student.event.ReleaseWeekBean
import com.quavotia.taxipassenger.ui.activity.student.event.StudentEvent
import com.quavotia.taxipassenger.ui.activity.student.month.MyWeekCardListActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.DensityUtils
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quavotia.taxipassenger.widget.TaxiFlexboxLayout
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.model.AirportBean
import com.quadedex.respository.requestbody.ContactListResponse
import com.quadedex.respository.requestbody.DeleteContactsRequest
import com.quadedex.respository.requestbody.SubmitMonthRequest
import com.quadedex.titlebar.TitleBar

import app.ext.createNoToastObserver
import app.ext.createObserver
import app.ext.maskPhoneNumber
import app.taxi.ui.CalendarDayItem
import app.ui.IntervalGate
import app.ui.ViewEnabler
import app.ui.setDebouncedClickListener
import app.util.JsonUtils

import toast.ToastUtils
import session.UserSession

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.bigkoo.pickerview.view.OptionsPickerView

import java.util.ArrayList

/**
 * Single booking screen; all state lives in its fields and is changed only by the click handlers,
 * observers and bus subscribers below.
 */
class TransferActivity : BaseActivity() {
    
    /**
     * Two ways to open the screen: a parcelable start point under "DATA", or a JSON string under
     * "EDIT_DATA"; initData checks "DATA" first and only falls back to "EDIT_DATA" when it is
     * absent.
     */
    companion object {
        fun startActivity(context: Context, useLatLonPoint: UseLatLonPoint) {
            val intent = Intent(context, TransferActivity::class.java)
            intent.putExtra("DATA", useLatLonPoint)
            context.startActivity(intent)
        }
        
        /**
         * The string is parsed in initData as a ReleaseWeekBean, which restores the start, end,
         * passenger and time of an earlier booking.
         */
        fun startActivity(context: Context, data: String) {
            val intent = Intent(context, TransferActivity::class.java)
            intent.putExtra("EDIT_DATA", data)
            context.startActivity(intent)
        }
    }
    
    /**
     * lateinit, so it must be assigned by initData, the airport config observer or the airport
     * picker before setSwitchStyle or submit reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStartPoiItemData: StudentSearchItemBean
    /**
     * Set only from the search fragment or edit data; while it is null the submit handler returns
     * without doing anything.
     */
    private var mEndPoiItemData: StudentSearchItemBean? = null
    
    //选中联系人数据
    var contactListResponseData: ContactListResponse? = null
    
    /* 选中当前的选项Position */
    var currentSelectOptions = 0
    /**
     * Rebuilt on every showAirportPicker call; the cancel and confirm buttons in its custom layout
     * reach it through this field.
     */
    var pvOptions: OptionsPickerView<AirportBean>? = null
    
    private var mUseLatLonPoint: UseLatLonPoint? = null
    private var searchFragment: MapSearchFragment? = null
    
    private val complanintViewModel by viewModels<ComplanintViewModel>()
    private val appConfigVm by viewModels<AppConfigViewModel>()
    /**
     * true when the search fragment was opened from the start row, false from the end row; it only
     * chooses which label shows the picked place.
     */
    private var mStartClicke = true
    /**
     * Kept so that a contact-delete result can remove the matching row from the open dialog's
     * adapter.
     */
    var mDialog: ChangeStudentDialog.Builder? = null
    /**
     * Turns each selected day into a yyyy-MM-dd string, in selection order; two picked days give a
     * two-element list such as first day, second day.
     */
    private fun getSelectData(): MutableList<String> {
        val listTime = mutableListOf<String>()
        for (i in mFlexBeanListData) {
            listTime.add(TimeFormatUtils.getTime(i.date, "yyyy-MM-dd"))
        }
        return listTime
    }
    
    /**
     * Departure time as HH:mm, set by refreshTime or restored from edit data; submit appends
     * ":00", so "08:30" is sent as "08:30:00".
     */
    var monthAndDayData = ""
    /**
     * Days picked in the time dialog; refreshTime and submit read the first and last entries for
     * the time and the date range.
     */
    var mFlexBeanListData: List<CalendarDayItem> = ArrayList()
    override fun getContentView(): Int {
        return R.layout.app_act_transfer
    }
    
    override fun immersionBarView(): View = findViewById<TitleBar>(R.id.view_titlebar)
    
    
    /**
     * Wires every click on the screen; it runs before the intent data is read, so the handlers
     * only read fields when they are clicked.
     */
    private fun initView() {
        findViewById<TitleBar>(R.id.view_titlebar).apply {
            setLeftIcon(R.drawable.ic_arrow_left_black)
            setLeftOnClickListener(this@TransferActivity)
            setLineVisible(false)
        }
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).setIntercept(true)
        // Flips whether the airport is the pickup or the drop-off and redraws both endpoint rows
        // to match.
        findViewById<ImageView>(R.id.tv_switch).setDebouncedClickListener {
            switchDefault = !switchDefault
            setSwitchStyle(switchDefault)
            
        }
        //预约记录
        findViewById<TextView>(R.id.tv_go_appointment_record).setOnClickListener {
            // Each click handler here returns early when IntervalGate.isIntervalElapsed() is
            // false, so fast repeat taps are dropped.
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            MyWeekCardListActivity.startActivity(this)
        }
        findViewById<LinearLayout>(R.id.ll_select_time).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // The dialog starts from the current selection; on confirm the new list replaces it,
            // refreshTime redraws the time row and the chips, and the dialog closes.
            val builder = SelectCarTimeDialog.Builder(this, mFlexBeanListData).setCallback { _, list, dialog ->
                mFlexBeanListData = list
                for (i in mFlexBeanListData) {
                    println(i)
                }
                refreshTime()
                dialog.dismiss()
            }
            // Multi-click is turned off on the dialog's flexbox before the dialog is created.
            builder.getTaxiFlexboxLayout().setCanMultiClick(false)
            builder.resetTitle()
            builder.create().show()
        }
        //乘车人
        findViewById<LinearLayout>(R.id.ll_passenger_who).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // Setting the request LiveData to the user's phone triggers the contacts fetch; the
            // result observer then opens the passenger dialog.
            complanintViewModel.getContactsListRequest().value = UserSession.phone
        }
        //出发地
        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // When switchDefault is true the airport is the start, so the start row opens the
            // airport picker; otherwise it opens the place search.
            if (switchDefault) {
                
                showAirportPicker()
            } else {
                mStartClicke = true
                showSearchFragmentDialog()
            }
        }
        findViewById<LinearLayout>(R.id.ll_end).setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            // Mirror of the start row: with the airport as pickup, the end row opens the place
            // search and marks the search as coming from the end row.
            if (switchDefault) {
                mStartClicke = false
                showSearchFragmentDialog()
            } else {
                showAirportPicker()
            }
            
        }
        var listTime = mutableListOf<Any>()
        
        //提交
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Submit is ignored until a place has been picked; it also reads the first and last
            // selected days, so a time must already be chosen.
            val endPoiItemData = mEndPoiItemData ?: return@setOnClickListener
            val request: SubmitMonthRequest
            DebugLog.info("结束时间：" + TimeFormatUtils.getTime(mFlexBeanListData.last().date, "yyyy-MM-dd"))
            DebugLog.info("开始时间：" + TimeFormatUtils.getTime(mFlexBeanListData.first().date, "yyyy-MM-dd"))
            DebugLog.info("月日：" + monthAndDayData + ":00")
            for (i in getSelectData()) {
                println(i)
            }
            //出发地是机场
            if (switchDefault) {
                // Airport as pickup: the searched place fills the destination fields (city, name,
                // coordinates) and the airport in mStartPoiItemData fills the departure fields.
                // The else branch swaps the two roles, with the same dates, time, day list and
                // passenger.
                request = SubmitMonthRequest(
                    className = "2",
                    cityCode = endPoiItemData.areaCode, startDate = TimeFormatUtils.getTime(
                        mFlexBeanListData.first().date,
                        "yyyy-MM-dd"
                    ),
                    schoolName = endPoiItemData.schoolName, latitude = endPoiItemData.latitude,
                    longitude = endPoiItemData.longitude, userId = UserSession.userId,
                    endDate = TimeFormatUtils.getTime(
                        mFlexBeanListData.last().date,
                        "yyyy-MM-dd"
                    ),
                    departurePlace = mStartPoiItemData.areaCode, departureName = mStartPoiItemData.schoolName,
                    departureLatitude = mStartPoiItemData.latitude, departureLongitude = mStartPoiItemData.longitude,
                    monthAndDayData + ":00", reservationTimeFList = getSelectData(), type = "0",
                    passengersMobile = contactListResponseData?.passengersMobile,
                    passengersName = contactListResponseData?.passengersName
                )
            } else {
                
                //目的地是机场
                request = SubmitMonthRequest(
                    className = "2",
                    cityCode = mStartPoiItemData.areaCode, startDate = TimeFormatUtils.getTime(
                        mFlexBeanListData.first().date,
                        "yyyy-MM-dd"
                    ),
                    schoolName = mStartPoiItemData.schoolName, latitude = mStartPoiItemData.latitude, longitude = mStartPoiItemData.longitude,
                    userId = UserSession.userId,
                    endDate = TimeFormatUtils.getTime(
                        mFlexBeanListData.last().date,
                        "yyyy-MM-dd"
                    ),
                    departurePlace = endPoiItemData.areaCode, departureName = endPoiItemData.schoolName,
                    departureLatitude = endPoiItemData.latitude, departureLongitude = endPoiItemData.longitude,
                    monthAndDayData + ":00", reservationTimeFList = getSelectData(), type = "0",
                    passengersMobile = contactListResponseData?.passengersMobile,
                    passengersName = contactListResponseData?.passengersName
                )
                
            }
            // Posting the request starts the submit call; the result is handled in the
            // getSubmitMonthResult observer.
            complanintViewModel.getSubmitMonthRequest().value = request
        }
        // Binds the submit button to the time, start and end labels through ViewEnabler.
        ViewEnabler(findViewById(R.id.tv_submit)).bindTextViews(findViewById(R.id.tv_select_time), findViewById(R.id.tv_start_point), findViewById(R.id.tv_end_point))
        
        
    }
    
    /**
     * true means the airport is the pickup point; it starts true, and the default label set by the
     * airport config observer uses the pickup wording to match.
     */
    private var switchDefault = true
    /**
     * Redraws both rows for the given direction. The airport side shows its name highlighted
     * inside "上车" or "到达" wording, in smaller 14sp text and with no card elevation. The other side
     * shows the picked place, or a prompt if none, at 18sp on a raised card, and only the matching
     * school icon is shown.
     */
    private fun setSwitchStyle(airportIsPickup: Boolean) {
        val label = if (airportIsPickup) {
            " ${mStartPoiItemData.schoolName} 上车"
        } else {
            "到达 ${mStartPoiItemData.schoolName}"
        }
        // The highlight colour differs by direction: typeface_color when the airport is the
        // pickup, typeface_main_color when it is the destination.
        val textStart = if (airportIsPickup) {
            SpanStyleHelper.instance.highlight(
                label,
                mStartPoiItemData.schoolName, ContextCompat.getColor(this, R.color.typeface_color)
            )
        } else {
            SpanStyleHelper.instance.highlight(
                label,
                mStartPoiItemData.schoolName, ContextCompat.getColor(this, R.color.typeface_main_color)
            )
        }
        if (airportIsPickup) {
            findViewById<TextView>(R.id.tv_start_point).text = textStart
            // isNullOrEmpty covers both a missing place and an empty name, so either case shows
            // the question prompt.
            findViewById<TextView>(R.id.tv_end_point).text = if (mEndPoiItemData?.schoolName.isNullOrEmpty()) "您要去哪里？" else mEndPoiItemData?.schoolName
            findViewById<TextView>(R.id.tv_start_point).textSize = 14f
            findViewById<TextView>(R.id.tv_end_point).textSize = 18f
            findViewById<CardView>(R.id.crv_start_root).cardElevation = 0f
            findViewById<CardView>(R.id.crv_end_root).cardElevation = DensityUtils.dpToPx(this, 1f)
            findViewById<ImageView>(R.id.iv_end_school).setVisible(false)
            findViewById<ImageView>(R.id.iv_start_school).setVisible(true)
        } else {
            findViewById<TextView>(R.id.tv_start_point).text = if (mEndPoiItemData?.schoolName.isNullOrEmpty()) "您从哪里上车？" else mEndPoiItemData?.schoolName
            findViewById<TextView>(R.id.tv_end_point).text = textStart
            findViewById<TextView>(R.id.tv_start_point).textSize = 18f
            findViewById<TextView>(R.id.tv_end_point).textSize = 14f
            findViewById<CardView>(R.id.crv_start_root).cardElevation = DensityUtils.dpToPx(this, 1f)
            findViewById<CardView>(R.id.crv_end_root).cardElevation = 0f
            findViewById<ImageView>(R.id.iv_end_school).setVisible(true)
            findViewById<ImageView>(R.id.iv_start_school).setVisible(false)
        }
        
        
    }
    
    /**
     * Filled from the airport config JSON; the picker shows this list, and a picked index maps
     * straight into it.
     */
    var mAirportList: MutableList<AirportBean> = mutableListOf()
    /**
     * Builds a fresh picker each time, preselected at currentSelectOptions, so it reopens on the
     * last chosen airport.
     */
    private fun showAirportPicker() {
        pvOptions = com.bigkoo.pickerview.builder.OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v ->
            currentSelectOptions = options1
            mStartPoiItemData = StudentSearchItemBean(
                mAirportList[options1].getAddress() ?: "",
                mAirportList[options1].getName() ?: "",
                mAirportList[options1].getLatitude().toString(),
                mAirportList[options1].getLongitude().toString(),
                ""
            )
            // Redraws with the current direction so the new airport name appears on whichever side
            // the airport currently sits.
            setSwitchStyle(switchDefault)
        }.setOutSideCancelable(false).setLayoutRes(
            R.layout.app_pickerview_custom_options
        ) { v: View ->
            val btnSubmit: Button = v.findViewById(R.id.btnSubmit)
            // The custom layout supplies its own buttons: cancel only dismisses, while confirm
            // calls returnData, which hands the current selection to the select callback above,
            // and then dismisses.
            v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { pvOptions?.dismiss() }
            btnSubmit.setOnClickListener { pvOptions?.returnData(); pvOptions?.dismiss() }
        }.setSelectOptions(
            currentSelectOptions
        )
            .setDividerColor(-0x1000000)
            .setTextColorCenter(-0x1000000)
            .setContentTextSize(22)
            .build()
        // The picker has one column built from mAirportList; if the list is still empty, nothing
        // can be selected.
        pvOptions?.setPicker(mAirportList)
        pvOptions?.show()
    }
    
    /**
     * Views and observers are set up before the intent is read; the airport config observer may
     * later replace the start point and label with the first airport.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initViewModelObserve()
        
        mUseLatLonPoint = intent.getParcelableExtra("DATA")
        // Opened with a location: that place becomes the start, its name is used for both name
        // fields and its area code is the fifth field.
        if (mUseLatLonPoint != null) {
            val textStart = SpanStyleHelper.instance.highlight(
                " ${mUseLatLonPoint?.let { mUseLatLonPoint?.locationName }} 出发",
                mUseLatLonPoint?.locationName, ContextCompat.getColor(this, R.color.typeface_color)
            )
            findViewById<TextView>(R.id.tv_start_point).text = textStart
            mStartPoiItemData = StudentSearchItemBean(
                mUseLatLonPoint?.let { mUseLatLonPoint?.locationName } ?: "",
                mUseLatLonPoint?.let { mUseLatLonPoint?.locationName } ?: "",
                mUseLatLonPoint?.latitude.toString(),
                mUseLatLonPoint?.longitude.toString(),
                mUseLatLonPoint?.let { mUseLatLonPoint?.areaCode } ?: ""
            )
            
        } else {
            // Otherwise the JSON edit data restores the start, end place, passenger and departure
            // time of an earlier booking.
            val editData = intent.getStringExtra("EDIT_DATA")
            
            val data = JsonUtils.parseObject(editData, ReleaseWeekBean::class.java)
            val text = "从 ${data?.startPoiItemData?.address} 出发"
            
            val textStart = SpanStyleHelper.instance.highlight(
                text,
                data?.startPoiItemData?.address, resources.getColor(R.color.colorPrimary)
            )
            findViewById<TextView>(R.id.tv_start_point).text = textStart
            mStartPoiItemData = StudentSearchItemBean(
                data?.startPoiItemData?.address ?: "",
                data?.startPoiItemData?.address ?: "",
                data?.startPoiItemData?.latitude.toString(),
                data?.startPoiItemData?.longitude.toString(),
                data?.startPoiItemData?.areaCode ?: ""
            )
            
            mEndPoiItemData = data?.endPoiItemData
            contactListResponseData = data?.contactListResponseData
            // toString on a nullable value gives the text "null" when transferTime is missing.
            monthAndDayData = data?.transferTime.toString()
            
            findViewById<TextView>(R.id.tv_end_point).text = mEndPoiItemData?.schoolName
            // The passenger label is shown only when the restored contact has a mobile number; the
            // number is masked with maskPhoneNumber.
            if (contactListResponseData?.passengersMobile != null) {
                findViewById<TextView>(R.id.tv_passengers_who).text = "乘车人：${contactListResponseData?.passengersName} ${contactListResponseData?.passengersMobile?.maskPhoneNumber()}"
                
            }
            DebugLog.info(editData)
        }
        
        // One search fragment is created and reused for both rows. A picked place is always stored
        // in mEndPoiItemData, and mStartClicke only picks which label shows its name.
        searchFragment = MapSearchFragment()
        searchFragment?.setShowHeaders(false)
        searchFragment?.setItemClickListener(object : MapSearchFragment.ResultPickListener {
            override fun onItemClick(item: StudentSearchItemBean) {
                mEndPoiItemData = item
                if (mStartClicke) {
                    findViewById<TextView>(R.id.tv_start_point).text = item.schoolName
                } else {
                    findViewById<TextView>(R.id.tv_end_point).text = item.schoolName
                }
                
            }
        })
    }
    
    private fun initViewModelObserve() {
        // Registering here is paired with unregistering in onDestroy; the @Subscribe methods below
        // receive events only while the screen is registered.
        AppEvent.bus.register(this)
        // The config payload is a JSON array of AirportBean parsed with a Gson TypeToken and
        // appended to mAirportList, so each delivery adds its entries. If the list is not empty,
        // the first airport becomes the default airport endpoint and start label.
        appConfigVm.airportConfigResult.observe(this, createObserver(
            onSuccess = { resource ->
                resource.data?.let {
                    val typeResult = object : TypeToken<MutableList<AirportBean>>() {}.type
                    val listAir = Gson().fromJson<MutableList<AirportBean>>(it, typeResult)
                    mAirportList.addAll(listAir)
                    if (mAirportList.isNotEmpty()) {
                        val label = " ${mAirportList[0].getName()} " + "上车"
                        val result = SpanStyleHelper.instance.highlight(label, mAirportList[0].getName(), ContextCompat.getColor(this, R.color.typeface_color))
                        findViewById<TextView>(R.id.tv_start_point).text = result
                        mStartPoiItemData =
                            StudentSearchItemBean(mAirportList[0].getAddress() ?: "", mAirportList[0].getName() ?: "", mAirportList[0].getLatitude().toString(), mAirportList[0].getLongitude().toString(), "")
                        
                    }
                }
            },
            showLoading = { false },
            showFailedToast = false
        ))
        // A true result shows a success toast and closes the screen; false keeps it open with a
        // retry message.
        complanintViewModel.getReserveOrderResult().observe(this, createObserver(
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
            onFailed = { }
        ))
        // Uses the no-toast observer so the failure branch can show its own dialog; on success the
        // user goes to the reservation list and this screen closes.
        complanintViewModel.getSubmitMonthResult().observe(this, createNoToastObserver(
            onSuccess = { resource ->
                if (resource.data == true) {
                    ToastUtils.show("提交成功")
                    MyWeekCardListActivity.startActivity(this)
                    finish()
                } else {
                    ToastUtils.show("提交失败")
                }
            },
            onFailed = { response ->
                if (response.code == "41111") {
                    MessageDialog.Builder(this)
                            .setContent(response.message?.replace("\\n", "\n"))
                            .setTitle("温馨提示")
                            .setDimAmount(0.9f)
                            .setContentGravity(Gravity.START)
                            .setCancelText("稍后支付")
                            .setNeutralText("去支付")
                            .setCancelListener { dialog, _ -> dialog?.dismiss() }
                            .setNeutralListener(object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog?, view: View) {
                                    // 跳转到待支付行程
                                    MyTripNewActivity.start(this@TransferActivity, "UNPAID")
                                    dialog?.dismiss()
                                }
                                
                            }).show()
                    
                } else {
                    
                    MessageDialog.Builder(this)
                            .setContent(response.message?.replace("\\n", "\n"))
                            .setTitle("温馨提示")
                            .setDimAmount(0.9f) //单按钮
                            .setSingleButton(true)
                            .setConfirmText("确认")
                            .setConfirmListener { dialog, _ -> dialog?.dismiss() }.show()
                    
                }
                
            }
        ))
        
        
        // A successful contacts fetch, triggered by the passenger row, opens the passenger dialog
        // with the returned list.
        complanintViewModel.getContactsListResult().observe(this, createObserver(
            onSuccess = { resources ->
                showMoreDialog(resources.data)
            },
            onFailed = { },
            showLoading = { false }
        ))
        
        complanintViewModel.getAddContactsResult().observe(this, createObserver(
            onSuccess = { resources ->
                ToastUtils.show("添加成功")
            },
            onFailed = { }
        ))
        // Removes the dialog row at the position saved in the delete request; this relies on
        // onDeletePassenger having set that request, because the !! throws if it is null.
        complanintViewModel.getDelContactsResult().observe(this, createObserver(
            onSuccess = {
                ToastUtils.show("删除成功")
                mDialog?.passengerAdapter?.removeAt(complanintViewModel.getDelContactsRequest().value!!.position)
            },
            onFailed = { }
        ))
    }
    
    
    /**
     * Uses the first selected day's HH:mm as the departure time; if that day holds 08:30, the
     * label reads "08:30出发". It then gives the flexbox a copy of the selection and refreshes it.
     */
    private fun refreshTime() {
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).setVisible(true)
        monthAndDayData = TimeFormatUtils.getTime(mFlexBeanListData.first().date, "HH:mm")
        findViewById<TextView>(R.id.tv_select_time).text ="$monthAndDayData"+"出发"
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).flexBeanList.clear()
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).flexBeanList = mFlexBeanListData.toMutableList()
        findViewById<TaxiFlexboxLayout>(R.id.flexLayout).refresh()
        
        
    }
    
    /* 展示乘车人选择对话框 */
    private fun showMoreDialog(data: List<ContactListResponse>?) {
        mDialog = ChangeStudentDialog.Builder(this@TransferActivity).setPassengers(data).setOnConfirm { dialog ->
            contactListResponseData = dialog.data[dialog.selectPosition]
            findViewById<TextView>(R.id.tv_passengers_who).text = "乘车人：${contactListResponseData?.passengersName} ${contactListResponseData?.passengersMobile?.maskPhoneNumber()}"
        }
        mDialog?.create()?.show()
    }
    
    private fun showSearchFragmentDialog() {
        // The shared fragment is shown as a dialog, tagged with its class's simple name.
        searchFragment?.show(supportFragmentManager, MapSearchFragment::class.simpleName)
    }
    
    /**
     * A StudentEvent on the main thread posts the phone and name as a pair, which starts the
     * add-contact call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StudentEvent?) {
        if (event != null) {
            //添加联系人
            complanintViewModel.getAddContactsRequest().value = event.phone to event.name
        }
    }
    
    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        finish()
    }
    
    /**
     * An AddStudentEvent starts a delete for that contact id under the user's phone; the position
     * is carried along so the result observer can remove the same row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeletePassenger(event: AddStudentEvent?) {
        if (event != null) {
            complanintViewModel.getDelContactsRequest().value = DeleteContactsRequest(id = event.id.toString(), mobile = UserSession.phone, position = event.position)
        }
    }
    
    override fun onDestroy() {
        // Unregisters before the base class tears down, so bus events stop reaching a destroyed
        // activity.
        AppEvent.bus.unregister(this)
        super.onDestroy()
    }
}
