/*
 * Shows the message center as a view pager filled by MessageCenterVpAdapter, with the tab strip
 * bound to the pager but hidden.
 */
package com.quavotia.taxipassenger.ui.activity.message

import android.os.Bundle
import android.view.View
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.notify_message_origin.*

class MessageCenterActivity : BaseActivity() {
    override fun getContentView() = R.layout.notify_message_origin

    override fun initData(mSavedInstanceState: Bundle?) {
        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = MessageCenterVpAdapter(this, supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        // The adapter has a single page, so the tab strip stays hidden after being bound.
        tabLayout.visibility = View.GONE
    }

}
