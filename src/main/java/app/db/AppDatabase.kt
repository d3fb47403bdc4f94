/*
 * Holds the latest update info in memory for the life of the process; getDatabase returns this
 * same object, and nothing is written to disk.
 */
package app.db

import com.quadedex.respository.model.AppUpdateInfoBean

/**
 * What the app keeps of the server's state for this run: the latest update info.
 */
object AppDatabase {
    var updateInfo: AppUpdateInfoBean? = null
        private set

    fun getDatabase(): AppDatabase = this

    fun saveUpdateInfo(info: AppUpdateInfoBean?) {
        updateInfo = info
    }
}
