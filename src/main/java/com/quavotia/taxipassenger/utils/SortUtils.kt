/*
 * Sorts date strings as plain text through one shared instance; sorted() returns a new list and
 * leaves the passed one unchanged.
 */
package com.quavotia.taxipassenger.utils

/**
 * Orders "yyyy-MM-dd" dates, earliest first (text order is date order for that form).
 */
class SortUtils private constructor() {
    fun sort(list: MutableList<String>): List<String> = list.sorted()

    companion object {
        private val instance = SortUtils()

        fun getInstance(): SortUtils = instance
    }
}
