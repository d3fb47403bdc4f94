/*
 * Function object that creates a new MapSearchFragment each time it is called.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment

object MapSearchFragmentProvider  : () -> MapSearchFragment {
    override fun invoke(): MapSearchFragment {
        return MapSearchFragment()
    }
}
