/*
 * Base config with a coupon wait time and an optional recommended address list, both read through
 * getters.
 */
package com.quadedex.respository.model

/**
 * 应用的一些基本配置
 */
data class AppBaseConfigBean(private val coupon_wait_time: Long,
                             private val recommended_address_list: List<SearchAddressList>?) {
    fun getCouponWaitTime(): Long = coupon_wait_time
    fun getRecommendedAddressList(): List<SearchAddressList>? = recommended_address_list
}
