package com.quadedex.respository.model

/**
 *下单接口返回内容
 */
data class InitiateOrderResultBean(
    val order_id: String? = null,
)
