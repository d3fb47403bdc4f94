/*
 * Shows a NetworkErrorView as the adapter's empty view when its data is null or empty, and removes
 * the empty view once data exists.
 */
package app.ext

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import app.taxi.ui.NetworkErrorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quavotia.taxipassenger.R

/**
 * 显示空白页
 *
 * @param context 上下文
 * @param hint 空白页内文字
 * @param imageResId 空白页图片资源
 */
fun BaseQuickAdapter<*, *>?.showEmptyView(context: Context?, hint: String? = context?.getString(R.string.search_empty), @DrawableRes imageResId: Int = R.drawable.ic_no_search_data, showRetry: Boolean = true, onRetryClick: ((View) -> Unit)? = null) {

    // A null adapter or context makes the call do nothing.
    if (this == null || context == null) return

    if (data.isNullOrEmpty()) {

        // A new error view is built on every call that finds no data.
        val errorView = NetworkErrorView(context)
        errorView.showHint(hint, imageResId, showRetry)
        errorView.setPageRetryClick(onRetryClick)
        setEmptyView(errorView)

    } else {
        // 有数据时显示正常内容
        removeEmptyView()
    }
}
