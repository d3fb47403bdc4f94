/*
 * App update record whose getters expose the description, version name and code, URL, type, flag
 * and interval hours. create_time has no getter, so it is reachable only through the data class's
 * generated equals, hashCode, toString and copy.
 */
package com.quadedex.respository.model

data class AppUpdateInfoBean(private val create_time: String?,
                              private val description: String?,
                              private val flag: Int,
                              private val type: Int,
                              private val url: String?,
                              private val version_code: Int,
                              private val version_name: String?,
                              private val intervalHour: Int) {

    public fun getDescription(): String? = description
    public fun getVersionName(): String? = version_name
    public fun getVersionCode(): Int = version_code
    public fun getUrl(): String? = url
    public fun getType(): Int = type
    public fun getFlag(): Int = flag
    public fun getIntervalHour(): Int = intervalHour
}
