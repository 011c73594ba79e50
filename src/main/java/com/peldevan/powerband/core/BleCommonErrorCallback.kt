/*
 * Gives BLE operations one place to report an error message or a timeout.
 */
package com.peldevan.powerband.core

interface BleCommonErrorCallback {

    fun onError(error: String)

    fun onTimeout()

}
