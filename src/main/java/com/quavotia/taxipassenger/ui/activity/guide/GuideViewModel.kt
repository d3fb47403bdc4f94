/*
 * Records that the guide is done by setting the app-guide flag to true in ConfigPrefs, which is
 * created on the first call.
 */
package com.quavotia.taxipassenger.ui.activity.guide

import com.quavotia.taxipassenger.ui.base.BaseViewModel
import app.prefs.ConfigPrefs

/**
 * Guide页面专用ViewModel
 */
class GuideViewModel : BaseViewModel() {

    private val repository: ConfigPrefs by lazy { ConfigPrefs.create() }

    fun completeGuide() {
        repository.setAppGuide(true)
    }
}
