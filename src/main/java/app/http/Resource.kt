/*
 * The outcome of one request; each read of loadState builds a new LoadState from status and
 * paging.
 */
package app.http

data class Resource<R>(
    var code: Int = 0,
    var message: String? = null,
    var data: R? = null,
    var status: LoadStatus,
    var paging: PagingInfo? = null
) {
    val loadState: LoadState
        get() = LoadState(status, paging)
}
