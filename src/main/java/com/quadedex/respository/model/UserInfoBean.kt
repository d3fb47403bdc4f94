/*
 * Holds user identity, phone, token and IM login fields, with id defaulting to 0.
 */
package com.quadedex.respository.model

data class UserInfoBean(
    val id: Long=0,
    private val im_nick_name: String?=null,
    val im_password: String?=null,
    val im_user_name: String?=null,
    val phone: String?=null,
    val token: String?=null,
    val user_name: String?=null,
)
