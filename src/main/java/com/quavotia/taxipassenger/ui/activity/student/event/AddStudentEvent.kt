package com.quavotia.taxipassenger.ui.activity.student.event

/**
 * 删除乘车人时发送
 */
data class AddStudentEvent(
    var id: Int,
    var mobile: String,
    val position: Int
)
