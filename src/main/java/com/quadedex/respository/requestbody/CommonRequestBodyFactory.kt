/*
 * Builds the shared fields every request body sends: channel name, user id and phone, device
 * brand, model and OS, the clock time in two forms, and the app version. All are read fresh on
 * each call, with the preferences object created lazily on first use.
 */
package com.quadedex.respository.requestbody

import base.BaseApplication
import channel.ChannelUtils
import app.prefs.UserPrefs
import helper.AppVersionHelper
import app.ui.DeviceUtils
import app.ui.TimeUtils

/**
 * Created on first use, then shared by every later request body.
 */
val userPreferences: UserPrefs by lazy { UserPrefs.create() }

/**
 * Runs for every BaseRequestBody, so each body carries the user id, phone and clock time as they
 * are at that moment.
 */
fun createCommonRequestBody(): CommonRequestBody {
    // request_time is epoch milliseconds turned into a string; request_time_str comes from
    // TimeUtils given only the pattern, which fixes its 19-character shape.
    return CommonRequestBody(
        channel_name =  ChannelUtils.getChannelName(),
        passenger_id = userPreferences.getUserId(),
        phone = userPreferences.getPhone(),
        phone_manu_facturer = DeviceUtils.getBrand(),
        phone_model = DeviceUtils.getModel(),
        phone_version = DeviceUtils.getOsVersion(),
        request_time = System.currentTimeMillis().toString(),
        request_time_str = TimeUtils.formatMillis(format = "yyyy-MM-dd HH:mm:ss"),
        version_code = AppVersionHelper.getVersionCode(BaseApplication.context).toString(),
        version_name = AppVersionHelper.getVersionName(BaseApplication.context)
    )
}
