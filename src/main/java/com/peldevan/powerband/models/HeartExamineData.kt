package com.peldevan.powerband.models

/**
 * 心率 + 血氧一体检测结果。
 *
 * @property heartRate    心率（bpm）
 * @property bloodOxygen  血氧饱和度（%）
 * @property bloodPressureHigh 收缩压（mmHg）
 * @property bloodPressureLow  舒张压（mmHg）
 * @property fatigue      疲劳指数
 */
data class HeartExamineData(
    val heartRate: Int,
    val bloodOxygen: Int,
    val bloodPressureHigh: Int,
    val bloodPressureLow: Int,
    val fatigue: Int
)
