/*
 * Stores a named point's address, coordinates and angle as nullable strings.
 */
package com.quadedex.respository.model

data class UserCurrentPoint(
    val point_name: String?=null,
    val point_address: String?=null,
    val point_lat: String?=null,
    val point_lng: String?=null,
    val angle: String?=null
)
