/*
 * Android application entry point: it installs MultiDex before anything else loads, then on
 * creation stores itself as the shared instance and registers ActivityStack to receive every
 * activity lifecycle event. The companion holds process-wide state (active order number, home
 * notices, current order id) that lives as long as the process. Update offers arriving through
 * applyUpdate are always shown on the main thread.
 */
package app

import android.content.Context
import androidx.multidex.MultiDex
import base.BaseApplication
import com.quavotia.taxipassenger.manager.AppUpdateManager
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.HomeNoticeBean
import dispatch.TaskDispatcher
import manager.ActivityStack

class PassengerApp : BaseApplication() {

    companion object {
        var activeOrderNo: String = ""

        private var homeNotices: List<HomeNoticeBean>? = null

        private var currentOrderId: String? = null

        /**
         * 使用单例模式
         */
        lateinit var instance: PassengerApp

        fun setHomeNotices(homeNotices: List<HomeNoticeBean>?) {
            this.homeNotices = homeNotices
        }

        fun setCurrentOrderId(orderId: String?) {
            this.currentOrderId = orderId
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run in attachBaseContext, before onCreate, so classes from secondary dex files can
        // be loaded by later startup code.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityStack)
    }

    override fun applyUpdate(appUpdateInfoBean: AppUpdateInfoBean) {
        // The update dialog is UI work, so it is posted to the main thread whatever thread
        // applyUpdate was called on.
        TaskDispatcher.runOnMainThread {
            AppUpdateManager.showUpdateDialog(appUpdateInfoBean)
        }

    }


}
