/*
 * Supplies the message center pager with one page, an ActionListFragment, whose title comes from a
 * string resource. The page count follows the title list, so getItem must handle every index below
 * that count.
 */
package com.quavotia.taxipassenger.ui.activity.message

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseFragment
import com.quavotia.taxipassenger.ui.fragment.action.ActionListFragment

class MessageCenterVpAdapter(context: Context, fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = mutableListOf(context.getString(R.string.huodongliebiao))

    /**
     * Only position 0 is mapped, and any other index throws. That case stays unreachable while the
     * title list holds one entry.
     */
    override fun getItem(position: Int): BaseFragment {
        return when (position) {
            0 -> ActionListFragment()
            else -> throw Exception("position not config")
        }
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // super is not called, so pages are never destroyed
    }

}
