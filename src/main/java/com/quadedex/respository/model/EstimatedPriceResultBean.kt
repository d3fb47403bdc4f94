package com.quadedex.respository.model

/**
 *预估订单费用返回内容
 */
data class EstimatedPriceResultBean(
    val distance: Double? = null,
)
