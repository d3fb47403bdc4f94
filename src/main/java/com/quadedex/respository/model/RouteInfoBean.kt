/*
 * Holds a route record with an order id, a route id and trip data, all as strings. Only routeId
 * and tripData are readable outside.
 */
package com.quadedex.respository.model

class RouteInfoBean {
    /**
     * Has no getter but still counts in equals and hashCode, so two beans with the same route and
     * trip data but a different orderId are unequal.
     */
    private var orderId: String? = null

    var routeId: String? = null
        private set

    var tripData: String? = null
        private set

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is RouteInfoBean -> false
        else -> orderId == other.orderId && routeId == other.routeId && tripData == other.tripData
    }

    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (routeId?.hashCode() ?: 0)
        result = 31 * result + (tripData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RouteInfoBean(orderId=$orderId, routeId=$routeId, tripData=$tripData)"
    }
}
