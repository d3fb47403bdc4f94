/*
 * Supplies data for the main screen: the update-info LiveData, requested from ConfigRepository
 * once when the view model is built, and the list of tabs for the more menu.
 */
package com.quavotia.taxipassenger.ui.activity.main

import androidx.lifecycle.LiveData
import app.http.Resource
import app.repository.ConfigRepository
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.MainMoreTabItemBean
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapFragment
import com.quadedex.respository.model.AppUpdateInfoBean

class MainViewModel : BaseViewModel() {

    //业务（数据仓库）
    val repository by lazy { ConfigRepository() }

    /**
     * Reading repository here forces the lazy ConfigRepository to be created during construction.
     */
    val updateInfo: LiveData<Resource<AppUpdateInfoBean>> = repository.getAppUpdateInfo()

    /**
     * Each call builds a new one-item list and calls MainMapFragment.newInstance() again.
     */
    fun getMoreTabs(): List<MainMoreTabItemBean> {
        return mutableListOf<MainMoreTabItemBean>().also {
            it.add(MainMoreTabItemBean(getString(R.string.main_more_tab_map), R.drawable.selector_main_more_1, MainMapFragment.newInstance()))
        }
    }

}
