/*
 * Exposes the base configuration, student-card fee text and airport configuration as LiveData, and
 * writes settings back. The three LiveData fields are built when the view model is constructed, so
 * the lazy repository is created right then and each request starts once per instance.
 */
package com.quavotia.taxipassenger.application

import androidx.lifecycle.LiveData
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.AppBaseConfigBean
import app.http.Resource
import app.prefs.ConfigPrefs
import app.repository.ConfigRepository

class AppConfigViewModel : BaseViewModel() {
    private val configRepository by lazy { ConfigRepository() }
    private val configPreferences by lazy { ConfigPrefs.create() }

    val appConfigResult: LiveData<Resource<AppBaseConfigBean>> = configRepository.getBaseConfig()

    fun saveConfig(data: AppBaseConfigBean?) {
        configPreferences.setAppBaseConfig(data)
        // When data is null, null is passed here as well.
        configRepository.saveSearchAddresses(data?.getRecommendedAddressList())
    }

    val studentCardFeeContentResult: LiveData<Resource<String>> = configRepository.getStudentCardFeeContent()

    val airportConfigResult: LiveData<Resource<String>> = configRepository.getAirportConfig()

    fun saveEstimateCopywriting(data: String) {
        configPreferences.setEstimateCopywriting(data)
    }
}
