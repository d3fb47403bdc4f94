package com.quadedex.respository.model

/**
 * 确认支付的金额
 *
 */
data class ConfirmPayPriceBean(val amount: String? = null)
