package com.quavotia.taxipassenger.application

import androidx.lifecycle.LiveData
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.AppBaseConfigBean
import app.http.Resource
import app.prefs.ConfigPrefs
import app.repository.ConfigRepository

class AppConfigViewModel : BaseViewModel() {
    private val configStore by lazy { ConfigRepository() }
    private val configPreferences by lazy { ConfigPrefs.create() }

    /**
     * Reading this property creates the repository as the view model is built, so the lazy wrapper
     * does not put off its creation.
     */
    val appConfigResult: LiveData<Resource<AppBaseConfigBean>> = configStore.getBaseConfig()

    /**
     * A null bean is passed through to both the preferences and the saved search addresses.
     */
    fun saveConfig(data: AppBaseConfigBean?) {
        configPreferences.setAppBaseConfig(data)
        configStore.saveSearchAddresses(data?.getRecommendedAddressList())
    }

    val studentCardFeeContentResult: LiveData<Resource<String>> = configStore.getStudentCardFeeContent()

    val airportConfigResult: LiveData<Resource<String>> = configStore.getAirportConfig()

    /**
     * The text goes to local preferences only. Nothing is sent to the repository.
     */
    fun saveEstimateCopywriting(data: String) {
        configPreferences.setEstimateCopywriting(data)
    }
}
