/*
 * Answers list questions from a status and optional paging. With no paging a load counts as a
 * first page, and isNoMore stays false, because only an explicit hasMoreData of false sets it.
 */
package app.http

/**
 * The state of one load as lists read it: its status and, from the paging, whether it was the
 * first page and whether more pages follow.
 */
class LoadState(private val status: LoadStatus, private val paging: PagingInfo?) {
    val isLoading: Boolean
        get() = status == LoadStatus.LOADING

    val isRefresh: Boolean
        get() = paging?.isFirstPage ?: true

    val isNoMore: Boolean
        get() = paging?.hasMoreData == false

    /**
     * A first page that came back; later pages are appended by the lists, not put in its place.
     */
    fun isSuccess(): Boolean = status == LoadStatus.SUCCESS && isRefresh
}
