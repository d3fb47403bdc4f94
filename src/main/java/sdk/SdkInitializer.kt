package sdk

import android.app.Application
import cn.jpush.im.android.api.JMessageClient

/**
 * Sets up the outside SDKs that the app talks to beside the map: the chat (JMessage).
 */
object SdkInitializer {
    fun init(application: Application) {
        JMessageClient.init(application)
    }
}
