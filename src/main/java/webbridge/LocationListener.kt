/*
 * Callback that receives either a resolved location or an error message.
 */
package webbridge

import com.quavotia.taxipassenger.data.CurrentLocation

/**
 * 位置回调
 */
interface LocationListener {
    fun handleLocation(location: CurrentLocation)
    fun handleErr(msg: String?)
}
