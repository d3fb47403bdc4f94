/*
 * Receives a reserve-count resource and takes no action on it, whatever its state or data.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import app.http.Resource
import com.quadedex.respository.model.QueryReserveCount

private object ReserveCountHandler : Function1<Resource<QueryReserveCount>, Unit> {
    override fun invoke(resource: Resource<QueryReserveCount>) {
    }
}
