/*
 * Carries a phone number and a token, and either of them may be null.
 */
package com.quavotia.taxipassenger.data

data class WebUserInfo(
    var phone: String?,
    var token: String?
)
