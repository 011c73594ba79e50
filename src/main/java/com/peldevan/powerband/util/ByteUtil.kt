package com.peldevan.powerband.util

/** The byte as an unsigned value, 0..255. */
fun Byte.tinyInt(): Int = toInt() and 0xFF

/** A switch as the band writes it: 1 on, 0 off. */
fun Boolean.toByte(): Byte = if (this) 1 else 0
