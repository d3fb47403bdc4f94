/*
 * Hashes each signing certificate the package manager reports and passes if any one of them
 * matches expectedSha1. showWarning is a separate toast a caller can show after isValid returns
 * false.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import com.quavotia.taxipassenger.R
import java.security.MessageDigest

/**
 * Compares the SHA-1 fingerprint of the installed package's signing certificate with the
 * expected one ("AA:BB:..."), to tell a re-signed copy of the app.
 */
class SignatureChecker(private val context: Context, private val expectedSha1: String) {

    fun isValid(): Boolean {
        @Suppress("DEPRECATION")
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
        // One MessageDigest serves every signature, because digest() resets it after each hash.
        val digest = MessageDigest.getInstance("SHA-1")
        // Each byte becomes two upper-case hex digits joined by colons: a byte of -1 gives "FF"
        // and 10 gives "0A". The comparison ignores case.
        return signatures.any { signature ->
            digest.digest(signature.toByteArray()).joinToString(":") { "%02X".format(it) }
                .equals(expectedSha1, ignoreCase = true)
        }
    }

    fun showWarning() {
        Toast.makeText(context, R.string.signature_warning, Toast.LENGTH_LONG).show()
    }
}
