package session

import app.prefs.UserPrefs
import com.quadedex.respository.model.UserInfoBean

/**
 * The signed-in user, as login stored it in UserPrefs (KEY_USER_INFO).
 */
class UserSession {
    companion object {
        private val prefs: UserPrefs by lazy { UserPrefs.create() }

        val userInfo: UserInfoBean?
            get() = prefs.getUserInfo()

        val userId: Long
            get() = prefs.getUserId()

        val phone: String
            get() = prefs.getPhone()

        val token: String
            get() = userInfo?.token ?: ""

        fun getUserName(): String = prefs.getNickname()

        fun isLoggedIn(): Boolean = token.isNotEmpty()
    }
}
