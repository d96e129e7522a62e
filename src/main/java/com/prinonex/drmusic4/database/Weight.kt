/*
 * Body-measurement record; every field has a default, so Weight() gives zero readings stamped with
 * the current time.
 */
package com.prinonex.drmusic4.database

import org.threeten.bp.LocalDateTime

data class Weight(
        var dbRowIndex: Int = 0,
        var start_time: LocalDateTime = LocalDateTime.now(),
        var weight: Float = 0F,
        var bodyFat: Float = 0F,
        var muscleMass: Float = 0F,
        var bmi: Float = 0F
)
