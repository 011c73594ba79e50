package com.peldevan.powerband.models

/**
 * Heart-rate subset of BandConfig, holding its first five fields in the same order.
 */
data class BandHeartSettingData(
        val heartRateInterval: Int,
        val isHeartRateOn: Boolean,
        val isHeartAlarmOn: Boolean,
        val heartRateUpperLimit: Int,
        val heartRateLowerLimit: Int
)
