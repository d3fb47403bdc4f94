/*
 * Base fragment that inflates the layout from getLayoutId and creates a loading dialog once the
 * view exists. When the view is destroyed it closes that dialog and any others, then hides the
 * keyboard. The immersion bar hook is left empty.
 */
package com.quavotia.taxipassenger.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.components.ImmersionFragment
import com.quavotia.taxipassenger.R
import helper.KeyboardUtils
import app.ext.dismissAllDialogs
import com.quadedex.base.dialog.LoadingDialog

abstract class MyFragment : ImmersionFragment() {
    var loadingDialog: LoadingDialog? = null

    /**
     * Before onViewCreated, loadingDialog is still null, so this call shows nothing.
     */
    fun showLoading(message: String = getString(R.string.loading)) {
        loadingDialog?.show(requireContext(), message)
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog()
    }

    override fun onDestroyView() {
        dismissLoading()
        dismissAllDialogs()
        KeyboardUtils.hideKeyboard(requireActivity())
        super.onDestroyView()
    }

    override fun initImmersionBar() {}
}
