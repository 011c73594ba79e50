/*
 * Pairs a numeric deviceType with a version name kept as text.
 */
package com.peldevan.powerband.models

data class BandVersion(
        val deviceType:Int,
        val versionName: String
)
