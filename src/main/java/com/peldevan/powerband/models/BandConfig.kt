package com.peldevan.powerband.models

data class BandConfig(
        val heartRateInterval: Int,
        val isHeartRateOn: Boolean,
        val isHeartAlarmOn: Boolean,
        val heartRateUpperLimit: Int,
        val heartRateLowerLimit: Int,
        val isGestureOn: Boolean,
        val screenSaverInterval: Int,
        val alarmHour: Int,
        val alarmMinute: Int,
        val isAlarmOn: Boolean,
        val notificationFlag: Int,
        val watchType: Int
) {
    companion object {
        /**
         * Fallback settings: heart-rate interval 30, every switch off, and limits, alarm time,
         * flags and watch type all zero.
         */
        fun getDefault(): BandConfig{
            return BandConfig(30, false, false, 0, 0, false, 0, 0, 0, false,0,0)
        }
    }
}
