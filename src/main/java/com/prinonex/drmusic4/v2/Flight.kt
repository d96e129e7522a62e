/*
 * Holds one flight's departure time, its two airports, and a packed ARGB color value.
 */
package com.prinonex.drmusic4.v2

import androidx.annotation.ColorInt
import org.threeten.bp.LocalDateTime

data class Flight(
    val time: LocalDateTime,
    val departure: Airport,
    val destination: Airport,
    @ColorInt val color: Int
) {

    data class Airport(
        val city: String,
        val code: String
    )
}
