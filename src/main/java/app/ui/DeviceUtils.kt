package app.ui

import android.content.Context
import android.os.Build

object DeviceUtils {
    /**
     * True when the app's current locale is Chinese.
     */
    fun isChinese(context: Context): Boolean =
        context.resources.configuration.locales[0].language == "zh"

    fun getBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL

    fun getOsVersion(): String = Build.VERSION.RELEASE
}
