/*
 * Feeds the main ViewPager from a list of tab beans, each page being the fragment stored in its
 * bean and titled by its name.
 */
package com.quavotia.taxipassenger.ui.activity.main.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quavotia.taxipassenger.data.MainMoreTabItemBean
import com.quavotia.taxipassenger.ui.base.BaseFragment

class MainVpAdapter(val items: MutableList<MainMoreTabItemBean>, fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): BaseFragment {
        return items[position].fragment
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Empty override: pages that scroll away are not detached, so their fragments keep their
     * views.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        //不用销毁
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].name
    }


}
