/*
 * Holds one searched place as plain strings, each field defaulting to empty so the bean can be
 * built without arguments.
 */
package com.quavotia.taxipassenger.ui.activity.student

data class StudentSearchItemBean(
    val address: String = "",
    val schoolName: String = "",
    val latitude: String = "",
    val longitude: String = "",
    val areaCode: String = "",
    val uid: String = "",
    val isStart: String = "",
)
