/*
 * One feedback record; every field defaults to null except tagList, which must always be passed
 * and can be reassigned.
 */
package com.quadedex.respository.model

data class FeedBackRecordItemData(
    val content: String?=null,
    val createBy: String?=null,
    val createTime: String?=null,
    val remark: String?=null,
    val replyContent: String?=null,
    val status: String?=null,
    val sysSuggestionId: String?=null,
    val tag: String?=null,
    val uid: String?=null,
    val updateBy: String?=null,
    var tagList: List<String>?
)
