/*
 * Workout record where every field has a default, so Workout() is valid; the three optional Buwi
 * slots start null.
 */
package com.prinonex.drmusic4.database

import org.threeten.bp.LocalDateTime

data class Workout(
        var dbRowIndex: Int = 0,
        var start_time: LocalDateTime = LocalDateTime.now(),
        var duration: Int = 0,
        var programTotalTime: Int = 1800,
        var programName: String = "",
        var week: Int = 0,
        var buwiFirst: Buwi? = null,
        var buwiSecond: Buwi? = null,
        var buwiThird: Buwi? = null
) {
    /**
     * Immutable, unlike the mutable Workout fields that hold it.
     */
    data class Buwi(val buwitype: Int, val power: Int)
}
