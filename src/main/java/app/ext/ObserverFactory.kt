/*
 * Builds LiveData observers for network results. Resource streams get a NetDataObserver and
 * ApiResult streams get a NetDataByCodeObserver. Each observer receives the success, loading and
 * failure callbacks, a predicate deciding per LoadState whether to show loading, the loading text
 * and a failure-toast flag. The Fragment variants take their context from requireContext.
 */
package app.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.http.ApiResult
import app.http.LoadState
import app.http.Resource
import com.quavotia.taxipassenger.extensions.NetDataByCodeObserver
import com.quavotia.taxipassenger.extensions.NetDataObserver



/** 创建默认不显示加载状态的观察者 */
fun <T> Activity.createIntervalObserver(
    onSuccess: (resultState: Resource<T>) -> Unit,
    onFailed: ((resultState: Resource<T>) -> Unit)? = null,
    showLoading: (state: LoadState) -> Boolean = { false },
    showFailedToast: Boolean = true  // 默认显示吐司
): Observer<Resource<T>> {
    // Named arguments are used here, so onLoading and loadingText keep the constructor's defaults,
    // and by default showLoading returns false for every state.
    return NetDataObserver<T>(
        this,
        onSuccess,
        onFailed = onFailed,
        showLoading = showLoading,
        showFailedToast = showFailedToast
    )
}

fun <T> Activity.createObserver(
    onSuccess: (resultState: Resource<T>) -> Unit,
    onLoading: ((resultState: Resource<T>) -> Unit)? = null,
    onFailed: ((resultState: Resource<T>) -> Unit)? = null,
    loadingText: String = "加载中...",
    showLoading: (state: LoadState) -> Boolean = { true },
    showFailedToast: Boolean = true  // 默认显示吐司
): Observer<Resource<T>> {
    // These arguments are positional, so they must stay in the constructor's parameter order.
    return NetDataObserver<T>(
        this,
        onSuccess,
        onLoading,
        onFailed,
        showLoading,
        loadingText,
        showFailedToast
    )
}

fun <T> Fragment.createObserver(
    onSuccess: (resultState: Resource<T>) -> Unit,
    onLoading: ((resultState: Resource<T>) -> Unit)? = null,
    onFailed: ((resultState: Resource<T>) -> Unit)? = null,
    loadingText: String = "加载中...",
    showLoading: (state: LoadState) -> Boolean = { true },
    showFailedToast: Boolean = true  // 默认显示吐司
): Observer<Resource<T>> {
    // requireContext throws when the fragment is not attached, so create this observer only after
    // attachment.
    return NetDataObserver<T>(
        this.requireContext(),
        onSuccess,
        onLoading,
        onFailed,
        showLoading,
        loadingText,
        showFailedToast
    )
}

fun <T> Activity.createNoToastObserver(
    onSuccess: (resultState: ApiResult<T>) -> Unit,
    onLoading: ((resultState: ApiResult<T>) -> Unit)? = null,
    onFailed: ((resultState: ApiResult<T>) -> Unit)? = null,
    loadingText: String = "加载中...",
    showLoading: (state: LoadState) -> Boolean = { true },
    showFailedToast: Boolean = false  // 控制是否自动弹错
): Observer<ApiResult<T>> {
    // Mirrors createObserver for ApiResult streams, but the failure toast is off by default.
    return NetDataByCodeObserver<T>(
        this,
        onSuccess,
        onLoading,
        onFailed,
        showLoading,
        loadingText,
        showFailedToast
    )
}

fun <T> Fragment.createNoToastObserver(
    onSuccess: (resultState: ApiResult<T>) -> Unit,
    onLoading: ((resultState: ApiResult<T>) -> Unit)? = null,
    onFailed: ((resultState: ApiResult<T>) -> Unit)? = null,
    loadingText: String = "加载中...",
    showLoading: (state: LoadState) -> Boolean = { true },
    showFailedToast: Boolean = false  // 控制是否自动弹错
): Observer<ApiResult<T>> {
    // The same positional order applies here, and requireContext needs an attached fragment.
    return NetDataByCodeObserver<T>(
        this.requireContext(),
        onSuccess,
        onLoading,
        onFailed,
        showLoading,
        loadingText,
        showFailedToast
    )
}
