/*
 * Groups band settings and status readings into one immutable data class, whose companion builds a
 * fallback instance.
 */
package com.peldevan.powerband.models

data class BandConfig(
        val functionList: Int,
        val isSupport4GNetwork: Boolean,
        val isSupportLocation: Boolean,
        val watchType: Int,
        val averageHeartRate: Int,
        val isHeartRateOn: Boolean,
        val bandBatteryLevel: Int,
        val socPercent: Int,
        val socStatus: Int,
        val languageType: Boolean,
        val targetSport: Int,
        val recoHealthSportDay: Int
) {
    companion object {
        /**
         * Fallback settings: every switch off, and every number, the watch type included, zero.
         */
        fun getDefault(): BandConfig{
            // Arguments are positional in declaration order, so adding or reordering a constructor
            // field means editing this list too.
            return BandConfig(0, false, false, 0, 0, false, 0, 0, 0, false,0,0)
        }
    }
}
