/*
 * Holds a student's record as nullable strings plus an auth flag, and every field defaults to
 * null, so callers can build partial instances with named arguments.
 */
package com.quadedex.respository.model

/**
 * Private fields still take part in equals, hashCode, toString and copy.
 */
data class StudentBean(
    val address: String?=null,
    private val addressType: String?=null,
    val contactsMobile: String?=null,
    private val createTime: String?=null,
    private val id: String?=null,
    private val idNo: String?=null,
    val latitude: String?=null,
    val longitude: String?=null,
    val mobile: String?=null,
    val name: String?=null,
    private val reportMobile: String?=null,
    val schoolName: String?=null,
    private val updateTime: String?=null,
    val urgentContacts: String?=null,
    val auth:Boolean?=null,
)
