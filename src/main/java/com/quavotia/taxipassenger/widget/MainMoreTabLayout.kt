/*
 * Shows a three-column grid of extra tabs separated by 1dp dividers, and reports tab and container
 * clicks to one MoreTabChangeListener. initTabs must run before setListData, since setListData
 * reads the grid layout manager and the adapter. setListData pads the list with nulls to complete
 * the last row.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.extensions.dpToPx
import app.taxi.ui.BaseLayoutView
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.MainMoreTabItemBean
import com.quavotia.taxipassenger.ui.activity.main.adapter.MainTabMoreAdapter
import com.quavotia.taxipassenger.widget.itemdecoration.GridItemDecoration
import kotlinx.android.synthetic.main.layout_main_tabs_more.view.*

class MainMoreTabLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {

    private lateinit var tabAdapter: MainTabMoreAdapter
    // Null until it is set, so clicks made before then are dropped.
    private var moreTabChangeListener: MoreTabChangeListener? = null

    override fun layoutId(): Int {
        return R.layout.layout_main_tabs_more
    }

    override fun attrId(): IntArray? {
        return null
    }

    override fun initData(array: TypedArray?) {
        ViewUtils.setRippleBackground(this)
        initTabs()
        setOnClickListener {
            moreTabChangeListener?.onContainerClick()
        }
    }

    fun initTabs() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val dividerWidth = context.dpToPx(1)
        val dividerColor = ContextCompat.getColor(context, R.color.color_D2D3D5)
        recyclerView.addItemDecoration(GridItemDecoration(dividerWidth, dividerColor))
        tabAdapter = MainTabMoreAdapter()
        recyclerView.adapter = tabAdapter
        // Padding cells hold null, so getItem yields null and the listener is not called.
        tabAdapter.setOnItemClickListener { adapter, _, position ->
            tabAdapter.getItem(position)?.let {
                moreTabChangeListener?.onTabSelected(position, it)
            }
        }
    }

    fun setListData(tabList: MutableList<MainMoreTabItemBean?>) {
        val spanCount = (recyclerView.layoutManager as GridLayoutManager).spanCount
        // Counts the cells missing from the last row: with 3 columns, 7 items give 3 - 1 = 2
        // nulls, making 9. Six or zero items give 3, which equals spanCount, so nothing is added.
        val lastTurnIndex = spanCount - tabList.size % spanCount
        if (lastTurnIndex != spanCount) {
            //需要填充进RecyclerView的数据不够
            for (i in 0 until lastTurnIndex) {
                // The nulls go into the caller's own list, which is then passed to setNewInstance.
                tabList.add(null)
            }
        }
        tabAdapter.setNewInstance(tabList)
    }

    fun setMoreTabChangeListener(listener: MoreTabChangeListener) {
        moreTabChangeListener = listener
    }

    interface MoreTabChangeListener {
        fun onTabSelected(position: Int, tabItem: MainMoreTabItemBean)
        fun onContainerClick()
    }

}
