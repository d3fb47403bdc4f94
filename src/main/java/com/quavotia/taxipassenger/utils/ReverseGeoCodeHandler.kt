/*
 * Builds the order request body and the end-point change body for a taxi order, fills addresses
 * from Baidu reverse geocoding, and hands finished bodies to an OrderCallback. submitOrder fills
 * the body straight from the caller's points. requestReverseGeocode and changeEndPoint start a
 * lookup on the single GeoCoder. onGetReverseGeoCodeResult then uses the flags stored by the most
 * recent request to decide whether the result fills the start point, the changed end point or the
 * order end point. Every result ends in one listener call: submitOrder, changeEndPoint or
 * onOrderError. Both bodies are reused across calls, so earlier values stay until overwritten.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import util.CollectionUtils
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.OrderBodyLocationInfo
import app.ui.IntervalGate
import util.StringUtils
import webbridge.OrderCallback

/**
 *
 * 百度地图反地理编码
 *
 */
class ReverseGeoCodeHandler(context: Context, listener: OrderCallback) :
    OnGetGeoCoderResultListener {
    private var appContext: Context
    private var listener: OrderCallback
    /**
     * Must be assigned before requestReverseGeocode(true, …), which reads it without a check. If
     * it is unset, that call throws UninitializedPropertyAccessException.
     */
    lateinit var startPoint: UseLatLonPoint
    /**
     * Supplies coordinates for the default end-point lookup. When it is null, the lookup goes to
     * latitude 0.0, longitude 0.0.
     */
    var centerPoint: UseLatLonPoint? = null
    /**
     * useStartPoint and useNewVersion record the arguments of the last requestReverseGeocode call,
     * and they steer how its result is applied.
     */
    var useStartPoint: Boolean = true
    private var useNewVersion: Boolean = true
    /**
     * Passed to setStartPoint when a start-point result arrives. submitOrder's parameter of the
     * same name does not write this field.
     */
    var addressFlag: Boolean = false
    private lateinit var changeEndPoint: UseLatLonPoint
    var orderBody: InitiateOrderRequestBody = InitiateOrderRequestBody()
    var changeEndPointBody: ChangeEndPointBody = ChangeEndPointBody()
    /**
     * True only from a changeEndPoint call that passes the gate until the next reverse-geocode
     * result. That result clears it whether the lookup succeeded or failed.
     */
    private var isChangingEndPoint: Boolean = false
    /**
     * A single GeoCoder, with this object as its listener, serves every lookup, so all results
     * arrive in onGetReverseGeoCodeResult.
     */
    private val geoCoder: GeoCoder = GeoCoder.newInstance()

    init {
        this.appContext = context
        this.listener = listener
        geoCoder.setOnGetGeoCodeResultListener(this)
    }

    //修改终点
    fun changeEndPoint(orderId: String?, changeEndPoint: UseLatLonPoint) {
        // If IntervalGate reports that the interval has not elapsed, the call returns with no
        // lookup and no listener callback.
        if (!IntervalGate.isIntervalElapsed()) {
            return
        }
        // Set only for a call that goes on; the result of this lookup clears it again.
        isChangingEndPoint = true
        this.changeEndPoint = changeEndPoint
        changeEndPointBody.setOrderId(orderId)
        // Looks up the new end point, not the start, and passes true for useNewVersion.
        requestReverseGeocode(false, true)
    }


    /**
     * 提交订单
     *
     * @param startPoint    起点
     * @param endPoint      终点
     * @param enStartPoint  预约订单时的起点
     * @param addressFlag   是否是选择地址
     * @param reConfirmFlag 是否是重新下单
     * @param chargeType    计费类型
     */
    fun submitOrder(
        startPoint: UseLatLonPoint,
        endPoint: UseLatLonPoint? = null,
        enStartPoint: UseLatLonPoint? = null,
        addressFlag: Boolean = false,
        reConfirmFlag: Boolean = false,

        chargeType: Int = 1
    ) {
        // Rejects when startPoint.isEmpty() is true. With addressFlag, endPoint is not checked at
        // all.
        if (addressFlag) {
            if (startPoint.isEmpty()) {
                listener.onOrderError("请拖动上车位置后下单")
                return
            }
        } else if (startPoint.isEmpty() || (endPoint != null && endPoint.isEmpty())) {
            listener.onOrderError("起点或终点位置信息不正确")
            return
        }

        // re_post_order is set to 1 for a re-order. When reConfirmFlag is false, the field keeps
        // whatever the reused body already holds.
        if (reConfirmFlag) {
            orderBody.re_post_order = 1
        }
        orderBody.charge_type = chargeType
        if (enStartPoint != null) {
            orderBody.setEnStartPoint(OrderBodyLocationInfo(
                enStartPoint.locationName,
                enStartPoint.locationName,
                enStartPoint.latitude.toString(),
                enStartPoint.longitude.toString(),
                null,
                enStartPoint.uId
            ))
        }
        // setStartPoint is called twice with the same location, once with true and once with false
        // as the second argument. setEndPoint below is called the same way.
        orderBody.setStartPoint(
            OrderBodyLocationInfo(
                startPoint.locationName,
                startPoint.locationName,
                startPoint.latitude.toString(),
                startPoint.longitude.toString(),
                null,
                startPoint.uId
            ), true, addressFlag
        )
        // near_point gets only the start name and coordinates. A later start-point geocode result
        // replaces it through updateOrderAddress.
        orderBody.near_point = OrderBodyLocationInfo(
            startPoint.locationName,
            null, startPoint.latitude.toString(),
            startPoint.longitude.toString(), null, null
        )
        orderBody.setStartPoint(
            OrderBodyLocationInfo(
                startPoint.locationName,
                startPoint.locationName,
                startPoint.latitude.toString(),
                startPoint.longitude.toString(),
                null,
                startPoint.uId
            ), false, addressFlag
        )
        if (endPoint != null) {
            orderBody.setEndPoint(
                OrderBodyLocationInfo(
                    endPoint.locationName, endPoint.locationName,
                    endPoint.latitude.toString(), endPoint.longitude.toString(), null, endPoint.uId
                ),
                true
            )
            orderBody.setEndPoint(
                OrderBodyLocationInfo(
                    endPoint.locationName, endPoint.locationName,
                    endPoint.latitude.toString(), endPoint.longitude.toString(), null, endPoint.uId
                ),
                false
            )
        }
        listener.submitOrder(orderBody)
    }


    /**
     * Picks coordinates in this order: startPoint when isStartPoint is true, changeEndPoint while
     * a change is in progress, otherwise centerPoint. The query asks for new-version data within
     * radius 100. The answer arrives later in onGetReverseGeoCodeResult.
     */
    fun requestReverseGeocode(isStartPoint: Boolean, useNewVersion: Boolean) {
        this.useStartPoint = isStartPoint
        this.useNewVersion = useNewVersion
        val latLng: LatLng
        if (isStartPoint) {
            latLng = LatLng(startPoint.latitude, startPoint.longitude)
        } else if (isChangingEndPoint) {
            latLng = LatLng(changeEndPoint.latitude, changeEndPoint.longitude)
        } else {
            latLng = LatLng(centerPoint?.latitude ?: 0.0, centerPoint?.longitude ?: 0.0)
        }
        val option = ReverseGeoCodeOption().location(latLng).newVersion(1).radius(100)
        DebugLog.infoWithTag(
            "geocodeSearch",
            "onCameraChangeFinish latitude:" + latLng.latitude + " longitude:" + latLng.longitude
        )
        geoCoder.reverseGeoCode(option)
    }


    /**
     * Sets endmark from the first road's name. A null or empty list leaves endmark unchanged, and
     * updateOrderRoadTo does the same for landmark.
     */
    fun updateOrderRoadFrom(roadInfos: List<ReverseGeoCodeResult.RoadInfo>?) {
        if (!CollectionUtils.isNotEmpty(roadInfos)) {
            return
        }
        try {
            val roadInfo = roadInfos!![0]
            orderBody.endmark = OrderBodyLocationInfo(roadInfo.name, null, "", "", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateOrderRoadTo(roadInfos: List<ReverseGeoCodeResult.RoadInfo>?) {
        if (!CollectionUtils.isNotEmpty(roadInfos)) {
            return
        }
        try {
            val roadInfo = roadInfos!![0]
            orderBody.landmark = OrderBodyLocationInfo(roadInfo.name, null, "", "", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The name is the street, and the full text is the street plus the street number: street "A路"
     * and number "12号" give "A路12号". Coordinates are left empty.
     */
    fun updateOrderAddress(addressDetail: ReverseGeoCodeResult.AddressComponent?) {
        if (addressDetail == null) {
            return
        }
        try {
            orderBody.near_point = OrderBodyLocationInfo(
                addressDetail.street,
                (addressDetail.street + addressDetail.streetNumber),
                "", "", null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {
        // 地理编码查询结果回调，未使用
    }

    //反地理编码
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // 反地理编码查询结果回调
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // If location is null, latitude.toString() and longitude.toString() put the text
            // "null" into the bodies below.
            val longitude = result.location?.longitude
            val latitude = result.location?.latitude
            val formatAddress = result.address
            val addressComponents: ReverseGeoCodeResult.AddressComponent =
                result.getAddressDetail()
            val street = addressComponents.street
            // The branch follows the flags of the latest request. A start-point lookup fills the
            // start, the road landmark and near_point, then submits the order.
            if (useStartPoint) {
                orderBody.setStartPoint(
                    OrderBodyLocationInfo(
                        formatAddress,
                        addressComponents.street,
                        latitude.toString(),
                        longitude.toString(),
                        null,
                        null
                    ),
                    useNewVersion,
                    addressFlag
                )
                updateOrderRoadTo(result.roadInfoList)
                updateOrderAddress(result.addressDetail)
                listener.submitOrder(orderBody)
            } else if (isChangingEndPoint) {
                // If the street is blank, the formatted address fills both text fields of the new
                // end point.
                if (!StringUtils.isBlank(street)) {
                    changeEndPointBody.setEndPoint(
                        useNewVersion,
                        formatAddress,
                        addressComponents.street,
                        latitude.toString(),
                        longitude.toString(),
                        changeEndPoint.uId
                    )
                } else {
                    changeEndPointBody.setEndPoint(
                        useNewVersion,
                        formatAddress,
                        formatAddress,
                        latitude.toString(),
                        longitude.toString(),
                        changeEndPoint.uId
                    )
                }
                updateOrderRoadFrom(result.roadInfoList)
                listener.changeEndPoint(changeEndPointBody)
            } else {
                // Default branch: the result becomes the order's end point, endmark comes from the
                // first road, and the order is submitted.
                orderBody.setEndPoint(
                    OrderBodyLocationInfo(
                        formatAddress,
                        addressComponents.street,
                        latitude.toString(),
                        longitude.toString(),
                        null,
                        null
                    ),
                    useNewVersion
                )
                updateOrderRoadFrom(result.roadInfoList)
                listener.submitOrder(orderBody)
            }
        } else {
            // A null result or any error code calls onOrderError, and the flag reset below still
            // runs.
            listener.onOrderError("onRegeocodeSearched error")
        }
        isChangingEndPoint = false
    }
}
