/*
 * Stores itself as the application Context in onCreate. Reading context before then throws,
 * because the lateinit is still unset.
 */
package base

import android.app.Application
import android.content.Context
import com.quadedex.respository.model.AppUpdateInfoBean

/**
 * The application base: hands out the application Context to code that has none of its own.
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    /**
     * Offers the user a newer version; the app decides how.
     */
    open fun applyUpdate(appUpdateInfoBean: AppUpdateInfoBean) {
    }
}
