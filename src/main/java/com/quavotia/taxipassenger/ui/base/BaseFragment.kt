/*
 * Adds an initViews hook for subclasses, called once the view exists and after MyFragment has
 * created its loading dialog.
 */
package com.quavotia.taxipassenger.ui.base

import android.os.Bundle
import android.view.View

abstract class BaseFragment : MyFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, savedInstanceState)
    }

    abstract fun initViews(view: View, savedInstanceState: Bundle?)
}
