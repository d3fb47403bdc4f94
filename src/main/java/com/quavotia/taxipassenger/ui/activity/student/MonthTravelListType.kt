package com.quavotia.taxipassenger.ui.activity.student

import com.google.gson.reflect.TypeToken

/**
 * 月份行程list类
 */
class MonthTravelListType : TypeToken<List<String>>()
