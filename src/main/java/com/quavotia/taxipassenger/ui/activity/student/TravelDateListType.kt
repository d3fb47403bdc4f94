package com.quavotia.taxipassenger.ui.activity.student

import com.google.gson.reflect.TypeToken

/**
 * 按周月出行list类
 */
class TravelDateListType : TypeToken<List<String>>()
