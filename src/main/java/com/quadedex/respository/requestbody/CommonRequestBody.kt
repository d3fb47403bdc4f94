/*
 * Device, app and passenger metadata carried in BaseRequestBody's common field.
 */
package com.quadedex.respository.requestbody

data class CommonRequestBody(
    val business_type: Int = 1,
    val channel_name: String? = null,
    val device_type: Int = 1,
    val passenger_id: Long,
    val phone: String?,
    private val channel_id: String = "10931",
    private val phone_manu_facturer: String?,
    private val phone_model: String?,
    private val phone_version: String?,
    private val request_time: String?,
    private val request_time_str: String?,
    private val version_code: String?,
    private val version_name: String?
)
