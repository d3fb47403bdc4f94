/*
 * Holds one order's end point in Chinese and English forms, along with coordinates, a channel and
 * a change flag, and picks a display name for the device language. The name getters fall back from
 * the place name to the address. localizedEndPointName adds a fallback between the two languages
 * on top of them. equals, hashCode and toString all cover the same eight fields.
 */
package com.quadedex.respository.model

import base.BaseApplication
import app.ui.DeviceUtils
import util.StringUtils

class OrderAddressBean {
    var channel: String? = null
    private var end_point_address: String? = null
    private var end_point_lat: String? = null
    private var end_point_lng: String? = null
    private var end_point_name: String? = null
    private var english_end_point_address: String? = null
    private var english_end_point_name: String? = null
    /**
     * Only read by equals, hashCode and toString in this class.
     */
    private var changeAddressFlag = 0

    fun getEndPointLat(): String? = end_point_lat
    fun getEndPointLng(): String? = end_point_lng

    fun getEndPointDisplayName(): String? {
        // Uses the name when StringUtils reports it non-empty, otherwise the address, which may
        // itself be null or empty.
        return if (StringUtils.isNotEmpty(end_point_name)) end_point_name else end_point_address
    }
    
    fun getEnglishEndPointDisplayName(): String? {
        return if (StringUtils.isNotEmpty(english_end_point_name)) english_end_point_name else english_end_point_address
    }

    /**
     * Tries the current language's display name first, then the other language's, and each side
     * already falls back from name to address. Example: in a Chinese locale with an empty Chinese
     * name and address and an English name of "Airport", the result is "Airport".
     */
    val localizedEndPointName: String?
        get() {
            // 优先根据当前系统语言返回对应的地址名称
            val isCurrentLocaleChinese = DeviceUtils.isChinese(BaseApplication.context)
            
            val primaryName = if (isCurrentLocaleChinese) {
                getEndPointDisplayName()
            } else {
                // 如果是英文环境，优先返回英文地址
                getEnglishEndPointDisplayName()
            }
            
            // Runs only when the preferred result is empty, and the result can still be null or
            // empty when neither language has a name or address.
            return if (!StringUtils.isNotEmpty(primaryName)) {
                // 如果首选地址为空，回退到另一种语言
                if (DeviceUtils.isChinese(BaseApplication.context)) {
                    getEnglishEndPointDisplayName()
                } else {
                    getEndPointDisplayName()
                }
            } else {
                primaryName
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderAddressBean) return false

        // Uses the same eight fields as hashCode, so adding a field means updating both.
        return channel == other.channel &&
                end_point_address == other.end_point_address &&
                end_point_lat == other.end_point_lat &&
                end_point_lng == other.end_point_lng &&
                end_point_name == other.end_point_name &&
                english_end_point_address == other.english_end_point_address &&
                english_end_point_name == other.english_end_point_name &&
                changeAddressFlag == other.changeAddressFlag
    }

    override fun hashCode(): Int {
        var result = channel?.hashCode() ?: 0
        result = 31 * result + (end_point_address?.hashCode() ?: 0)
        result = 31 * result + (end_point_lat?.hashCode() ?: 0)
        result = 31 * result + (end_point_lng?.hashCode() ?: 0)
        result = 31 * result + (end_point_name?.hashCode() ?: 0)
        result = 31 * result + (english_end_point_address?.hashCode() ?: 0)
        result = 31 * result + (english_end_point_name?.hashCode() ?: 0)
        result = 31 * result + changeAddressFlag
        return result
    }

    override fun toString(): String {
        return "OrderAddressBean(channel=$channel, end_point_address=$end_point_address, end_point_lat=$end_point_lat, end_point_lng=$end_point_lng, end_point_name=$end_point_name, english_end_point_address=$english_end_point_address, english_end_point_name=$english_end_point_name, changeAddressFlag=$changeAddressFlag)"
    }
}
