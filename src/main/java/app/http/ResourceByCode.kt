package app.http

data class ResourceByCode<T>(var error_code: String? = null, var msg: String? = null, var data: T? = null, var status: LoadStatus, var paging: PagingInfo? = null)
