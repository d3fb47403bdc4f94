/*
 * Function object returning the activity-scoped CarryingViewModel: created on the first call, then
 * the same instance is reused.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CarryingViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProvider(activity).get(CarryingViewModel::class.java)
    }
}
