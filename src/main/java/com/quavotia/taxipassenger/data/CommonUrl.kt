/*
 * Builds the web page URLs the passenger app opens, mostly by appending a page path to the server
 * base URL. Fixed pages are assembled once, when Web is first initialized, so they keep the base
 * URL of that moment. safeCenterUrl and shareAppUrl are rebuilt on every read and end with query
 * parameters from buildCommonParams.
 */
package com.quavotia.taxipassenger.data

import app.PassengerApp
import config.ServerConfig
import base.BaseApplication
import app.prefs.ConfigPrefs
import session.UserSession
import app.ui.DeviceUtils

object CommonUrl {
    private val configPreferences by lazy { ConfigPrefs.create() }

    /**
     * 网页url
     */
    object Web {
        /**
         * 客服
         */
        private const val CUSTOMER_SERVICE =
            "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID"

        private var CUSTOM_BUS = "https://t.bus365.cn/Of6bK4YABzb "

        val customBus: String
            get() = CUSTOM_BUS

        /**
         * buildString runs during Web's initialization. baseUrl is a getter with no backing field,
         * so reading it before its declaration still returns ServerConfig's current value.
         */
        private val GO_OUT_AGREEMENT = buildString {
            append(baseUrl)
            append("pages/passenger/protocol")
        }
        val goOutAgreement
            get() = GO_OUT_AGREEMENT
        private val CHARGE_RULE = buildString {
            append(baseUrl)
            append("pages/passenger/taxi-rule")
        }
        val chargeRule
            get() = CHARGE_RULE
        private val PRIVATE_AGREEMENT = buildString {
            append(baseUrl)
            append("pages/passenger/privacy-policy")
        }
        val privateAgreement
            get() = PRIVATE_AGREEMENT
        private val PRIVATE_PERSONAL = buildString {
            append(baseUrl)
            append("pages/passenger/privacy-personal")
        }
        val privatePersonal
            get() = PRIVATE_PERSONAL
        private val PRIVATE_SERVICE = buildString {
            append(baseUrl)
            append("pages/passenger/taxi-service")
        }
        val privateService
            get() = PRIVATE_SERVICE
        /**
         * The safety center page is the bare base URL, and only the parameters are appended to it.
         */
        private val SAFE_CENTER = baseUrl
        val safeCenterUrl get() = "$SAFE_CENTER${buildCommonParams()}"
        private val AGREEMENT_DOCUMENT = buildString {
            append(baseUrl)
            append("pages/passenger/document")
        }
        val agreementDocument
            get() = AGREEMENT_DOCUMENT
        private var FEEDBACK = buildString {
            append(baseUrl)
            append("pages/passenger/feedback")
        }
        private val SHARE_APP = buildString {
            append(baseUrl)
            append("pages/passenger/user-location")
        }
        /**
         * Appends the common parameters to the user-location page on each access, so the current
         * session and active order are used.
         */
        val shareAppUrl get() = "$SHARE_APP${buildCommonParams()}"

        private val COUPON_USE_RULE = buildString {
            append(baseUrl)
            append("pages/coupon/coupon-rule")
        }
        val couponUseRule
            get() = COUPON_USE_RULE

        val baseUrl get() = ServerConfig.getBaseUrl()

        /**
         * 网页通用参数，hasParams 为 true 时以 & 追加，否则以 ? 开头
         */
        fun buildCommonParams(hasParams: Boolean = false): String {
            // Language is zh only when the device reports Chinese, and every other locale gets en.
            val language = if (DeviceUtils.isChinese(BaseApplication.context)) "zh" else "en"
            // Session values are read at call time. Example: on an English device, hasParams false
            // gives ?language=en&uid=…&token=…&orderNo=…, and true gives the same string starting
            // with &.
            val tail = "language=$language&uid=${UserSession.userId}&token=${UserSession.token}&orderNo=${PassengerApp.activeOrderNo}"
            return if (hasParams) "&$tail" else "?$tail"
        }
    }
}
