/*
 * Holds one nearby taxi's reported position, heading, source and status as nullable strings, all
 * of which default to null.
 */
package com.quadedex.respository.model

data class NearTaxiInfoBean(
        private val address_detail: String? = null,
        private val address_name: String? = null,
        val angle: String? = null,
        val latitude: String? = null,
        val longitude: String? = null,
        val source: String? = null,
        val status: String? = null,
        private val car_no: String? = null,
){
        /**
         * Exposes the private car_no for reading only and returns null when it is absent.
         */
        fun getCarNo(): String? {
                return car_no
        }
}
