/*
 * Warms up CacheDatabase by requesting its instance once; the result is not kept.
 */
package storage

import android.content.Context
import com.quadedex.respository.db.CacheDatabase

/**
 * The app's local storage: opened once at start, so the first query does not pay for it.
 */
object DataStore {
    fun init(context: Context) {
        CacheDatabase.getInstance()
    }
}
