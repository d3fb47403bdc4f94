package com.quadedex.respository.model

/**
 * 首页公告
 * action
 * author
 * channel 推送渠道
 * createBy 创建人
 * createTime 创建时间
 * id 公告ID
 * imgUrl 小图标
 * linkType 链接类型
 * linkUrl 跳转链接
 * noticeSort 顺序位置
 * noticeType 公告类型
 * offlineTime 下线时间
 * onlineTime 上线时间
 * position 推送页面位置
 * remark 备注
 * rule 规则
 * status 公告状态
 * title 标题
 */
data class HomeNoticeBean(
    val action : String? =null,
    val author : String? =null,
    val channel : String? =null,
    val createBy : String? =null,
    val createTime : String? =null,
    val id : String? =null,
    val imgUrl : String? =null,
    val linkType : String? =null,
    val linkUrl : String? =null,
    val noticeSort : String? =null,
    val noticeType : String? =null,
    val offlineTime : String? =null,
    val onlineTime : String? =null,
    val position : String? =null,
    val remark : String? =null,
    val rule : String? =null,
    val status : String? =null,
    var title : String? =null,
)
