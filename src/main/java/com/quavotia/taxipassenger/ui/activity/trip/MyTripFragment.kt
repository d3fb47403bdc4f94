/*
 * Shows one tab of the passenger's trip list, filtered by month and order status, with
 * pull-to-refresh and tap-to-open. initViews registers the observer and wires the list, refresh
 * layout and filter labels, and lazyLoad reads the tab arguments into page and orderStatusEnum.
 * onResume, refresh and both pickers send requests through the fragment's own MyTripViewModel. The
 * result comes back to observeTrips, is filtered, and goes to showTrips. calendarUtils, page and
 * orderStatusEnum are the query state every request reads.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.CollectionUtils
import common.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintAdapter
import com.quavotia.taxipassenger.ui.base.BaseLazyFragment
import com.quavotia.taxipassenger.utils.PickerUtils
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderFormStatus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.ui.CalendarWrapper
import app.ui.showFragmentToast
import app.ext.createObserver
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.ArrayList
import java.util.Calendar

class MyTripFragment : BaseLazyFragment(), OnRefreshListener, OnItemClickListener {

    /**
     * ViewModelProvider(this) scopes this to the fragment, so each tab keeps its own request
     * state.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MyTripViewModel::class.java) }
    /**
     * lazyLoad fills this from BUNDLE_TYPE, the tab type (1 or 2 from buildTabs), and it is sent
     * as the request's page value.
     */
    private var page: Int = 1
    private lateinit var myTripAdapter: MyTripAdapter
    private lateinit var complanintAdapter: ComplanintAdapter
    /**
     * The month picker changes this in place and loadTrips replaces it; its year and month also
     * feed the empty-result toast.
     */
    private var calendarUtils: CalendarWrapper = CalendarWrapper()
    private var orderStatusEnum = "ALL"

    override fun getLayoutId(): Int = R.layout.item_my_trip

    fun observeTrips() {
        viewModel.tripListData.observe(viewLifecycleOwner, createObserver(
            onSuccess = { resp ->
            val items = ArrayList<MyTripBeanItem>()
            if (resp.data != null) {
                resp.data!!.forEach { item ->
                    // Unpaid trips without a real charge are not listed
                    if (OrderFormStatus.isWaitingPay(item.getOrderStatus()?.status)) {
                        // Only waiting-pay items are checked: an amount of "0.00", null or empty
                        // drops the item, while one charging "12.50" stays; items with any other
                        // status are kept.
                        if (item.getOrderCharge()?.amount.equals("0.00") || item.getOrderCharge()?.amount.isNullOrEmpty()) {
                            return@forEach
                        }
                    }
                    items.add(item)
                }
                // Runs only when the response has data; a success with null data leaves the list
                // and refresh indicator as they were.
                showTrips(items)
            }
            },
            onFailed = {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }
        ))
    }

    private fun loadTrips() {
        // A fresh wrapper drops any month chosen in the picker, so refresh and resume always query
        // with a new wrapper, and the label shows this month again.
        calendarUtils = CalendarWrapper()
        view?.findViewById<TextView>(R.id.tv_month_my_trip)?.text = "本月"
        viewModel.requestTrips(false, calendarUtils, page, orderStatusEnum)
    }

    fun bindFilterClicks() {
        view?.findViewById<TextView>(R.id.tv_month_my_trip)?.setOnClickListener {
            // The label holds either the current-month text or a yyyy-MM string; the current-month
            // text is replaced by the formatted current time to give the picker its default.
            var defaultTime: String = view?.findViewById<TextView>(R.id.tv_month_my_trip)?.text.toString()
            if (TextUtils.equals(defaultTime, "本月")) {
                defaultTime = PickerUtils.formatDateTime(Calendar.getInstance().getTime())
            }
            PickerUtils.showMonthPicker(activity, "选择时间", defaultTime) { date, v ->
                val calendar = PickerUtils.toCalendar(date)
                // The picked year and month, with day 1, are written into the shared wrapper, so
                // later status-filter requests keep this month until loadTrips replaces it.
                calendarUtils.dayOfMonth = 1
                calendarUtils.year = calendar[Calendar.YEAR]
                calendarUtils.month = calendar[Calendar.MONTH]
                // Both sides use Calendar.MONTH, so zero-based months are compared; a match
                // restores the current-month label, otherwise the month is shown as yyyy-MM.
                if (calendar[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR] && calendar[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH]) {
                    view?.findViewById<TextView>(R.id.tv_month_my_trip)?.text = "本月"
                } else {
                    view?.findViewById<TextView>(R.id.tv_month_my_trip)?.text =
                        PickerUtils.formatDate(date, "yyyy-MM")
                }
                viewModel.requestTrips(false, calendarUtils, page, orderStatusEnum)
            }
        }
        view?.findViewById<LinearLayout>(R.id.ll_all_trip)?.setOnClickListener {
            PickerUtils.showListPicker(activity,
                { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    if (options1 == 0) {
                        orderStatusEnum = "ALL"
                        view?.findViewById<TextView>(R.id.tv_all_trip)?.text = "所有行程"
                    }else if(options1 == 1){
                        orderStatusEnum = "FINISHED"
                        view?.findViewById<TextView>(R.id.tv_all_trip)?.text = "已完成"
                    } else if (options1 == 2) {
                        orderStatusEnum = "UNPAID"
                        view?.findViewById<TextView>(R.id.tv_all_trip)?.text = "待支付"
                    }
                    viewModel.requestTrips(requestMonthByPage = false, calendarUtils, page, orderStatusEnum)
                }, listOf("所有行程", "已完成", "待支付"))
        }
    }

    @SuppressLint("StringFormatMatches")
    fun showTrips(items: MutableList<MyTripBeanItem>?) {
        // While the ViewModel's currentMonth is empty this is true, so the list is replaced and
        // refresh stopped; otherwise the list is set without stopping refresh.
        if (viewModel.isRequestUnchanged()) {
            myTripAdapter.setNewInstance(items)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        } else {
            myTripAdapter.setList(items ?: ArrayList())
        }
        if (items != null)
            // The empty placeholder follows the list; a null list leaves its visibility unchanged.
            ViewUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.ll_my_trip_empty), CollectionUtils.isEmpty(items))

        if (items != null && CollectionUtils.isEmpty(items)) {
            // calendarUtils.month is zero-based, so one is added: a March query holds 2 and the
            // toast shows 3.
            showFragmentToast(this, getString(R.string.query_trip_content, calendarUtils.year.toString(), (calendarUtils.month + 1).toString()))
        }
    }

    fun initRecyclerView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<RecyclerView>(R.id.rvMyTrip).let {
            it.layoutManager = LinearLayoutManager(activity)
            myTripAdapter = MyTripAdapter()
            complanintAdapter = ComplanintAdapter()
            requireView().findViewById<RecyclerView>(R.id.rvMyTrip).adapter = myTripAdapter
            myTripAdapter.setOnItemClickListener(this)
            complanintAdapter.setOnItemClickListener(this)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(this)
        bindFilterClicks()
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        observeTrips()
        initRecyclerView()
    }

    override fun lazyLoad() {
        // Missing arguments fall back to page 1 and the ALL filter.
        page = arguments?.getInt("BUNDLE_TYPE") ?: 1
        orderStatusEnum = arguments?.getString("orderStatusEnum") ?: "ALL"
        if (orderStatusEnum == "UNPAID") {
            view?.findViewById<TextView>(R.id.tv_all_trip)?.text = "待支付"
        }
    }

    override fun onResume() {
        super.onResume()
        // MyTripVpAdapter uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible tab
        // resumes, and switching tabs reloads that tab's trips.
        loadTrips()
    }

    companion object {
        fun newInstance(type: Int, showTripType: String): MyTripFragment {
            val fragment = MyTripFragment()
            val bundle = Bundle()
            bundle.putInt("BUNDLE_TYPE", type)
            bundle.putString("orderStatusEnum", showTripType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadTrips()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is looked up in myTripAdapter, whichever adapter reported the click.
        val item = myTripAdapter.getItem(position)
        activity?.let {
            CarryingActivity.start(
                it,
                CarryIntentData.createForOrderId(item.getOrderId().toString()),
                item.isProgress,
                item.getOrderCharge()?.pay_type?.toString() ?: "",
                "1"
            )
        }
    }
}
