/*
 * Generic reply envelope; isSuccess checks only that result equals zero, ignoring error_code.
 */
package com.quadedex.respository.model.base

data class ApiResponse<T>(
    val result: Int = 0,
    val error_code: String? = null,
    val message: String? = null,
    val data: T? = null,
) {
    val isSuccess get() = (result == 0)

}
