/*
 * Describes one home banner entry, mostly nullable strings; id and noticeSort default to 0, and
 * createTime, onlineTime and offlineTime are Long values defaulting to 0.
 */
package com.quadedex.respository.model

data class HomeBannerItemNewBean(
    val action: String? = null,
    val author: String? = null,
    val channel: String? = null,
    val createBy: String? = null,
    val createTime: Long = 0L,
    val id: Int = 0,
    val imgUrl: String? = null,
    val linkType: String? = null,
    val linkUrl: String? = null,
    val noticeSort: Int = 0,
    val noticeType: String? = null,
    val offlineTime: Long = 0,
    val onlineTime: Long = 0,
    val position: String? = null,
    val remark: String? = null,
    val rule: String? = null,
    val status: String? = null,
    val title: String? = null
)
