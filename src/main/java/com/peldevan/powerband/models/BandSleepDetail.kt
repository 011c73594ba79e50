package com.peldevan.powerband.models

/**
 * The start is split into hour and minute fields; each sleep total is in minutes.
 */
data class BandSleepDetail(
        val timeStamp:Int,
        val startHour:Int,
        val startMinute:Int,
        val deepSleepMinutes:Int,
        val lightSleepMinutes:Int,
        val weakSleepMinutes:Int,
        val lightestSleepMinutes:Int,
        val wakeCount:Int,
        val normalSleepMinutes:Int,
        val wakeDetailCount:Int,
        val wakeDetails:List<BandWakeDetail>
)
