/*
 * One wake moment as hour and minute; BandSleepDetail lists these in wakeDetails.
 */
package com.peldevan.powerband.models

data class BandWakeDetail(
        val wakeHour:Int,
        val wakeMin:Int
)
