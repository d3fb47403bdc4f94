/*
 * Keeps app-wide settings in the "Config" preferences file, one key per setting. Each getter reads
 * the store directly, and each setter writes at once through SharedPrefsStore. Structured values
 * such as the base config are kept as JSON strings and parsed on each read, so a reader always
 * sees the latest write.
 */
package app.prefs

import app.ui.TimeUtils
import app.util.JsonUtils
import app.util.parseDoubleOrDefault
import com.quadedex.respository.model.AppBaseConfigBean

class ConfigPrefs : BasePrefs() {
    companion object {
        fun create() = ConfigPrefs()
    }

    override fun createStore(): SharedPrefsStore = SharedPrefsStore.create(name = "Config")

    fun isUserAgreed(): Boolean = getStore().getBoolean("SP_USER_AGGRENT", false)

    fun isFirstOpen(): Boolean = getStore().getBoolean("KEY_IS_FIRST_OPEN", true)

    /**
     * The fallback appears twice because getString may still return null when the key holds a
     * null.
     */
    fun getUpdateTime(): String = getStore().getString("UPDATE_TIME", "2020-04-11 10:10") ?: "2020-04-11 10:10"

    fun setUpdateTime(timeStr: String) {
        getStore().putString("UPDATE_TIME", timeStr)
    }

    fun getHostStatus(): String = getStore().getString("KEY_HOST_STATUS", "release") ?: "release"

    fun setHostStatus(status: String) {
        getStore().putString("KEY_HOST_STATUS", status)
    }

    fun getAppConfig(): String = getStore().getString("KEY_APP_CONFIG", "") ?: ""

    fun setAppConfig(config: String) {
        getStore().putString("KEY_APP_CONFIG", config)
    }

    fun setUserAgreed(agreed: Boolean) {
        getStore().putBoolean("SP_USER_AGGRENT", agreed)
    }

    fun setFirstOpen(firstOpen: Boolean) {
        getStore().putBoolean("KEY_IS_FIRST_OPEN", firstOpen)
    }

    /**
     * Any order key that was never set or has been removed reads as true, so a flag only turns off
     * after setOrderFlag(key, false).
     */
    fun isOrderFlagSet(orderIdKey: String): Boolean = getStore().getBoolean(orderIdKey, true)

    fun setOrderFlag(orderIdKey: String, flag: Boolean) {
        getStore().putBoolean(orderIdKey, flag)
    }

    fun removeOrderKey(orderIdKey: String) {
        getStore().remove(orderIdKey)
    }

    fun setAppGuide(shown: Boolean) {
        getStore().putBoolean("KEY_APP_GUIDE", shown)
    }

    /**
     * Both parts are parsed from stored strings on every call, so the pair is rebuilt each time
     * rather than cached.
     */
    fun getCurrentLocation(): Pair<Double, Double> {
        val latitude = getStore().getString("KEY_CURRENT_LATITUDE").parseDoubleOrDefault()
        val longitude = getStore().getString("KEY_CURRENT_LONGITUDE").parseDoubleOrDefault()
        return Pair(latitude, longitude)
    }

    fun setCurrentLocation(latitude: String?, longitude: String?) {
        // A null coordinate is stored as an empty string, which getCurrentLocation later hands to
        // parseDoubleOrDefault.
        getStore().putString("KEY_CURRENT_LATITUDE", latitude ?: "")
        getStore().putString("KEY_CURRENT_LONGITUDE", longitude ?: "")
    }

    fun getEstimateCopywriting(): String = getStore().getString("KEY_ESTIMATE_COPYWRITING", "") ?: ""

    fun setEstimateCopywriting(data: String) {
        getStore().putString("KEY_ESTIMATE_COPYWRITING", data)
    }

    /**
     * No default is passed here, so a missing key comes back as null and becomes "".
     */
    fun getHomeBannerAdRule(): String = getStore().getString("KEY_HOME_BANNER_AD_RULE") ?: ""

    fun setHomeBannerAdRule(rule: String) {
        getStore().putString("KEY_HOME_BANNER_AD_RULE", rule)
    }

    fun getHomeBannerAdDate(): String = getStore().getString("KEY_HOME_BANNER_AD_DATE") ?: ""

    fun updateBannerAdDate() {
        // Stores today's date as formatted by TimeUtils.formatMillis(), replacing any earlier date.
        getStore().putString("KEY_HOME_BANNER_AD_DATE", TimeUtils.formatMillis())
    }

    /**
     * Any exception thrown while parsing the stored JSON is printed and turned into a null result,
     * so callers must handle null.
     */
    fun getAppBaseConfig(): AppBaseConfigBean? {
        return try {
            JsonUtils.parseObject(getStore().getString("KEY_APP_BASE_CONFIG", ""), AppBaseConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setAppBaseConfig(bean: AppBaseConfigBean?) {
        // The bean, null included, is passed to JsonUtils.toJson, and whatever string that returns
        // replaces the stored config.
        getStore().putString("KEY_APP_BASE_CONFIG", JsonUtils.toJson(bean))
    }
}
