/*
 * Holds a calendar date and clock time as separate integers, plus languageType.
 */
package com.peldevan.powerband.models

data class BandTimeModel(
        val year:Int,
        val month:Int,
        val day:Int,
        val hour:Int,
        val minute:Int,
        val second:Int,
        val languageType: Int)
