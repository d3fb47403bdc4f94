/*
 * Carries a phone number and a name as one mutable value.
 */
package com.quavotia.taxipassenger.ui.activity.student.event

data class StudentEvent(
    var phone: String,
    var name: String,
)
