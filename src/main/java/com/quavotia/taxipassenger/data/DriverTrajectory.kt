/*
 * Each class can be built with no arguments: steps defaults to null, coords to empty, coordinates
 * to 0.0.
 */
package com.quavotia.taxipassenger.data

/**
 * A driven route as the route info's tripData JSON holds it: steps, each a run of coordinates.
 */
data class DriverTrajectory(val steps: List<Step>? = null) {
    data class Step(val coords: List<Coord> = emptyList())

    data class Coord(val latitude: Double = 0.0, val longitude: Double = 0.0)
}
