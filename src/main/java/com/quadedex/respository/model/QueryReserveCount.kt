/*
 * Holds two counts as strings, both defaulting to null, and compares and hashes them together.
 * Because the counts are text, "05" and "5" make two instances unequal.
 */
package com.quadedex.respository.model

class QueryReserveCount(
    private val monthCardCount: String? = null,
    private val orderCount: String? = null
) {
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is QueryReserveCount -> false
        else -> monthCardCount == other.monthCardCount && orderCount == other.orderCount
    }

    override fun hashCode(): Int {
        var result = monthCardCount?.hashCode() ?: 0
        result = 31 * result + (orderCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QueryReserveCount(monthCardCount=$monthCardCount, orderCount=$orderCount)"
    }
}
