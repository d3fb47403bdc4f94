/*
 * File helpers. isValidApk needs a non-empty regular file that getPackageArchiveInfo can parse,
 * and that call returns null for a truncated or corrupt archive.
 */
package app.util

import base.BaseApplication
import java.io.File

object FileUtils {
    fun deleteFile(file: File) {
        if (file.exists()) file.delete()
    }

    /**
     * True when the file is there and the package manager can read it as an APK.
     */
    fun isValidApk(file: File): Boolean =
        file.isFile && file.length() > 0 &&
            BaseApplication.context.packageManager.getPackageArchiveInfo(file.path, 0) != null
}
