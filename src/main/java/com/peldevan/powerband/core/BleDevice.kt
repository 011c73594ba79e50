/*
 * Immutable record of a scanned device's name, MAC address and signal strength.
 */
package com.peldevan.powerband.core

data class BleDevice(val name: String, val mac: String, val rssi: Int)
