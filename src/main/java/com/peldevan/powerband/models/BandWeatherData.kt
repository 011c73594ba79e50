/*
 * Carries a weather type code with current, high and low temperatures.
 */
package com.peldevan.powerband.models

data class BandWeatherData(
        val weatherType:Int,
        val temperature:Int,
        val temHigh:Int,
        val temLow:Int)
