/*
 * Start and end scale and alpha for one call-taxi animation, plus a default flag.
 */
package com.quavotia.taxipassenger.data

internal data class CallTaxiAnimData(
    var fromScale: Float,
    var toScale: Float,
    var fromAlpha: Float,
    var toAlpha: Float,
    var default: Boolean = false
)
