/*
 * Shows one tab of coupons from a CouponViewModel shared with the host activity, with the tab
 * chosen by the BUNDLE_TYPE argument. In select mode it lets the user pick one coupon and send it
 * back. All setup waits for lazyLoad, which gets the view model, requests the coupons, then builds
 * the views and observes the matching LiveData. Refresh, load-more and the empty view's retry all
 * go through getCouponList(bundleType). The adapter's selectedId holds the current choice, seeded
 * from the intent's couponCode, and the confirm button posts it as a SelectCouponEvent before
 * finishing the activity.
 */
package com.quavotia.taxipassenger.ui.fragment.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.coupon.CouponRvAdapter
import com.quavotia.taxipassenger.ui.activity.coupon.CouponViewModel
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseLazyFragment
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.SelectCouponEvent
import com.quadedex.respository.model.CouponItemBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.ext.applyRefreshState
import app.ext.createObserver
import app.ext.showEmptyView
import app.http.Resource
import kotlinx.android.synthetic.main.fragment_coupon_list.*
import app.ui.showFragmentToast
import util.StringUtils
import util.showIf

class CouponListFragment : BaseLazyFragment(), OnRefreshLoadMoreListener, OnItemClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_coupon_list
    private lateinit var couponVm: CouponViewModel
    /**
     * Stays 0 until lazyLoad reads the argument; type 0 also requests a relayout on successful
     * loads.
     */
    private var bundleType = 0
    private lateinit var couponAdapter: CouponRvAdapter

    private fun addHeader() {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_coupon_header, null)
        // Keeps the header visible while the empty view is shown.
        couponAdapter.headerWithEmptyEnable = true
        couponAdapter.addHeaderView(view)
        //使用规则
        view.findViewById<TextView>(R.id.tv_use_rule).setOnClickListener {
            WebViewActivity.launcher.start(requireContext(), CommonUrl.Web.couponUseRule)
        }
    }

    private fun setupViews() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        couponAdapter = CouponRvAdapter()
        // Pre-selects the coupon code carried in the intent data.
        couponAdapter.selectedId = couponVm.intentData.couponCode
        recyclerView.adapter = couponAdapter
        couponAdapter.setOnItemClickListener(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        addHeader()
        // The bottom confirm bar appears only when selecting is allowed.
        rl_bottom.showIf(couponVm.intentData.canSelect)
        //使用优惠券
        tv_confirm.setOnClickListener {
            // Posts whatever the adapter reports as selected, then closes the host activity.
            AppEvent.bus.post(SelectCouponEvent(couponAdapter.findSelectedItem()))
            requireActivity().finish()
        }
    }

    private fun observeCoupons() {
        couponVm.getCouponLive(bundleType).observe(
            viewLifecycleOwner, createObserver(
            onSuccess = { updateCoupons(it) },
            onFailed = { updateCoupons(it) }
        )
        )
    }

    /**
     * A successful state requests a relayout for type 0 and replaces the list. Other states append
     * data only when it is non-null. The refresh layout and empty view are updated afterwards in
     * either case.
     */
    private fun updateCoupons(resource: Resource<List<CouponItemBean>>) {
        if(resource.loadState?.isSuccess() == true){
            if(bundleType==0)view?.requestLayout()
            couponAdapter.setNewInstance(resource.data?.toMutableList())
        }else{
            resource.data?.let { couponAdapter.addData(it) }
        }
        smartRefreshLayout.applyRefreshState(resource.loadState)
        couponAdapter.showEmptyView(requireContext(), getString(R.string.no_coupon_data), R.drawable.ic_empty_coupon){couponVm.getCouponList(bundleType)?.refresh()}
    }

    /**
     * Left empty because view setup waits for lazyLoad, which has to obtain the view model first.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // getCouponList may return null, in which case the gesture does nothing.
        couponVm.getCouponList(bundleType)?.loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        couponVm.getCouponList(bundleType)?.refresh()
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        //非选择优惠券模式时不响应点击
        if (!couponVm.intentData.canSelect) {
            return
        }
        val data = couponAdapter.getItem(position)
        // A coupon can be selected only if its code is non-blank, it is not used and it is valid;
        // any other coupon shows a used-or-invalid toast.
        if(StringUtils.hasText(data.getCouponCode()) && !data.isUsed() && data.isValid()){
            // Tapping the selected coupon clears the selection and redraws only that row, offset
            // by the header count: with one header, item 2 is adapter row 3.
            if(data.getCouponCode() ==couponAdapter.selectedId){
                couponAdapter.selectedId = null
                couponAdapter.notifyItemChanged(position+couponAdapter.headerLayoutCount)
            }else {
                // Choosing a different coupon redraws every row, so the previously selected one
                // also loses its mark.
                couponAdapter.selectedId = data.getCouponCode()
                couponAdapter.notifyDataSetChanged()
            }
        }else{
            showFragmentToast("该券已使用或无效")
        }

    }

    override fun lazyLoad() {
        // Activity scope shares this view model, with its intent data, between the host activity
        // and any other fragment it holds.
        couponVm =ViewModelProvider(requireActivity()).get(CouponViewModel::class.java)
        bundleType = arguments?.getInt("BUNDLE_TYPE")?:0
        // The request is made before setupViews and observeCoupons, which read couponVm and the
        // LiveData for this type.
        couponVm.requestCoupons(bundleType)
        if(StringUtils.hasText(couponVm.intentData.orderId)){
            // When an order id is present, paging is turned off and only refresh remains.
            smartRefreshLayout.setEnableLoadMore(false)
        }
        setupViews()
        observeCoupons()
    }

    companion object {
        /**
         * Stores the type under BUNDLE_TYPE, the key that lazyLoad reads back.
         */
        fun  newInstance(type: Int):CouponListFragment{
            val fragment = CouponListFragment()
            val bundle= Bundle()
            bundle.putInt("BUNDLE_TYPE",type)
            fragment.arguments =bundle
            return fragment
        }
    }
}
