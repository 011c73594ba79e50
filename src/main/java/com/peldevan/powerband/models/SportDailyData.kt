package com.peldevan.powerband.models

/**
 * 单日运动汇总数据。
 *
 * @property step 今日步数
 * @property calorie 卡路里
 * @property sportTimeInMin 运动时间（分钟）
 * @property sleepMinutes sleep in minutes
 */
data class SportDailyData(
    val step: Int,
    val calorie: Int,
    val sportTimeInMin: Int,
    val averageHeartRate: Int,
    val sleepMinutes: Int,
    val distance: Int,
)
