package com.peldevan.powerband.models

/**
 * 手环用户信息
 */
data class BandUserInfo(
        val sexType: Int,
        val age: Int,
        val height: Int,
        val weight: Int,
        val targetStep: Int,
        val timeFormat:Int)
