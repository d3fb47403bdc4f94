@file:JvmName("BaseRequestBodyKt")

package com.quadedex.respository.requestbody

import app.AppDatabase
import channel.ChannelUtils
import app.prefs.UserPrefs
import utils.AppUtils
import app.ui.DeviceUtils
import app.ui.TimeUtils

/**
 * Created on first use, then shared by every later request body.
 */
val userPreferences: UserPrefs by lazy { UserPrefs.createStore() }

/**
 * Runs for every BaseRequestBody, so each body carries the user id, phone and clock time as they
 * are at that moment.
 */
fun createCommonRequestBody(): CommonRequestBody {
    return CommonRequestBody(
        channel_name =  ChannelUtils.getChannelName(),
        passenger_id = userPreferences.userId,
        phone = userPreferences.phone,
        phone_manu_facturer = DeviceUtils.getBrand(),
        phone_model = DeviceUtils.getModel(),
        phone_version = DeviceUtils.getOsVersion(),
        request_time = System.currentTimeMillis().toString(),
        request_time_str = TimeUtils.formatMillis(format = "yyyy-MM-dd HH:mm:ss"),
        version_code = AppUtils.getVersionCode(AppDatabase.context).toString(),
        version_name = AppUtils.getVersionName(AppDatabase.context)
    )
}
