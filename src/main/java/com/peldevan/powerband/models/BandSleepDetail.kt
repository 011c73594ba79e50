package com.peldevan.powerband.models

/**
 * Each time and deep or light total is split into separate hour and minute fields.
 */
data class BandSleepDetail(
        val dayOffset:Int,
        val startHour:Int,
        val startMin:Int,
        val wakeUpHour:Int,
        val wakeUpMin:Int,
        val totalDeepHour:Int,
        val totalDeepMin:Int,
        val totalLightHour:Int,
        val totalLightMin:Int,
        val wakeTime:Int,
        val wakeDetail:List<BandWakeDetail>
)
