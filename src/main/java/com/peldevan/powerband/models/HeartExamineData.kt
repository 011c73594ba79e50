package com.peldevan.powerband.models

/**
 * 心率 + 血氧一体检测结果。
 *
 * @property heartRate    心率（bpm）
 * @property bloodOxygen  血氧饱和度（%）
 * @property systolic     收缩压（mmHg）
 * @property diastolic    舒张压（mmHg）
 * @property timeStamp    the hour of the examination
 */
data class HeartExamineData(
    val heartRate: Int,
    val bloodOxygen: Int,
    val systolic: Int,
    val diastolic: Int,
    val timeStamp: Int
)
