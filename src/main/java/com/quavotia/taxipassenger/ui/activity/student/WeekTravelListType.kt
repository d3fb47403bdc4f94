package com.quavotia.taxipassenger.ui.activity.student

import com.google.gson.reflect.TypeToken

/**
 * 每周行程list类
 */
class WeekTravelListType : TypeToken<List<String>>()
