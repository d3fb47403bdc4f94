/*
 * Gives each preferences subclass one store, created on first use.
 */
package app.prefs

abstract class BasePrefs {

    private val store = lazy { createStore() }

    abstract fun createStore(): SharedPrefsStore

    fun getStore(): SharedPrefsStore = store.value

    fun clearAll() = getStore().edit().clear().apply()
}
