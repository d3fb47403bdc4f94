/*
 * Exposes home-screen banners, notices, popups and actions as LiveData that reload from the
 * repository each time their trigger is set. Setting newBannerTrigger refreshes four lists at
 * once, and requestBannerIfNeeded decides whether to set it from a stored rule and date.
 */
package com.quavotia.taxipassenger.ad

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import app.prefs.ConfigPrefs
import app.repository.HomeRepository
import app.ui.TimeUtils

class AdViewModel : BaseViewModel() {

    /**
     * This must stay declared above actionListSource, whose initializer calls the repository
     * getter during construction.
     */
    private val repositoryLazy = lazy { HomeRepository() }
    private val prefsLazy = lazy { ConfigPrefs.create() }

    val bannerTrigger = MutableLiveData<Boolean>()
    val bannerList = Transformations.switchMap(bannerTrigger) { repository.getBannerList() }

    val noticeTrigger = MutableLiveData<Boolean>()
    val noticeList = Transformations.switchMap(noticeTrigger) { repository.getReminders() }

    val newBannerTrigger = MutableLiveData<Boolean>()
    val newBannerList = Transformations.switchMap(newBannerTrigger) { repository.getPopups() }
    val homeBannerNewList = Transformations.switchMap(newBannerTrigger) { repository.getBroadcastBanners() }
    val bottomBannerNewList = Transformations.switchMap(newBannerTrigger) { repository.getFixedBanners() }
    val openAppNewList = Transformations.switchMap(newBannerTrigger) { repository.getOpenAppAds() }

    val actionListSource = repository.getActionList()
    val actionList = actionListSource.asLiveData()

    private val repository: HomeRepository
        get() = repositoryLazy.value

    private val prefs: ConfigPrefs
        get() = prefsLazy.value

    // Rule "1": load at most once per day; rule "0": never load.
    fun requestBannerIfNeeded() {
        // Any rule other than "1" or "0" falls through and loads every time.
        when (prefs.getHomeBannerAdRule()) {
            "1" -> {
                // Only saveBannerAdDate writes this date, so the daily limit holds only if that
                // method is called after a load.
                if (prefs.getHomeBannerAdDate() == TimeUtils.formatMillis()) return
            }

            "0" -> return
        }
        // One assignment reruns all four switchMap sources tied to this trigger.
        newBannerTrigger.value = true
    }

    fun requestNotice() {
        noticeTrigger.value = true
    }

    fun saveBannerAdDate() {
        prefs.updateBannerAdDate()
    }

    fun saveBannerAdRule(rule: String) {
        prefs.setHomeBannerAdRule(rule)
    }
}
