/*
 * Pairs the payload with common fields built per instance, which are excluded from data-class
 * equality.
 */
package com.quadedex.respository.requestbody

data class BaseRequestBody<T>(val data: T?) {
    val common: CommonRequestBody = createCommonRequestBody()
    companion object
}
