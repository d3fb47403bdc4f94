/*
 * Error-code event: each check compares against one fixed code, so a null code matches neither.
 */
package com.quadedex.respository.eventbus

data class RequestFailEvent(private var errorCode: String?) {

    fun isLoginInvalid(): Boolean{
        return errorCode == "4010"
    }

    fun isAccountLocked(): Boolean{
        return errorCode == "40250"
    }
}
