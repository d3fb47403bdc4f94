package com.quavotia.taxipassenger.data

/**
 * The fields are mutable, so one instance can be reused and changed. The default flag is false
 * unless it is set.
 */
internal data class CallTaxiAnimData(
    var fScale: Float,
    var tScale: Float,
    var fAlpha: Float,
    var tAlpha: Float,
    var default: Boolean = false
)
