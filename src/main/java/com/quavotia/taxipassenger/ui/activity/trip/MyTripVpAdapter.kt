/*
 * Supplies the trips pager with one MyTripFragment per tab, titled from the tab data and all given
 * the same initial status filter; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page
 * reach onResume.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quavotia.taxipassenger.data.TripTabData

class MyTripVpAdapter(private val list: List<TripTabData>, private val showTripType: String, fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        // The FragmentManager calls this only when it holds no fragment for the position yet.
        return MyTripFragment.newInstance(list[position].type, showTripType)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return list[position].title
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Pages are kept alive; nothing is destroyed here
    }
}
