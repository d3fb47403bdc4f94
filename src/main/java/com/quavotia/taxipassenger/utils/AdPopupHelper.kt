/*
 * Saves an ad's two URLs in the "AdPopup" preferences; ad reads them back once, at construction,
 * so later show calls do not change it.
 */
package com.quavotia.taxipassenger.utils

import android.app.Activity
import app.prefs.SharedPrefsStore
import com.quadedex.respository.model.AdModel

/**
 * Keeps the open-app ad that the home screen received (show), so the next start shows it on the splash
 * screen. ad is what was kept when this helper was made, or null before any.
 */
class AdPopupHelper(activity: Activity?) {
    private val store = SharedPrefsStore.create(activity ?: base.BaseApplication.context, "AdPopup")

    /**
     * No stored image URL means no ad, whatever push URL is stored.
     */
    val ad: AdModel? = store.getString(KEY_IMAGE_URL)?.let { url ->
        AdModel().apply {
            setImageUrl(url)
            setPushUrl(store.getString(KEY_PUSH_URL))
        }
    }

    fun show(ad: AdModel) {
        // Without an image URL nothing is written, so the old ad stays; a null push URL is saved
        // as "".
        val url = ad.getImageUrl() ?: return
        store.putString(KEY_IMAGE_URL, url)
        store.putString(KEY_PUSH_URL, ad.getPushUrl() ?: "")
    }

    private companion object {
        const val KEY_IMAGE_URL = "KEY_AD_IMAGE_URL"
        const val KEY_PUSH_URL = "KEY_AD_PUSH_URL"
    }
}
