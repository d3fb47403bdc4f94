package com.quavotia.taxipassenger.utils

import base.BaseApplication
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.quavotia.taxipassenger.data.CurrentLocation
import webbridge.LocationListener

/** 百度定位监听器，封装定位初始化、启动、停止和回调处理 */
class BaiduLocationListener
/**
 * Generates Java overloads for the defaulted parameters.
 */
@JvmOverloads
constructor(
    private val locationScanInterval: Long = 3000L,
    private val isOnce: Boolean = true,
    private val callback: LocationListener? = null
) : BDAbstractLocationListener() {
    private var locationClient: LocationClient? = null
    init {
        // Must run before the LocationClient is constructed, as the Baidu SDK requires.
        LocationClient.setAgreePrivacy(true) // 同意隐私协议
        locationClient =
            LocationClient(BaseApplication.context)
        locationClient?.registerLocationListener(this)
        val option =
            LocationClientOption().apply {
                locationMode = LocationClientOption.LocationMode.Hight_Accuracy
                setCoorType("BD09ll")
                // Narrowed from Long: 3000 stays 3000, but values above Int.MAX_VALUE wrap.
                scanSpan = locationScanInterval.toInt()
                setOpenGnss(true)
                setIgnoreKillProcess(true)
                SetIgnoreCacheException(false)
                setIsNeedAddress(true)
                openGps = true
                setNeedDeviceDirect(true)
                setIsNeedLocationPoiList(true) // 获取周边POI
                setEnableSimulateGnss(false) // 禁用模拟定位
                setNeedNewVersionRgc(true) // 使用新版地址库
            }
        locationClient?.setLocOption(option)
    }

    /** 启动定位 */
    fun startLocating() {
        // start() is skipped while the client is already running, so repeat calls do not restart
        // it.
        locationClient?.let {
            if (!it.isStarted) {
                it.start()
            }
        }
    }

    /** 停止定位 */
    fun stopLocating() {
        locationClient?.stop()
    }

    // The two filtered locType codes return before the isOnce check, so a one-shot listener
    // keeps running until another result arrives. A null location reports an error; only
    // TypeServerError is reported as an error, and every other type is passed on as a location.
    override fun onReceiveLocation(location: BDLocation?) {
        // 错误过滤
        if (location?.locType == BDLocation.TypeNetWorkException || location?.locType == BDLocation.TypeCriteriaException) {
            return // 忽略错误坐标
        }

        location?.let {
            if (it.locType == BDLocation.TypeServerError) {
                callback?.handleErr("服务端网络定位失败")
            } else {
                callback?.handleLocation(CurrentLocation.fromBdLocation(it))
            }
        }
            ?: run {
                callback?.handleErr("")
            }

        if (isOnce) {
            // 单次定位后停止
            stopLocating()
        }
    }
}
