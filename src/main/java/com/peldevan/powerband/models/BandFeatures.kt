package com.peldevan.powerband.models

/**
 * 手环支持的功能
 */
data class BandFeatures(
    val isSupportShakeTake: Boolean,
    val is4GNetWork: Boolean,
    val isSupportWeather: Boolean,
    val isSupportReading: Boolean,
    val isSupportContacts: Boolean
)
