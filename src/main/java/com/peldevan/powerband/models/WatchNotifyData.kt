/*
 * Holds one watch notification's title, content and integer type code.
 */
package com.peldevan.powerband.models

data class WatchNotifyData(
    val title: String,
    val content: String,
    val type: Int,
)
