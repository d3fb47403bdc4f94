/*
 * Carries a student's identity, contacts, school and location as one request body.
 */
package com.quadedex.respository.requestbody

/**
 * Only address, latitude and longitude accept null; every other field must be given.
 */
data class SaveStudentRequestBody(
        private val address: String?,
        private val addressType: String,
        private val contactsMobile: String,
        private val idNo: String,
        private val latitude: String?,
        private val longitude: String?,
        private val mobile: String,
        private val name: String,
        private val reportMobile: String,
        private val schoolName: String,
        private val urgentContacts: String
)
