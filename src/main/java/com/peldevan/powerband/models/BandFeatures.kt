package com.peldevan.powerband.models

/**
 * 手环支持的功能
 */
data class BandFeatures(
    val supportTheme: Boolean,
    val supportMarketTheme: Boolean,
    val supportTimeFormat: Boolean,
    val supportLongerScreenSaver: Boolean,
    val supportHeadset: Boolean
)
