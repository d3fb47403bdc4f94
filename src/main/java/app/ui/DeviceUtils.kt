/*
 * Reads locale and device facts: the first locale of the current configuration, and Build fields.
 */
package app.ui

import android.content.Context
import android.os.Build

object DeviceUtils {
    /**
     * True when the app's current locale is Chinese.
     */
    fun isChinese(context: Context): Boolean =
        context.resources.configuration.locales[0].language == "zh"

    /**
     * True for Chinese in the simplified script (mainland China or Singapore, or a Hans locale).
     */
    fun isSimplifiedChineseLanguage(context: Context): Boolean {
        val locale = context.resources.configuration.locales[0]
        // zh-TW or zh-HK without a Hans script is not simplified, and zh with neither country nor
        // script also gives false.
        return locale.language == "zh" && (locale.script == "Hans" || locale.country == "CN" || locale.country == "SG")
    }

    fun getBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL

    fun getOsVersion(): String = Build.VERSION.RELEASE
}
