/*
 * Ends the chat session by logging out of JMessageClient.
 */
package im

import cn.jpush.im.android.api.JMessageClient

/**
 * The user's chat (JMessage) session.
 */
object ImSession {
    fun logout() {
        JMessageClient.logout()
    }
}
