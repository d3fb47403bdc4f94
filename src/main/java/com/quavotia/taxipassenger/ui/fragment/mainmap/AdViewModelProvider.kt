/*
 * Supplies the AdViewModel scoped to the given fragment, reusing the instance already held in that
 * fragment's ViewModelStore.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.ad.AdViewModel

private class AdViewModelProvider(private val fragment: Fragment) : Function0<ViewModel> {
    override fun invoke(): ViewModel = ViewModelProvider(fragment)[AdViewModel::class.java]
}
