/*
 * Keeps the signed-in user's info in the "user" preferences file as one JSON object. Each field
 * getter parses that object again and falls back to a default when it is absent.
 */
package app.prefs

import app.util.JsonUtils
import com.quadedex.respository.model.UserInfoBean

class UserPrefs : BasePrefs() {
    companion object {
        fun create() = UserPrefs()
    }

    override fun createStore(): SharedPrefsStore = SharedPrefsStore.create(name = "user")

    /**
     * Returns -1 when there is no user info or it has no id.
     */
    fun getUserId(): Long = getUserInfo()?.id ?: -1

    fun getNickname(): String = getUserInfo()?.user_name ?: ""

    fun getPhone(): String = getUserInfo()?.phone ?: ""

    /**
     * The stored user info carries no avatar address, so there is none to give.
     */
    fun getAvatarUrl(): String = ""

    fun getUserInfo(): UserInfoBean? =
        JsonUtils.parseObject(getStore().getString("KEY_USER_INFO", ""), UserInfoBean::class.java)

    fun clearUser() = clearAll()

    fun saveUserInfo(bean: UserInfoBean?) {
        // Overwrites the single user-info entry with the JSON of the given bean.
        getStore().putString("KEY_USER_INFO", JsonUtils.toJson(bean))
    }
}
