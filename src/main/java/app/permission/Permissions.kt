/*
 * Lists the location and storage permissions and, on LoginActivity, handles a permission result:
 * request code 2 resets the session only when the grant array verifies as all granted.
 */
package app.permission

import android.Manifest
import permissions.dispatcher.PermissionUtils
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity

/**
 * 权限管理
 */
val permissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun LoginActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        2 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            onSessionReset()
        }
    }
}
