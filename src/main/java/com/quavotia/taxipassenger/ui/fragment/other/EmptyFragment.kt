/*
 * A lazy-loading fragment that only inflates frag_empty. initViews and lazyLoad are empty, so the
 * fragment shows only the layout's static content.
 */
package com.quavotia.taxipassenger.ui.fragment.other

import android.os.Bundle
import android.view.View
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseLazyFragment

class EmptyFragment : BaseLazyFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frag_empty
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

    }

    override fun lazyLoad() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
