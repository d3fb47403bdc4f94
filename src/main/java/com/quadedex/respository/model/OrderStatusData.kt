/*
 * Pairs a key with a value from JSON. Equality and hashing use both, though only key is readable
 * outside, and with both null the hash is 31 * 0 + 0 = 0.
 */
package com.quadedex.respository.model

class OrderStatusData {
    var key: String? = null
        private set

    private var value: String? = null

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is OrderStatusData -> false
        else -> key == other.key && value == other.value
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderStatusData(key=$key, value=$value)"
    }
}
