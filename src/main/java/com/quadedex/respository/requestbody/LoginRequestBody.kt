/*
 * Login body; verify_code defaults to null, so the phone alone is enough to build it.
 */
package com.quadedex.respository.requestbody

data class LoginRequestBody(
    private val phone :String,
    private var verify_code:String? = null
)
