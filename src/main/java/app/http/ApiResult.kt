/*
 * One API reply with its load status; loadState pairs that status with the paging for lists.
 */
package app.http

data class ApiResult<T>(var code: String? = null, var message: String? = null, var data: T? = null, var status: LoadStatus, var paging: PagingInfo? = null) {
    val loadState: LoadState
        get() = LoadState(status, paging)
}
