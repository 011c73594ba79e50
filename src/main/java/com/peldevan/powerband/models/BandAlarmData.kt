package com.peldevan.powerband.models

/**
 * Alarm time and on/off switch.
 */
data class BandAlarmData(val alarmHour: Int, val alarmMinute: Int, val isAlarmOn: Boolean)
