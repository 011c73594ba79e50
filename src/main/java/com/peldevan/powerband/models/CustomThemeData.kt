/*
 * Bundles an image path with integer position, content bounds and color values.
 */
package com.peldevan.powerband.models

data class CustomThemeData(
        val imagePath: String,
        val datePosition: Int,
        val contentTop: Int,
        val contentBottom: Int,
        val color: Int
)
