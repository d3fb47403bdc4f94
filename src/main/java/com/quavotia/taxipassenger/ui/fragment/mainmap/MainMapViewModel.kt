/*
 * Holds the main map screen's state: start, end and origin points, the selected point, the pay
 * type and a paging counter. Queries follow one pattern: setting a trigger LiveData makes its
 * switchMap call a repository method, and the paired result LiveData follows whatever that call
 * returns. Picking a POI or a history entry writes to the cache database inside a transaction and
 * then publishes the point through selectedPoint. startPoint must be set before
 * triggerNearTaxiQuery, because its coordinates are read when the trigger fires.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.db.entity.AddressEntity
import app.repository.NearTaxiRepository
import app.repository.OrderRepository
import com.quadedex.respository.db.CacheDatabase
import session.UserSession
import com.baidu.mapapi.search.core.PoiInfo
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.requestbody.InitiateOrderRequestBody

class MainMapViewModel : BaseViewModel() {

    /**
     * Both repositories are created on first access, but the historyList initializer below uses
     * mapRepo, so mapRepo is in fact built along with the view model.
     */
    private val mapRepo by lazy { NearTaxiRepository() }
    private val orderRepo by lazy { OrderRepository() }

    val selectedPoint = MutableLiveData<UseLatLonPoint>()
    var startPoint = UseLatLonPoint()
    var endPoint = UseLatLonPoint()
    var originPoint = UseLatLonPoint()
    var page = 1
    // 支付方式：2 线上支付，1 现金（行程页的支付方式选择）
    var payType = 1

    fun setSelectedPoint(data: UseLatLonPoint) {
        // Uses setValue, so callers must be on the main thread.
        selectedPoint.value = data
    }

    /**
     * history lists
     */
    val historyList = mapRepo.getPickedPlaces()

    /**
     * search actions
     */
    val searchTrigger = MutableLiveData<Boolean>()
    /**
     * The Boolean is ignored, so setting either true or false runs getRecommendedAddresses again.
     */
    val searchResults = Transformations.switchMap(searchTrigger) {
        mapRepo.getRecommendedAddresses()
    }

    /**
     * near taxi list
     */
    fun triggerNearTaxiQuery() {
        nearTaxiTrigger.value = true
    }
    val nearTaxiTrigger = MutableLiveData<Boolean>()
    /**
     * Latitude and longitude are turned into strings when the trigger fires, so later changes to
     * startPoint take effect only on the next trigger.
     */
    val nearTaxiResults = Transformations.switchMap(nearTaxiTrigger) {
        mapRepo.queryNearTaxi(
            startPoint.latitude.toString(), startPoint.longitude.toString())
    }

    /**
     * order actions
     */
    // initiate order
    val orderRequest = MutableLiveData<InitiateOrderRequestBody>()
    /**
     * Each new request body starts a fresh initiateOrder, and switchMap stops forwarding the
     * result of the earlier call.
     */
    val orderResult = Transformations.switchMap(orderRequest) {
        orderRepo.initiateOrder(it)
    }

    // evaluations
    val evaluationTypeTrigger = MutableLiveData<Int>()
    /**
     * The Int is passed unchanged to getEvaluations, and each new value replaces the previous
     * query.
     */
    val evaluationResults = Transformations.switchMap(evaluationTypeTrigger) {
        orderRepo.getEvaluations(it)
    }

    // reserve count
    val reserveCountTrigger = MutableLiveData<String>()
    /**
     * The String is passed unchanged to queryReserveCount, and each new value replaces the
     * previous query.
     */
    val reserveCountResults = Transformations.switchMap(reserveCountTrigger) {
        orderRepo.queryReserveCount(it)
    }

    fun clearHistory() {
        mapRepo.clearAddresses()
    }

    /**
     * A null poi is ignored. Any exception is printed and swallowed, and because the selection
     * comes after the save, a failed save leaves selectedPoint unchanged.
     */
    fun selectPoiLocation(poi: PoiInfo?) {
        if (null != poi) {
            CacheDatabase.getInstance().runInTransaction {
                try {
                    val location = poi.location
                    val latitude = location.latitude
                    val longitude = location.longitude

                    mapRepo.saveAddress(
                        AddressEntity(
                            userId = UserSession.userId,
                            city = poi.city,
                            area = poi.area,
                            name = poi.name,
                            address = poi.address,
                            longitude = longitude,
                            latitude = latitude,
                            remark = "",
                            uid = poi.uid
                        )
                    )
                    setSelectedPoint(UseLatLonPoint(latitude, longitude, poi.name, uId = poi.uid))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun selectHistoryItem(item: AddressEntity) {
        CacheDatabase.getInstance().runInTransaction {
            try {
                // An entry whose type is already 0 is first removed by id, then a copy with type 0
                // is saved in the same transaction.
                if (item.type == 0) {
                    mapRepo.removeAddress(item.id)
                }
                mapRepo.saveAddress(item.copy(type = 0))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Unlike selectPoiLocation, this runs outside the try, so the point is selected even if
        // the database work failed.
        setSelectedPoint(
            UseLatLonPoint(
                item.latitude,
                item.longitude,
                item.name,
                uId = item.uid
            )
        )
    }

}
