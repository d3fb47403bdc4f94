/*
 * totalCount gives the list's size, or 0 when list is null.
 */
package com.quadedex.respository.model.base

/**
 * A page of a list reply with the number of items it holds.
 */
data class ListData<T>(val list: List<T>? = null) {
    fun totalCount(): Int = list?.size ?: 0
}
