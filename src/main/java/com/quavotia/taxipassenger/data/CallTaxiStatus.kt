/*
 * Marker annotation kept at runtime, so reflection can see it.
 */
package com.quavotia.taxipassenger.data

@Retention(AnnotationRetention.RUNTIME)
internal annotation class CallTaxiStatus
