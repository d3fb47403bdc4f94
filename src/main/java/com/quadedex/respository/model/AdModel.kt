/*
 * Two nullable strings behind Java-style getters and setters; both start null, and AdPopupHelper
 * fills them from what it stored.
 */
package com.quadedex.respository.model

/**
 * An open-app ad: its image and the page it leads to.
 */
class AdModel {
    private var imageUrl: String? = null
    private var pushUrl: String? = null

    fun getImageUrl(): String? = imageUrl

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun getPushUrl(): String? = pushUrl

    fun setPushUrl(pushUrl: String?) {
        this.pushUrl = pushUrl
    }
}
