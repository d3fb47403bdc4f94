/*
 * Mutable paging state; isFirstPage is true only when page equals 1.
 */
package app.http

data class PagingInfo(
    var page: Int,
    var hasMoreData: Boolean = true,
    var loadFailRetry: Boolean = false
) {
    val isFirstPage: Boolean
        get() = page == 1
}
