/*
 * Wraps one private SharedPreferences file per name. Getters read straight through, while put and
 * remove write right away, so callers need no editor of their own. Only clearing goes through
 * edit().
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import base.BaseApplication

class SharedPrefsStore(private val prefs: SharedPreferences) {
    companion object {
        /**
         * The context defaults to BaseApplication.context, so callers omitting it must pass name
         * by name.
         */
        fun create(context: Context = BaseApplication.context, name: String): SharedPrefsStore =
            SharedPrefsStore(getSharedPrefs(context, name))

        private fun getSharedPrefs(context: Context, name: String): SharedPreferences =
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * The editor returned here changes nothing until the caller applies or commits it.
     */
    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getString(key: String, defValue: String? = null): String? = prefs.getString(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        // The androidx edit block applies the change asynchronously, not with a blocking commit.
        prefs.edit { putBoolean(key, value) }
    }

    fun putString(key: String, value: String) {
        prefs.edit { putString(key, value) }
    }

    fun remove(key: String) {
        // When the key is absent, no editor is opened and nothing is written.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply()
        }
    }
}
