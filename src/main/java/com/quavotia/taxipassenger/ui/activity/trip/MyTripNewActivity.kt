/*
 * Opens the trips screen. It reads an optional status filter from the launch intent and asks its
 * ViewModel for the two trip tabs. It then puts one MyTripFragment per tab in a non-swipeable
 * pager tied to the sliding tab strip. readIntentExtras must run before setupViewPager, since the
 * filter is handed to the pager adapter.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.flyco.tablayout.SlidingTabLayout
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.widget.NonSwipeableViewPager

class MyTripNewActivity : BaseActivity() {

    private val viewModel by lazy { ViewModelProvider(this).get(MyTripViewModel::class.java) }
    private var showTripType: String = "ALL"

    private fun readIntentExtras() {
        // If the extra is absent or null, the "ALL" default is kept and passed to every tab.
        showTripType = intent.getStringExtra("showTripType") ?: showTripType
    }

    private fun setupViewPager() {
        val viewPager = findViewById<NonSwipeableViewPager>(R.id.viewPager)
        // This activity-scoped ViewModel supplies only the tab list; each fragment queries trips
        // through its own instance.
        val tabList = viewModel.buildTabs()
        viewPager.adapter = MyTripVpAdapter(tabList, showTripType, supportFragmentManager)
        val mTabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
        mTabLayout.setViewPager(viewPager)
    }

    override fun getContentView(): Int = R.layout.activity_my_trip_new

    override fun initData(savedInstanceState: Bundle?) {
        readIntentExtras()
        setupViewPager()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * A null showTripType is still put as an extra, and readIntentExtras then keeps the ALL
         * default.
         */
        fun start(context: Context, showTripType: String?) {
            val intent = Intent(context, MyTripNewActivity::class.java)
            intent.putExtra("showTripType", showTripType)
            context.startActivity(intent)
        }
    }

}
