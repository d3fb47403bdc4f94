/*
 * Holds a payment result message and a numeric status, and exposes two checks on that status.
 */
package com.quadedex.respository.model

class PayResultBean {
    var message: String? = null
        private set

    /**
     * Defaults to 0 when absent, which makes both isSuccess and isFailure false. Any value other
     * than 4 or 3, such as 1, also makes both false, so callers must handle a third outcome.
     */
    private var status = 0
    val isSuccess: Boolean
        get() = status == 4

    val isFailure: Boolean
        get() = status == 3

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is PayResultBean -> false
        else -> message == other.message && status == other.status
    }

    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + status
        return result
    }

    override fun toString(): String {
        return "PayResultBean(message=$message, status=$status)"
    }
}
