/*
 * Wraps one Baidu LocationClient and sends each location result to a LocationListener callback.
 * init creates and registers the client. startLocating applies fresh options and starts it. Each
 * result goes from onReceiveLocation to handleLocation, which reports either an error or a valid
 * location, and a one-shot helper then stops. locationClient and isLocating are changed only while
 * holding this object's lock. releaseLocationClient drops the client, and the next startLocating
 * builds a new one.
 */
package com.quavotia.taxipassenger.utils

import android.annotation.SuppressLint
import android.util.Log
import base.BaseApplication
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.quavotia.taxipassenger.data.CurrentLocation
import webbridge.LocationListener
import java.util.concurrent.atomic.AtomicBoolean

class LocationHelper(
    private val interval: Long,
    private val isOnce: Boolean,
    private val callback: LocationListener?
) : BDAbstractLocationListener() {

    /**
     * Nullable so that releaseLocationClient can drop the client. startLocating rebuilds it when
     * it is null.
     */
    private var locationClient: LocationClient? = null
    /**
     * True from a successful start until stopLocating or releaseLocationClient runs. It blocks a
     * second start request.
     */
    private val isLocating = AtomicBoolean(false)

    companion object {
        @Volatile
        private var INSTANCE: LocationHelper? = null
    }

    init {
        initLocationClient()
    }

    /**
     * A new option object is built on every call. interval is narrowed with toInt, so values above
     * Int.MAX_VALUE wrap.
     */
    private fun createLocationOption() =
        LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            setCoorType("BD09ll")
            scanSpan = interval.toInt()
            setOpenGnss(true)
            setIgnoreKillProcess(true)
            SetIgnoreCacheException(false)
            setIsNeedAddress(true)
            setIsNeedLocationPoiList(true)
            openGps = true
            setNeedDeviceDirect(true)
            setEnableSimulateGnss(false)
            setNeedNewVersionRgc(true)
        }

    @SuppressLint("MissingPermission")
    fun startLocating() {
        // This uses the same lock as stop, init and release, so a start cannot overlap a teardown.
        // The lock is reentrant, so the nested call below can take it again.
        synchronized(this) {
            if (!isLocating.get()) {
                locationClient?.let {
                    // If the client is already started while isLocating is false, nothing happens
                    // and nothing is logged.
                    if (!it.isStarted) {
                        it.locOption = createLocationOption()
                        it.start()
                        isLocating.set(true)
                        Log.d("LocationHelper", "Start location client")
                    }
                }
                    ?: run {
                        Log.e(
                            "LocationHelper",
                            "LocationClient is null, reinitializing..."
                        )
                        // After init the client is non-null, so the nested call takes the start
                        // branch.
                        initLocationClient()
                        startLocating()
                    }
            } else {
                Log.w("LocationHelper", "Already locating, skip new request")
            }
        }
    }

    override fun onReceiveLocation(location: BDLocation?) {
        // finally still stops a one-shot helper when a callback throws. The exception still
        // reaches the SDK's caller.
        try {
            handleLocation(location)
        } finally {
            if (isOnce) {
                stopLocating()
            }
        }
    }

    private fun handleLocation(location: BDLocation?) {
        // The order matters because error types are checked before validity. For example,
        // TypeServerError is reported as "Location error type", not as "Invalid location data".
        when {
            location == null -> {
                callback?.handleErr("Null location object")
                Log.e("LocationHelper", "Received null location")
            }

            location.isLocErrorType() -> {
                callback?.handleErr("Location error type: ${location.locType}")
                Log.e(
                    "LocationHelper",
                    "Location error: ${location.describeLocErrorType()}"
                )
            }

            // Only GPS or network fixes with a speed below 250 pass. Any other locType, or a GPS
            // fix with speed 300, is reported as invalid.
            !location.isValidLocation -> {
                callback?.handleErr("Invalid location data")
                Log.w(
                    "LocationHelper",
                    "Invalid location: $location"
                )
            }

            else -> {
                // With a null callback, a valid result is only logged.
                callback?.handleLocation(CurrentLocation.fromBdLocation(location))
                Log.d(
                    "LocationHelper",
                    "Valid location: ${location.latitude}, ${location.longitude}"
                )
            }
        }
    }

    private fun BDLocation.isLocErrorType(): Boolean {
        return locType == BDLocation.TypeServerError ||
                locType == BDLocation.TypeNetWorkException ||
                locType == BDLocation.TypeCriteriaException
    }

    private val BDLocation.isValidLocation: Boolean
        get() {
            return (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) &&
                    speed < 250f
        }

    private fun BDLocation.describeLocErrorType(): String =
        when (this.locType) {
            BDLocation.TypeServerError -> "Server error"
            BDLocation.TypeNetWorkException -> "Network error"
            BDLocation.TypeCriteriaException -> "Criteria not satisfied"
            else -> "Unknown error"
        }

    @SuppressLint("MissingPermission")
    private fun initLocationClient() {
        synchronized(this) {
            // The client is created only when none exists, so calling init again never registers
            // this listener twice.
            if (locationClient == null) {
                LocationClient.setAgreePrivacy(true)
                locationClient =
                    LocationClient(
                        BaseApplication.context
                    )
                locationClient?.apply {
                    // The label is required because inside apply, a bare this would refer to the
                    // client.
                    registerLocationListener(this@LocationHelper)
                    locOption = createLocationOption()
                }
            }
        }
    }

    fun releaseLocationClient() {
        synchronized(this) {
            locationClient?.let {
                // The listener is unregistered before the stop, so no more results reach this
                // helper once it is released.
                it.unRegisterLocationListener(this)
                it.stop()
                isLocating.set(false)
                // Setting this to null sends the next startLocating down the reinitialize path.
                locationClient = null
                INSTANCE = null
                Log.d("LocationHelper", "Release location client")
            }
        }
    }

    /** 停止定位 */
    fun stopLocating() {
        synchronized(this) {
            locationClient?.let {
                // The client is stopped only when it is running. Clearing isLocating lets a later
                // startLocating go through.
                if (it.isStarted) {
                    it.stop()
                    isLocating.set(false)
                    Log.d("LocationHelper", "Stop location client")
                }
            }
        }
    }
}
