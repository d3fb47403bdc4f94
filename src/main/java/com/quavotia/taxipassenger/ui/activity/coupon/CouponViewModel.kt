/*
 * Holds the coupon screen's data streams, each a trigger LiveData mapped through
 * Transformations.switchMap to a repository call. Tab types 0, 1 and 2 select the all, usable and
 * unusable streams in requestCoupons, getCouponLive and getCouponList alike. The all-coupons query
 * takes couponType and orderId from the intent data. Each list query's ApiCall is stored in a
 * field when its switchMap runs, so callers can refresh it later. Separate triggers drive code
 * exchange, the newest and searched coupons, and unbinding by a pair of codes.
 */
package com.quavotia.taxipassenger.ui.activity.coupon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.http.ApiCall
import app.http.Resource
import app.repository.CouponRepository
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CouponIntentData
import com.quavotia.taxipassenger.data.CouponTabData
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.CouponItemBean

class CouponViewModel(val intentData: CouponIntentData = CouponIntentData()) : BaseViewModel() {

    val repository: CouponRepository by lazy { CouponRepository() }

    /**
     * Null until the matching switchMap first runs, which needs both a trigger value and an active
     * observer of its LiveData. Each rerun replaces the stored call.
     */
    var allCouponList: ApiCall<List<CouponItemBean>>? = null
    var usableCouponList: ApiCall<List<CouponItemBean>>? = null
    var unusableCouponList: ApiCall<List<CouponItemBean>>? = null

    private val loadAllTrigger = MutableLiveData<Boolean>()

    /**
     * Every value set on loadAllTrigger builds a new query. switchMap then drops the previous
     * call's LiveData, so only the latest call reaches observers.
     */
    val allCouponsLive: LiveData<Resource<List<CouponItemBean>>> = Transformations.switchMap(loadAllTrigger) {
        allCouponList = repository.queryCoupons(intentData.couponType, intentData.orderId)
        allCouponList?.asLiveData()
    }

    private val usableTrigger = MutableLiveData<Boolean>()

    val usableCoupons: LiveData<Resource<List<CouponItemBean>>> = Transformations.switchMap(usableTrigger) {
        usableCouponList = repository.queryUsedCoupons()
        usableCouponList?.asLiveData()
    }

    private val unusableTrigger = MutableLiveData<Boolean>()

    val unusableCoupons: LiveData<Resource<List<CouponItemBean>>> = Transformations.switchMap(unusableTrigger) {
        unusableCouponList = repository.queryUnusedCoupons()
        unusableCouponList?.asLiveData()
    }

    val exchangeCodeTrigger = MutableLiveData<String>()

    /**
     * The LiveData from verifyCoupon is used directly and no ApiCall is kept, so the only way to
     * repeat an exchange is to set a code again.
     */
    val exchangeResult: LiveData<Resource<Any>> = Transformations.switchMap(exchangeCodeTrigger) {
        repository.verifyCoupon(it)
    }
    /** The exchange result the screen has shown; kept here, as it outlives a recreated screen. */
    var shownExchangeResult: Resource<Any>? = null

    val loadNewestTrigger = MutableLiveData<Boolean>()

    val newestCoupons: LiveData<Resource<List<CouponItemBean>>> = Transformations.switchMap(loadNewestTrigger) {
        // Called with fixed arguments. Unlike the tab lists, these calls are not stored, so
        // nothing outside can refresh them.
        repository.queryCoupons(1, null, 3).asLiveData()
    }

    val searchKeywordTrigger = MutableLiveData<String>()

    val searchResults: LiveData<Resource<List<CouponItemBean>>> = Transformations.switchMap(searchKeywordTrigger) {
        repository.queryCoupons(2, it, 3).asLiveData()
    }

    val dualCodeTrigger = MutableLiveData<Pair<String, String>>()

    val pairResult: LiveData<Resource<Any>> = Transformations.switchMap(dualCodeTrigger) {
        // The pair's first and second values are passed to unbindCoupon in that order.
        repository.unbindCoupon(it.first, it.second)
    }

    fun getCouponLive(showCouponType: Int): LiveData<Resource<List<CouponItemBean>>> {
        return when (showCouponType) {
            1 -> usableCoupons
            2 -> unusableCoupons
            else -> allCouponsLive
        }
    }

    /**
     * Returns null for a type whose stream has not run yet.
     */
    fun getCouponList(showCouponType: Int): ApiCall<List<CouponItemBean>>? {
        return when (showCouponType) {
            1 -> {
                usableCouponList
            }
            2 -> {
                unusableCouponList
            }
            else -> {
                allCouponList
            }
        }
    }

    class ViewModelFactory(private val intentData: CouponIntentData) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Calls the public constructor that takes a single CouponIntentData. Any class
            // requested through this factory must have one, or getConstructor throws
            // NoSuchMethodException.
            return modelClass.getConstructor(CouponIntentData::class.java).newInstance(intentData)
        }
    }

    fun getCouponTabs(): MutableList<CouponTabData> {
        val tabs: MutableList<CouponTabData> = mutableListOf()
        // A tab's position in this list is its pager position. The activity relies on type 0
        // coming first when it moves to item 0 after an exchange.
        tabs.add(CouponTabData(getString(R.string.coupon_tab_all), 0))
        tabs.add(CouponTabData(getString(R.string.coupon_tab_usable), 1))
        tabs.add(CouponTabData(getString(R.string.coupon_tab_unusable), 2))
        return tabs
    }

    /**
     * Must run on the main thread, because LiveData.setValue is used. A fresh query starts only
     * while that type's LiveData is observed. Any type other than 1 or 2 loads all coupons.
     */
    fun requestCoupons(currentType: Int) {
        when (currentType) {
            1 -> {
                usableTrigger.value = true
            }
            2 -> {
                unusableTrigger.value = true
            }
            else -> {
                loadAllTrigger.value = true
            }
        }

    }
}
