package com.peldevan.powerband.models

/**
 * 单日运动汇总数据。
 *
 * @property step 今日步数
 * @property deepHour 深睡时长（小时部分）
 * @property deepMin 深睡时长（分钟部分）
 * @property lightHour 浅睡时长（小时部分）
 * @property lightMin 浅睡时长（分钟部分）
 */
data class SportDailyData(
    val step: Int,
    val deepHour: Int,
    val deepMin: Int,
    val lightHour: Int,
    val lightMin: Int,
    val wakeTime: Int,
)
