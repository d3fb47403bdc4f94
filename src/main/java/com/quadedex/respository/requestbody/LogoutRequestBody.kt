/*
 * Logout body with phone, verification code and a token that may be null.
 */
package com.quadedex.respository.requestbody

data class LogoutRequestBody(
    private val phone: String,
    private var token: String?,
    private val verify_code: String
)
