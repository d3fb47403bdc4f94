/*
 * Reads versionCode and versionName from the package manager's entry for this app's own package;
 * versionName may be null.
 */
package helper

import android.content.Context

/**
 * The installed app's version, from the package manager.
 */
object AppVersionHelper {
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
