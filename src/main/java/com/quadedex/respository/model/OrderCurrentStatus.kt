/*
 * Holds a status key/value pair whose key is public and whose value is private with no accessor
 * here. equals, hashCode and toString all use both fields.
 */
package com.quadedex.respository.model

class OrderCurrentStatus {

    var key: String? = null
    private var value: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderCurrentStatus) return false

        return key == other.key && value == other.value
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderCurrentStatus(key=$key, value=$value)"
    }
}
