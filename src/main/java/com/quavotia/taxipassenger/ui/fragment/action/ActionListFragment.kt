/*
 * Shows a paged list of activities from AdViewModel in a RecyclerView inside a smart refresh
 * layout, and opens an item's H5 link in WebViewActivity when it is tapped. Pull-to-refresh and
 * load-more gestures call refresh and loadMore on the view model's actionListSource, and the
 * results arrive through the actionList LiveData into updateList. The adapter is created in
 * setupRecyclerView, so initViews must call it before observeData starts delivering results to the
 * lateinit adapter.
 */
package com.quavotia.taxipassenger.ui.fragment.action

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ad.AdViewModel
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseFragment
import com.quadedex.respository.model.ActionListDataBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.ext.applyRefreshState
import app.ext.createObserver
import app.ext.showEmptyView
import app.http.Resource
import kotlinx.android.synthetic.main.fragment_action_list.*
import util.StringUtils

class ActionListFragment : BaseFragment(), OnRefreshLoadMoreListener, OnItemClickListener {
    /**
     * Scoped to this fragment, so the view model follows the fragment's lifetime rather than the
     * activity's.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(AdViewModel::class.java) }
    private lateinit var actionRvAdapter: ActionListRvAdapter

    private fun observeData() {
        viewModel.actionList.observe(viewLifecycleOwner, createObserver(
             onSuccess = { updateList(it) },
             onFailed = { updateList(it) }
        ))
    }

    /**
     * A successful load state replaces the whole list; any other state appends the data it
     * carries, or nothing when data is null. The refresh layout and empty view are then updated
     * from the same resource.
     */
    private fun updateList(m: Resource<List<ActionListDataBean>>) {
        if(m.loadState?.isSuccess() == true) {
            actionRvAdapter.setNewInstance(m.data?.toMutableList())
        }else{
            actionRvAdapter.addData(m.data ?: arrayListOf())
        }
         smartRefreshLayout.applyRefreshState(m.loadState)
        // The empty view's retry action starts a full refresh of the source.
        actionRvAdapter.showEmptyView(requireContext(), getString(R.string.no_action_data), R.drawable.ic_empty_event){ viewModel.actionListSource.refresh() }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
         viewModel.actionListSource.loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.actionListSource.refresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Exceptions, such as one from an out-of-range position, are printed and the tap is
        // ignored; items without a non-blank link do nothing.
        try {
            val item = actionRvAdapter.getItem(position)
            (item.getH5Link()?.takeIf { StringUtils.hasText(it) })?.let {
                WebViewActivity.launcher.start(requireContext(),it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_action_list
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        observeData()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        actionRvAdapter = ActionListRvAdapter()
        recyclerView.adapter = actionRvAdapter
        actionRvAdapter.setOnItemClickListener(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
    }
}
