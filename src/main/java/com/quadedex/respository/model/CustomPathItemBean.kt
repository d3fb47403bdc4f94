package com.quadedex.respository.model

/**
 * 自定义H5路径项
 *
 */
data class CustomPathItemBean(private val title: String?,
                              private val desc: String?,
                              private val link: String?,
                              private val iconRes: Int)
