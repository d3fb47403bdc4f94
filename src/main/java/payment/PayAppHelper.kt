/*
 * Reports whether the UnionPay app's package is installed, and offers startUnionPay as the entry
 * point for paying through it.
 */
package payment

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/**
 * UnionPay (云闪付): the UnionPay payment SDK is not available here, so nothing is sent to it;
 * an order started this way stays unpaid. Whether the UnionPay app is installed is asked of the
 * package manager.
 */
object PayAppHelper {
    private const val UNION_PAY_PACKAGE = "com.unionpay"

    fun isUnionPayInstalled(context: Context): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            context.packageManager.getPackageInfo(UNION_PAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun startUnionPay(activity: Activity, spId: String?, sysProvider: String?, tn: String, mode: String) {
    }
}
