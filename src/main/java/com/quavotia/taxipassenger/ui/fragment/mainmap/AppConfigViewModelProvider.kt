/*
 * Fetches the AppConfigViewModel scoped to the given fragment when invoked, and returns the same
 * instance on repeated calls while the fragment's store lives.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.application.AppConfigViewModel

private class AppConfigViewModelProvider(private val fragment: Fragment) : Function0<ViewModel> {
    override fun invoke(): ViewModel = ViewModelProvider(fragment)[AppConfigViewModel::class.java]
}
