package com.quadedex.respository.model

/**
 * 首页公告
 * image_url
 * jump_title 跳转标题
 * jump_url 跳转链接
 */
data class HomeBannerItemBean(
        val image_url : String? = null,
        val jump_title : String? = null,
        val jump_url : String? = null,
)
