/*
 * Turns permission types into Android permission names and checks them. When any is missing it
 * shows a rationale dialog, and going on adds a headless RequestFragment that asks the system and
 * passes the answer to the callback. The negative button ends the request without any callback.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quavotia.taxipassenger.R

/**
 * Asks for the permissions of the given types: when all are granted the callback is told at
 * once; otherwise the rationale is shown first and the system asks, and the callback hears which
 * were granted (nothing when none was).
 */
class PermissionRequest private constructor(private val activity: FragmentActivity) {

    fun request(rationale: String, callback: PermissionResultCallback, vararg types: Int) {
        // Types map to their permission lists, unknown types map to nothing, and duplicates are
        // dropped. When no known type is given, wanted is empty, all() holds, and accept gets an
        // empty list with true.
        val wanted = types.flatMap { PERMISSIONS[it].orEmpty() }.distinct()
        if (wanted.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.accept(wanted.toMutableList(), true)
            return
        }
        callback.isNeedRequest()
        AlertDialog.Builder(activity)
            .setMessage(rationale)
            .setPositiveButton(R.string.permission_go_on) { _, _ -> ask(wanted, callback) }
            .setNegativeButton(R.string.permission_not_now, null)
            .show()
    }

    private fun ask(permissions: List<String>, callback: PermissionResultCallback) {
        val fragment = RequestFragment()
        fragment.callback = callback
        // commitNow attaches the fragment immediately, since a fragment can request permissions
        // only while attached to its activity.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
    }

    /**
     * Receives the system's answer for the request it made, then leaves.
     */
    class RequestFragment : Fragment() {
        var callback: PermissionResultCallback? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // Names and results are paired by index. Asking for fine and coarse location with only
            // coarse granted gives accept([coarse], false).
            val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            if (granted.isNotEmpty()) {
                callback?.accept(granted.toMutableList(), granted.size == permissions.size)
            }
            // commitAllowingStateLoss lets the fragment remove itself even after the activity has
            // saved its state.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        const val TYPE_STORAGE = 2
        const val TYPE_LOCATION = 3
        private const val REQUEST_CODE = 0x5051
        private const val TAG = "permission.PermissionRequest"
        private val PERMISSIONS = mapOf(
            TYPE_STORAGE to listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            TYPE_LOCATION to listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        )

        fun with(activity: FragmentActivity) = PermissionRequest(activity)
    }
}
