package com.melvenix.fishingpoints.map.data

/** Where the device's IP address is, as the IP location service answers it. */
class IpLocationResponse(private val latitude: Double, private val longitude: Double) {
    fun latitude(): Double = latitude
    fun longitude(): Double = longitude
}
