/*
 * Fetches the OrderFormViewModel scoped to the given fragment when invoked, reusing the instance
 * held in that fragment's ViewModelStore across calls.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.ui.activity.order.OrderFormViewModel

private class OrderFormViewModelProvider(private val fragment: Fragment) : Function0<ViewModel> {
    override fun invoke(): ViewModel = ViewModelProvider(fragment)[OrderFormViewModel::class.java]
}
