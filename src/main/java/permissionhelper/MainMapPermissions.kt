/*
 * Handles the home map's location permission with PermissionUtils checks. request asks only when a
 * permission is missing, and the fragment passes its permission result on to onResult.
 */
package permissionhelper

import android.Manifest
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapFragment
import permissions.dispatcher.PermissionUtils

private const val REQUEST_LOCATION = 1

private val LOCATION_PERMISSIONS =
    arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

/** Asks for location when it is not granted yet; the answer arrives in onResult. */
fun request(fragment: MainMapFragment) {
    if (!PermissionUtils.hasSelfPermissions(fragment.requireContext(), *LOCATION_PERMISSIONS)) {
        fragment.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION)
    }
}

/**
 * Once location is granted, the home map starts locating; refused for good, it says that
 * locating is needed.
 */
fun onResult(fragment: MainMapFragment, requestCode: Int, grantResults: IntArray) {
    if (requestCode != REQUEST_LOCATION) return
    // verifyPermissions requires every result to be granted. If not, and no rationale is to be
    // shown, the refusal counts as final and the message appears; a refusal that may be asked
    // again does nothing.
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        fragment.requestPermissionAndStartLocating()
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.requireActivity(), *LOCATION_PERMISSIONS)) {
        fragment.showLocationRequiredMessage()
    }
}
