package com.peldevan.powerband.models

/**
 * Alarm time and on/off switch; BandConfig carries the same three fields under the same names.
 */
data class BandAlarmData(val alarmHour: Int, val alarmMinute: Int, val isAlarmOn: Boolean)
