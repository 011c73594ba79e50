package com.peldevan.powerband.models

/**
 * Heart-rate measurement and warning settings.
 */
data class BandHeartSettingData(
        val heartRateInterval: Int,
        val isHeartRateOn: Boolean,
        val isHeartAlarmOn: Boolean,
        val heartRateUpperLimit: Int,
        val heartRateLowerLimit: Int
)
