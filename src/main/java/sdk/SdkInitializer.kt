/*
 * Starts JMessageClient and Fresco with the application. It must run once at app start, before any
 * chat call or Fresco-backed image view is used.
 */
package sdk

import android.app.Application
import cn.jpush.im.android.api.JMessageClient
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Sets up the outside SDKs that the app talks to beside the map: the chat (JMessage) and the
 * image loader (Fresco) that the avatar and list image views draw with.
 */
object SdkInitializer {
    fun init(application: Application) {
        JMessageClient.init(application)
        Fresco.initialize(application)
    }
}
