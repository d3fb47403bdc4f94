/*
 * Exposes the signed-in user through properties that read UserPrefs anew on every access, so no
 * value is cached. Each read reflects the latest login or clear.
 */
package session

import app.prefs.UserPrefs
import com.quadedex.respository.model.UserInfoBean

/**
 * The signed-in user, as login stored it in UserPrefs (KEY_USER_INFO).
 */
class UserSession {
    companion object {
        /**
         * Opened on each read, so it is always the current application's "user" file.
         */
        private val prefs: UserPrefs
            get() = UserPrefs.create()

        val userInfo: UserInfoBean?
            get() = prefs.getUserInfo()

        val userId: Long
            get() = prefs.getUserId()

        val phone: String
            get() = prefs.getPhone()

        /**
         * The token is empty both when no user is stored and when the stored user has none;
         * isLoggedIn relies on that.
         */
        val token: String
            get() = userInfo?.token ?: ""

        fun getUserName(): String = prefs.getNickname()

        fun isLoggedIn(): Boolean = token.isNotEmpty()

        /**
         * Signs the user out on this device: the stored user info goes.
         */
        fun clear() = prefs.clearUser()
    }
}
