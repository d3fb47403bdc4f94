/*
 * Pairs a tab's label and drawable icon with the fragment that the tab shows.
 */
package com.quavotia.taxipassenger.data

import androidx.annotation.DrawableRes
import com.quavotia.taxipassenger.ui.base.BaseFragment

data class MainMoreTabItemBean(
    val name: String,
    @DrawableRes val icon: Int,
    val fragment: BaseFragment
)
