/*
 * Checks location permissions for CarryingActivity and calls updateDriverRoute once both coarse
 * and fine access are held; otherwise it requests them under code 0.
 */
package app.carrying

import android.Manifest
import androidx.core.app.ActivityCompat
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import permissions.dispatcher.PermissionUtils

private const val LOCATION_PERMISSION_CODE = 0

private val LOCATION_PERMISSIONS =
    arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

fun CarryingActivity.needLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *LOCATION_PERMISSIONS)) {
        updateDriverRoute()
    } else {
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_PERMISSION_CODE)
    }
}

/**
 * As an extension this overrides nothing, so the activity must forward its own result callback
 * here. Any denial for this request code ends in showLocationDeniedTip, whether or not a rationale
 * could be shown.
 */
fun CarryingActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    if (requestCode != LOCATION_PERMISSION_CODE) return
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        updateDriverRoute()
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *LOCATION_PERMISSIONS)) {
        showLocationDeniedTip()
    } else {
        showLocationDeniedTip()
    }
}
