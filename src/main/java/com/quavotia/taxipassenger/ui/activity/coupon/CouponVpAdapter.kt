/*
 * Pager adapter that makes one CouponListFragment per tab from the tab's type and uses the tab's
 * title as the page title. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is
 * resumed.
 */
package com.quavotia.taxipassenger.ui.activity.coupon

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quavotia.taxipassenger.data.CouponTabData
import com.quavotia.taxipassenger.ui.fragment.coupon.CouponListFragment

class CouponVpAdapter(private val tabs: MutableList<CouponTabData>, fm: FragmentManager) :
    FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        return CouponListFragment.newInstance(tabs[position].type)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].title
    }

    /**
     * Because super is not called, the base adapter does not detach the fragment when its page
     * leaves range.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept; their fragments are never destroyed.
    }

}
