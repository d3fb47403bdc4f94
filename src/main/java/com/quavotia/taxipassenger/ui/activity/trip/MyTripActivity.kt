/*
 * Shows the passenger's trips for a chosen month in one of two modes, set by a flag in the launch
 * intent: a normal list whose rows open CarryingActivity, or a complaint list whose picked row is
 * sent back as the activity result. A month label sits in a header or footer view, and picking a
 * month writes the year and month into the shared query before asking the view model for trips.
 * The tripListData observer drops waiting-pay orders that have no charge and hands the rest to
 * showTrips, which fills whichever adapter is active. Resuming the screen or pulling to refresh
 * replaces the query with a fresh CalendarWrapper and reloads.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import util.CollectionUtils
import util.setVisible
import app.ext.createObserver
import app.ui.CalendarWrapper
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintAdapter
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.PickerUtils
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderFormStatus
import kotlinx.android.synthetic.main.activity_mytrip.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.Calendar
import java.util.Date

@Route(path = "/test/activity")
class MyTripActivity : BaseActivity(), OnRefreshListener, OnItemClickListener {
    /**
     * Both adapters are always created, but only the one chosen by isComplaint is attached to the
     * RecyclerView.
     */
    private lateinit var myTripAdapter: MyTripAdapter
    private lateinit var complanintAdapter: ComplanintAdapter
    /**
     * Stays null until initHeaderView runs, and every write through ?. is skipped while it is
     * null.
     */
    private var monthView: TextView? = null
    private var emptyLayout: LinearLayout? = null
    private var isComplaint:Boolean = false
    private val viewModel by lazy { ViewModelProvider(this).get(MyTripViewModel::class.java) }

    /**
     * Month filter shared by the picker, reloadTrips and the empty-result toast; reloading
     * replaces it instead of editing it.
     */
    private var query = CalendarWrapper()
    override fun getContentView(): Int {
        return R.layout.activity_mytrip
    }

    /**
     * The flag must be read first, because initView and initHeaderView both branch on isComplaint.
     */
    override fun initData(bundle: Bundle?) {
        isComplaint = intent.getBooleanExtra(EXTRA_IS_COMPLANINT, false) // 默认值为 false
        initViewModelObserve()
        initView()
    }
    fun initHeaderView() {
        // Inflated with rvMyTrip as parent but not attached, so the adapter can take it as a
        // header or footer.
        val view: View = LayoutInflater.from(this)
                .inflate(R.layout.item_list_mytrip_header, rvMyTrip, false)
        monthView = view.findViewById(R.id.rl_filter_month)
        emptyLayout = view.findViewById(R.id.ll_empty_layout)
        monthView?.setOnClickListener {
            var time = monthView?.text.toString()
            // The picker needs a date string, so the "本月" label is replaced by the current date,
            // formatted by PickerUtils, before the picker opens.
            if (TextUtils.equals(time, "本月")) {
                val currentCalendar = Calendar.getInstance()
                time = PickerUtils.formatDateTime(currentCalendar.time)
            }
            PickerUtils.showMonthPicker(this@MyTripActivity, "选择时间", time, object : com.bigkoo.pickerview.listener.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val time: Calendar = PickerUtils.toCalendar(date)
                    // The filter always starts on the first day of the picked month, in the
                    // picked year.
                    query.dayOfMonth = 1
                    query.year = time[Calendar.YEAR]
                    query.month = time[Calendar.MONTH]
                    // The label shows "本月" only when the picked month is the current one.
                    if (time[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR] && time[Calendar.MONTH] == Calendar.getInstance() [Calendar.MONTH]) {
                        monthView?.text = "本月"
                    } else { //月份补位
                        monthView?.text = PickerUtils.formatDate(date, "yyyy-MM")
                    }
                    // Sends the same request as reloadTrips, but with the picked month kept in
                    // query.
                    viewModel.requestTrips(false, query, 1, "ALL")
                }
            })
        }

        // In complaint mode the month view becomes a footer of complanintAdapter, otherwise a
        // header of myTripAdapter; both adapters must already exist, which is why initView calls
        // this last.
        if (isComplaint) {
            complanintAdapter.addFooterView(view)
        }else {
            myTripAdapter.addHeaderView(view)
        }
    }
    private fun initView() {
        smartRefreshLayout.setEnableLoadMore(false)
        rvMyTrip.layoutManager = LinearLayoutManager(this)
        myTripAdapter = MyTripAdapter()
        complanintAdapter = ComplanintAdapter()
        rvMyTrip.adapter = if (isComplaint) complanintAdapter else myTripAdapter
        // Both adapters share this activity as their click listener, and onItemClick branches on
        // isComplaint, not on which adapter was clicked.
        myTripAdapter.setOnItemClickListener(this)
        complanintAdapter.setOnItemClickListener(this)
        smartRefreshLayout.setOnRefreshListener(this)
        initHeaderView()
    }

    private fun reloadTrips() {
        // A new CalendarWrapper drops any month picked in the header, so the request goes back to
        // the wrapper's default query.
        query = CalendarWrapper()
        viewModel.requestTrips(false, query, 1, "ALL")
    }

    @SuppressLint("StringFormatMatches")
    private fun showTrips(tripList: MutableList<MyTripBeanItem>?) {
        // When the request is unchanged, the list replaces the adapter's data and the refresh
        // spinner stops; otherwise setList is used, with null turned into an empty list.
        if (viewModel.isRequestUnchanged()) {
            if (isComplaint)
                complanintAdapter.setNewInstance(tripList)
            else
                myTripAdapter.setNewInstance(tripList)
            smartRefreshLayout.finishRefresh()
        } else {
            if (isComplaint)
                complanintAdapter.setList(tripList ?: mutableListOf())
            else
                myTripAdapter.setList(tripList ?: mutableListOf())
        }
        // Only a non-null list touches the empty view, which is looked up by id in the activity
        // layout rather than through the emptyLayout field; it is shown when the list has no
        // items.
        tripList?.let {
            val emptyLayout = findViewById<LinearLayout>(R.id.ll_my_trip_empty)
            emptyLayout.setVisible(!CollectionUtils.isNotEmpty(tripList))
        }

        // Calendar months are zero-based, so a query.month of 0 appears as "1" in the toast, next
        // to the year.
        if (tripList != null && !CollectionUtils.isNotEmpty(tripList)) {
            app.ui.showToast(this@MyTripActivity, getString(
                R.string.label_query_month_my_trip_result,
                query.year.toString(),
                (query.month + 1).toString()))
        }
    }

    fun initViewModelObserve() {
        viewModel.tripListData.observe(this, createObserver({ resource ->
            var items: MutableList<MyTripBeanItem> = mutableListOf()
            // Null data leads to no further code, so neither the adapter nor the refresh indicator
            // changes.
            if (resource.data != null) {
                resource.data!!.let { list ->
                    for (item in list) {
                        // Waiting-pay orders whose amount is exactly "0.00", empty or missing are
                        // hidden; a waiting-pay amount of "12.50" stays, and so does "0", because
                        // the test is an exact string match.
                        if (OrderFormStatus.isWaitingPay(item.getOrderStatus()?.status) && (item.getOrderCharge()?.amount == "0.00" || item.getOrderCharge()?.amount.isNullOrEmpty()))
                            continue
                        items.add(item)
                    }
                    showTrips(items)
                }
            }
        }, onFailed = {
            smartRefreshLayout.finishRefresh()
        }))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadTrips()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes that the rows of both adapters are MyTripBeanItem.
        val item: MyTripBeanItem = adapter.getItem(position) as MyTripBeanItem
        // In complaint mode the picked order goes back to the complaint screen
        if (isComplaint) {
            // The order goes back as an intent extra, so MyTripBeanItem must be a type putExtra
            // accepts, such as Serializable or Parcelable.
            setResult(RESULT_OK, Intent().putExtra("extra_need_request", false).putExtra("extra_complanint_order", item))
            finish()
            return
        }
        val carryIntentData: CarryIntentData = CarryIntentData.createForOrderId(item.getOrderId().toString())
        val isProgress = item.isProgress
        // 支付方式
        val payType = if (item.getOrderCharge() == null) "" else item.getOrderCharge()?.pay_type.toString()
        CarryingActivity.start(this, carryIntentData, isProgress, payType)
    }

    companion object {
        const val EXTRA_IS_COMPLANINT = "extra_is_complanint"

        /**
         * Opens the screen for a result with request code 100, and in complaint mode the picked
         * order comes back in the result intent.
         */
        fun start(context: BaseActivity, isComplaint:Boolean) {
            val intent = Intent(context, MyTripActivity::class.java)
            intent.putExtra(EXTRA_IS_COMPLANINT, isComplaint)
            context.startActivityForResult(intent, 100)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume resets the label and reloads, so leaving the screen and coming back drops
        // the picked month.
        monthView?.text = "本月"
        reloadTrips()
    }
}
