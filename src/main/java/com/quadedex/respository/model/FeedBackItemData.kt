/*
 * Feedback option of code and value; isSelect is mutable and starts false.
 */
package com.quadedex.respository.model

data class FeedBackItemData(
    val code: String?=null,
    val value: String?=null,
    var isSelect:Boolean = false
)
