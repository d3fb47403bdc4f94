/*
 * Supplies the "mine" screen with its fixed menu entries and with the stored user info. Both are
 * getters that compute their value again on each access.
 */
package com.quavotia.taxipassenger.ui.fragment.mine

import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.MineItemBean
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.UserInfoBean
import app.prefs.UserPrefs

class MineViewModel : BaseViewModel() {

    /**
     * Created on first use and then reused for the lifetime of this ViewModel.
     */
    private val userRepository: UserPrefs by lazy { UserPrefs.create() }


    val menuItems: MutableList<MineItemBean>
        get() = mutableListOf<MineItemBean>().apply {
            add(MineItemBean(R.drawable.go, R.string.trips_ending, 0))
            add(MineItemBean(R.drawable.youhuiquan, R.string.coupons_card, 1))
            add(MineItemBean(R.drawable.yijianfankui, R.string.suggestion_feedback, 4))
            add(MineItemBean(R.drawable.qingqiu, R.string.contact_customer_service, 3))
            add(MineItemBean(R.drawable.shezhi, R.string.store_settings, 5))
        }


    /**
     * Reads the preferences on each access. Callers that need a stable value keep their own copy.
     */
    val userInfo: UserInfoBean?
        get() = userRepository.getUserInfo()
}
