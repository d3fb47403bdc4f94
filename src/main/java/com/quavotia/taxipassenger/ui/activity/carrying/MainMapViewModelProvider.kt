/*
 * Function object yielding the MainMapViewModel held by the given activity, so every call from
 * that activity returns the same instance.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapViewModel

class MainMapViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProvider(activity).get(MainMapViewModel::class.java)
    }
}
