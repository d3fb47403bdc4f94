/*
 * Shows a full-screen dialog for choosing a trip start or destination: each text change runs a
 * Baidu POI city search, and filtered results, history or recommended stops fill three
 * RecyclerViews. Mode, headers, location options, recommended stops and the header listener must
 * be set before show, because onViewCreated reads them once to build the views. The view model is
 * shared with the hosting activity, so history, search results and the chosen place pass through
 * it. Tapping any row tells the view model, optionally forwards a StudentSearchItemBean to
 * ResultPickListener, and closes the dialog.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import util.CollectionUtils
import util.StringUtils
import dispatch.TaskDispatcher
import util.hide
import util.setVisible
import util.show

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.RecommendStopInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.MessageNoNoticationDialog
import com.quavotia.taxipassenger.ui.activity.selectsite.SelectSiteActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentSearchItemBean
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapViewModel
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quavotia.taxipassenger.widget.ClearEditText
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.titlebar.TitleBar

import app.ui.IntervalGate
import helper.KeyboardUtils

import com.quadedex.titlebar.OnLeftClickListener

import events.LocationSwitchEvent

import java.util.ArrayList

/**
 * Acts as its own text watcher, POI search listener and row click handler for all three lists, so
 * onItemClick tells the lists apart by adapter type.
 */
class MapSearchFragment : DialogFragment(), TextWatcher,
    OnItemClickListener, OnGetPoiSearchResultListener {

    /**
     * Optional receiver for the picked place; when set, picks go to it as well as to the view
     * model.
     */
    interface ResultPickListener {
        fun onItemClick(data: StudentSearchItemBean)
    }

    /**
     * Only written by setSearchActive and cleared by setStartMode; read back through
     * isSearchActive.
     */
    private var searchActive: Boolean = false
    /**
     * Shows or hides the my-location and pick-on-map rows; read once in setupClickListeners.
     */
    private var showLocationOptions: Boolean = false
    private var itemClickListener: ResultPickListener? = null
    /**
     * True when a start point is being chosen: selects icon, hint, title, which headers appear and
     * whether recommended stops are shown.
     */
    private var startMode: Boolean = false
    private var headerClickListener: View.OnClickListener? = null
    /**
     * Defaults to true; when false no list gets a header and the recommend list stays hidden.
     */
    private var showHeaders: Boolean = true
    /**
     * Defaults to an empty list, so without setRecommendStops the recommend list stays hidden and
     * its title keeps the layout text.
     */
    private var recommendStops: MutableList<RecommendStopInfo> = ArrayList()
    /**
     * Activity-scoped, so it is the same instance other screens of the activity use; assigned in
     * onViewCreated.
     */
    lateinit var mainMapVm: MainMapViewModel
    /**
     * Filled in onStart from the dialog's window.
     */
    var window: Window? = null
    /**
     * The three adapters are created in setupRecyclerViews; the view model observers use
     * historyAdapter, so they must be registered after it.
     */
    lateinit var historyAdapter: MapSearchHistoryAdapter
    lateinit var resultAdapter: MapSearchResultAdapter
    lateinit var recommendAdapter: RecommendAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen dialog theme; setStyle has to run before the dialog is created
        // to take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_map_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity as owner makes the provider return the view model shared across that
        // activity.
        mainMapVm = ViewModelProvider(requireActivity())[MainMapViewModel::class.java]
        // Builds the whole UI, adapters included, first; observeViewModel would touch
        // uninitialized lateinit adapters if it ran earlier.
        updateModeUi()
        observeViewModel()
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerViews() {
        // 搜索结果列表
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).show()
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).hide()
        // 历史记录列表
        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        // Taps here reach onItemClick, which recognises this list by its adapter type.
        historyAdapter = MapSearchHistoryAdapter()
        historyAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView).adapter = historyAdapter
        // Each of the three lists hides the keyboard once the user starts dragging it; onDismiss
        // removes these scroll listeners again.
        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    hideKeyboardOnScroll(newState)
                }
            })
        // Must follow adapter creation because the header is attached to historyAdapter.
        addHistoryHeader()
        // 推荐上车点列表
        requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        recommendAdapter = RecommendAdapter()
        recommendAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView).adapter =
            recommendAdapter
        requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    hideKeyboardOnScroll(newState)
                }
            })
        addRecommendHeader()
        // Stops are shown only in start mode with headers on and a non-empty list; otherwise the
        // list is hidden and its adapter gets no data.
        if (showHeaders && startMode && CollectionUtils.isNotEmpty(recommendStops)) {
            requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView).show()
            recommendAdapter.setNewInstance(recommendStops)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView).hide()
        }
        // 搜索点列表
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        resultAdapter = MapSearchResultAdapter()
        resultAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = resultAdapter
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    hideKeyboardOnScroll(newState)
                }
            })
        addResultHeader()
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboardOnScroll(newState: Int) {
        // Reacts only to the drag state, not to settling or idle, so a fling running on its own
        // does not trigger it again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            KeyboardUtils.hideKeyboard(requireView().findViewById<ClearEditText>(R.id.et_search))
        }
    }

    /**
     * 搜索结果
     */
    override fun onGetPoiResult(result: PoiResult?) {
        // An answer that arrives after the search was closed finds no view and is dropped.
        if (view == null) return
        // Keeps only POIs whose name and address are both non-empty; a null result or null POI
        // list yields an empty list. Example: three POIs, one with an empty address, give two
        // rows.
        val filterPoi = ArrayList<PoiInfo>()
        result?.allPoi?.forEach {
            if (StringUtils.isNotEmpty(it.name) && StringUtils.isNotEmpty(it.address)) {
                filterPoi.add(it)
            }
        }
        // An empty filtered list hides the results list, and the adapter is still reset so rows
        // from an earlier keyword do not remain.
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).setVisible(
            filterPoi.isNotEmpty()
        )
        resultAdapter.setNewInstance(filterPoi)
    }

    /**
     * Only searchInCity is called here, so the detail and indoor callbacks are left empty.
     */
    override fun onGetPoiDetailResult(result: PoiDetailResult?) {
    }

    override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
    }

    override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
    }

    private fun setupClickListeners() {
        // One flag drives both optional rows, so they are always shown or hidden together.
        if (showLocationOptions) {
            requireView().findViewById<LinearLayout>(R.id.ll_search_my_location).setVisible(true)
            requireView().findViewById<LinearLayout>(R.id.ll_search_map_select).setVisible(true)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_search_my_location).setVisible(false)
            requireView().findViewById<LinearLayout>(R.id.ll_search_map_select).setVisible(false)
        }
        requireView().findViewById<TitleBar>(R.id.searchToolBar)
            .setLeftOnClickListener(object : OnLeftClickListener {
                override fun onLeftClick(v: View?) {
                    // Back closes the search only when IntervalGate.isIntervalElapsed() returns
                    // true; the same gate guards the two option rows below.
                    if (IntervalGate.isIntervalElapsed()) dismiss()
                }
            })

        requireView().findViewById<LinearLayout>(R.id.ll_search_my_location)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (IntervalGate.isIntervalElapsed()) {
                        // Announces a switch to the current location on the default EventBus, then
                        // closes the search.
                        EventBus.getDefault().post(LocationSwitchEvent("true"))
                        dismiss()
                    }

                }
            })
        requireView().findViewById<LinearLayout>(R.id.ll_search_map_select)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (IntervalGate.isIntervalElapsed()) {
                        // Hands the current start-mode flag to SelectSiteActivity, then closes the
                        // search.
                        SelectSiteActivity.start(requireActivity(), isStartMode())
                        dismiss()
                    }

                }
            })

        //设置搜索文本变化监听
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(this)
    }

    /**
     * Observers use this fragment as lifecycle owner and need historyAdapter, so this runs only
     * after setupRecyclerViews.
     */
    private fun observeViewModel() {
        //搜索历史列表
        mainMapVm.historyList.observe(this, Observer {
            // Replaces the history rows with a mutable copy of the emitted list.
            historyAdapter.setNewInstance(it?.toMutableList())
            if (CollectionUtils.isNotEmpty(it)) {
                // Adds the clear-history footer only when none is attached, so repeated emissions
                // do not stack footers; tapping it asks for confirmation.
                if (historyAdapter.footerLayoutCount <= 0) {
                    val inflate: View = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_address_footer, null)
                    inflate.setOnClickListener(View.OnClickListener {
                        showClearConfirmDialog()
                    })
                    historyAdapter.addFooterView(inflate)
                }
            } else {
                // With no history the footer is removed and searchTrigger on the view model is set
                // to true.
                historyAdapter.removeAllFooterView()
                mainMapVm.searchTrigger.setValue(true)
            }
        })
        //搜索结果列表
        mainMapVm.searchResults.observe(this, Observer {
            // Search results fill the history list only while it holds no data, and without the
            // clear footer; once history has items these emissions are ignored.
            if (!CollectionUtils.isNotEmpty(historyAdapter.data)) {
                historyAdapter.removeAllFooterView()
                historyAdapter.setNewInstance(it?.toMutableList())
            }

        })
    }

    fun isSearchActive(): Boolean {
        return searchActive
    }

    /**
     * Read by the pick-on-map row to pass the mode on.
     */
    fun isStartMode(): Boolean {
        return startMode
    }

    /**
     * 搜索点位信息
     */
    private fun searchPoi(keyWords: String) {
        //创建POI检索实例
        val option = PoiCitySearchOption()
        // Searches in a fixed city with cityLimit(false), so matches outside that city may also
        // come back; only page 0 is requested.
        option.city("兰州市")
        option.keyword(keyWords)
        option.cityLimit(false)
        option.pageNum(0)
        // A new PoiSearch is made for every call and answers through onGetPoiResult; answers are
        // not matched to their keyword, so the last one to arrive fills the list.
        val mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(this@MapSearchFragment)
        mPoiSearch.searchInCity(option)
    }

    /**
     * Description：监听输入框文字变化
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trims first; blank input such as three spaces hides the results list and starts no
        // search, while each non-blank change starts a new search.
        val keyWords = s.toString().trim()
        if (!StringUtils.isNotEmpty(keyWords)) {
            requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).hide()
        } else {
            searchPoi(keyWords)
        }
    }

    /**
     * Only onTextChanged is used; the other two watcher callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Text is cleared while the watcher is still attached, so onTextChanged sees empty input
        // and hides the results list before the watcher is removed.
        requireView().findViewById<ClearEditText>(R.id.et_search).text?.clear()
        requireView().findViewById<ClearEditText>(R.id.et_search).removeTextChangedListener(this)
        // Drops the keyboard-hiding scroll listeners added in setupRecyclerViews.
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView).clearOnScrollListeners()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Header shows only in destination mode with headers on; headerWithEmptyEnable keeps it
     * visible on an empty list. Taps go to headerClickListener, which is null unless set.
     */
    private fun addHistoryHeader() {
        val headView =
            LayoutInflater.from(requireContext()).inflate(R.layout.item_search_header, null)
        if (showHeaders && !startMode) {
            historyAdapter.headerWithEmptyEnable = true
            historyAdapter.addHeaderView(headView)
        }
        headView.setOnClickListener(headerClickListener)
    }

    private fun setupImmersionBar() {
        // Fits the status bar to the title bar, with dark status icons and a white navigation bar.
        ImmersionBar.with(this)
            .titleBar(requireView().findViewById<TitleBar>(R.id.searchToolBar))
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    /**
     * These setters only store values; they take effect when the view is built, so they must be
     * called before show.
     */
    fun setSearchActive(searchActive: Boolean) {
        this.searchActive = searchActive
    }

    fun setShowHeaders(showHeaders: Boolean) {
        this.showHeaders = showHeaders
    }

    fun setShowLocationOptions(showLocationOptions: Boolean) {
        this.showLocationOptions = showLocationOptions
    }

    fun setItemClickListener(itemClickListener: ResultPickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setHeaderClickListener(headerClickListener: View.OnClickListener?) {
        this.headerClickListener = headerClickListener
    }

    /**
     * Keeps the caller's list rather than a copy, and the recommend adapter is later handed this
     * same list object.
     */
    fun setRecommendStops(stops: MutableList<RecommendStopInfo>) {
        this.recommendStops = stops
    }

    fun setStartMode(startMode: Boolean) {
        // Changing the mode also resets searchActive to false.
        this.searchActive = false
        this.startMode = startMode
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // show commits the fragment transaction asynchronously, so the view does not exist yet and
        // focusing is deferred.
        super.show(manager, tag)
        focusSearchInput()
    }

    private fun focusSearchInput() {
        // Waits 200 ms so the dialog's view exists before focusing the search box and opening the
        // keyboard.
        TaskDispatcher.postDelayed(200) {
            // A search closed within the delay has no view left to focus.
            if (view == null) return@postDelayed
            requireView().findViewById<ClearEditText>(R.id.et_search).requestFocus()
            KeyboardUtils.showKeyboard(
                requireContext(),
                requireView().findViewById<ClearEditText>(R.id.et_search)
            )
        }
    }

    private fun addRecommendHeader() {
        val headerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.item_recommend_header, null)
        val tvRecommendTitle = headerView.findViewById<TextView>(R.id.tvRecommendTitle)
        // The title names the first recommended stop in the theme color; with no stops the
        // layout's own text stays.
        if (CollectionUtils.isNotEmpty(recommendStops)) {
            val builder = SpanUtils()
                .append("为你推荐")
                .append(recommendStops[0].name)
                .setForegroundColor(ContextCompat.getColor(requireContext(), R.color.theme))
                .append("附近的上车点")
                .create()
            tvRecommendTitle.text = builder
        }
        // Unlike the other two headers, this one appears only in start mode.
        if (showHeaders && startMode) {
            recommendAdapter.headerWithEmptyEnable = true
            recommendAdapter.addHeaderView(headerView)
        }
    }

    private fun addResultHeader() {
        val headView =
            LayoutInflater.from(requireContext()).inflate(R.layout.item_search_header, null)
        // Same rule and click handling as the history header, applied to the results list.
        if (showHeaders && !startMode) {
            resultAdapter.headerWithEmptyEnable = true
            resultAdapter.addHeaderView(headView)
        }
        headView.setOnClickListener(headerClickListener)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, so the window is captured and animated here;
        // a touch outside closes the dialog.
        dialog?.run {
            setCanceledOnTouchOutside(true)
            this@MapSearchFragment.window = this@run.window
            this@MapSearchFragment.window?.setWindowAnimations(R.style.BottomAnimStyle)
        }
    }

    private fun showClearConfirmDialog() {
        // Cancel uses the shared DismissListener; the clear button asks the view model to clear
        // history, then closes this confirmation.
        MessageNoNoticationDialog.Builder(requireContext())
            .setNeutralText(getString(R.string.lijiqingchu))
            .setCancelText(getString(R.string.quxiao))
            .setCancelListener(DismissListener)
            .setNeutralListener(object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, view: View?) {
                    mainMapVm.clearHistory()
                    dialog?.dismiss()
                }
            }).show()
    }

    /**
     * Reads startMode once; changing the mode after the view is built does not redraw these
     * labels. Then builds the title bar, lists and click handlers in that order.
     */
    private fun updateModeUi() {
        if (startMode) {
            requireView().findViewById<ImageView>(R.id.iv_dot)
                .setImageResource(R.drawable.ic_map_search_start)
            requireView().findViewById<ClearEditText>(R.id.et_search).hint = "请输入起点"
            requireView().findViewById<TitleBar>(R.id.searchToolBar).title = "设置起点"
        } else {
            requireView().findViewById<ImageView>(R.id.iv_dot)
                .setImageResource(R.drawable.ic_map_search_end)
            requireView().findViewById<ClearEditText>(R.id.et_search).hint = "请输入终点"
            requireView().findViewById<TitleBar>(R.id.searchToolBar).title = "设置目的地"
        }
        setupImmersionBar()
        setupRecyclerViews()
        setupClickListeners()
    }

    /**
     * Every branch builds StudentSearchItemBean in the same argument order: address, name,
     * latitude, longitude, an area-like field, then an id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MapSearchHistoryAdapter) {
            val selectItem = adapter.getItem(position)
            // Without a listener only the view model learns of the pick; with one, history rows
            // call the listener first and the view model second.
            if (itemClickListener == null) {
                mainMapVm.selectHistoryItem(selectItem)
            } else {
                itemClickListener?.onItemClick(
                    StudentSearchItemBean(
                        selectItem.address.orEmpty(),
                        selectItem.name.orEmpty(),
                        selectItem.latitude.toString(),
                        selectItem.longitude.toString(),
                        selectItem.area.orEmpty(),
                        selectItem.uid.orEmpty()
                    )
                )
                mainMapVm.selectHistoryItem(selectItem)
            }
        } else if (adapter is MapSearchResultAdapter) {
            val poiInfo = adapter.getItem(position)
            if (itemClickListener == null) {
                mainMapVm.selectPoiLocation(poiInfo)
            } else {
                // For search results the view model is notified before the listener, the reverse
                // of the history branch.
                mainMapVm.selectPoiLocation(poiInfo)
                itemClickListener?.onItemClick(
                    StudentSearchItemBean(
                        poiInfo.address,
                        poiInfo.name,
                        poiInfo.location.latitude.toString(),
                        poiInfo.location.longitude.toString(),
                        if (poiInfo.postCode.isNullOrEmpty()) "" else poiInfo.postCode,
                        poiInfo.uid
                    )
                )
            }
        } else if (adapter is RecommendAdapter) {
            val item = adapter.getItem(position)
            // Recommended stops are converted into a PoiInfo, using the stop's id as uid and an
            // empty area, before going to the view model.
            val poiInfo = PoiInfo().apply {
                name = item.name
                location = item.location
                uid = item.id
                area = ""
                address = item.address
            }
            if (itemClickListener == null) {
                mainMapVm.selectPoiLocation(poiInfo)
            } else {
                mainMapVm.selectPoiLocation(poiInfo)
                itemClickListener?.onItemClick(
                    StudentSearchItemBean(
                        item.address,
                        item.name,
                        item.location.latitude.toString(),
                        item.location.longitude.toString(),
                        "",
                        item.id
                    )
                )
            }
        }
        // Every tap closes the search, whichever list it came from and whether or not a listener
        // is set.
        dismiss()
    }
}
