package app.http

data class Resource<R>(
    var code: Int = 0,
    var msg: String? = null,
    var data: R? = null,
    var status: LoadStatus,
    var paging: PagingInfo? = null
)
