/*
 * Holds back lazyLoad until the fragment first resumes and runs it once per view; onDestroyView
 * resets the flag so a recreated view loads again.
 */
package com.quavotia.taxipassenger.ui.base

abstract class BaseLazyFragment : BaseFragment() {
    private var loaded = false

    override fun onResume() {
        super.onResume()
        loadIfNeeded()
    }

    private fun loadIfNeeded() {
        if (!loaded) {
            loaded = true
            lazyLoad()
        }
    }

    abstract fun lazyLoad()

    override fun onDestroyView() {
        loaded = false
        super.onDestroyView()
    }
}
