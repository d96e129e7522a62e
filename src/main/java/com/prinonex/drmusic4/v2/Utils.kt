/*
 * Builds sample data for the calendar screens, all dated in the month returned by YearMonth.now():
 * an empty flight list, a fixed set of workouts and a fixed set of weight readings. getDayToWeek
 * turns a date into a week number, and generateWorkouts uses it to fill each workout's week field.
 * Each generator builds a fresh ArrayList on every call, so callers get independent lists.
 */
package com.prinonex.drmusic4.v2

import com.prinonex.drmusic4.database.Weight
import com.prinonex.drmusic4.database.Workout
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.WeekFields

/**
 * Returns a new empty list on every call; nothing is ever added to it.
 */
fun generateFlights(): List<Flight> {
    return arrayListOf()
}

/**
 * Produces 19 workouts: one on the 11th, then a 14:00 and a 22:11 entry on each of the 18th, the
 * 19th, the 20th through 24th, and the 27th and 28th. No day past 28 is used, so atDay never
 * throws, even in February.
 */
fun generateWorkouts(): List<Workout> {
    val workouts = arrayListOf<Workout>()
    // Read once, so every entry falls in the same month even if the call spans a month boundary.
    val currentMonth = YearMonth.now()

    // Only this entry's week is computed from its own date.
    workouts.add(
        Workout(
            0,
            currentMonth.atDay(11).atTime(14, 0),
            1000,
            30 * 60,
            "근육강화",
            getDayToWeek(currentMonth.atDay(11)),
            Workout.Buwi(2, 50),
            null,
            null
        )
    )

    // every entry from the 18th on uses the week of the 18th
    workouts.apply {
        val setDate = currentMonth.atDay(18)
        val setWeek = getDayToWeek(setDate)
        addAll(
            listOf<Workout>(
                Workout(
                    0,
                    setDate.atTime(14, 0),
                    1000,
                    30 * 60,
                    "근육강화",
                    setWeek,
                    Workout.Buwi(2, 50),
                    null,
                    null
                ),
                Workout(
                    0,
                    setDate.atTime(22, 11),
                    322,
                    30 * 60,
                    "지방연소",
                    setWeek,
                    Workout.Buwi(3, 33),
                    Workout.Buwi(4, 44),
                    Workout.Buwi(5, 66)
                )
            )
        )

        val setDate1 = currentMonth.atDay(19)
        val setWeek1 = getDayToWeek(setDate)
        addAll(
            listOf<Workout>(
                Workout(
                    0,
                    setDate1.atTime(14, 0),
                    1000,
                    30 * 60,
                    "근육강화",
                    setWeek1,
                    Workout.Buwi(2, 50),
                    null,
                    null
                ),
                Workout(
                    0,
                    setDate1.atTime(22, 11),
                    322,
                    30 * 60,
                    "지방연소",
                    setWeek1,
                    Workout.Buwi(3, 33),
                    Workout.Buwi(4, 44),
                    Workout.Buwi(5, 66)
                )
            )
        )

        // Inclusive range of five days, which adds ten workouts.
        for (i in 20..24) {
            // This setDate shadows the outer one only inside the loop, so each pass moves the
            // timestamps while setWeek is not recomputed.
            val setDate = currentMonth.atDay(i)
            addAll(
                listOf<Workout>(
                    Workout(
                        0,
                        setDate.atTime(14, 0),
                        1000,
                        30 * 60,
                        "근육강화",
                        setWeek,
                        Workout.Buwi(2, 50),
                        null,
                        null
                    ),
                    Workout(
                        0,
                        setDate.atTime(22, 11),
                        322,
                        30 * 60,
                        "지방연소",
                        setWeek,
                        Workout.Buwi(3, 33),
                        Workout.Buwi(4, 44),
                        Workout.Buwi(5, 66)
                    )
                )
            )
        }

        // Leaves out the 25th and 26th and adds four workouts for the 27th and 28th.
        for (i in 27..28) {
            val setDate = currentMonth.atDay(i)
            addAll(
                listOf<Workout>(
                    Workout(
                        0,
                        setDate.atTime(14, 0),
                        1000,
                        30 * 60,
                        "근육강화",
                        setWeek,
                        Workout.Buwi(2, 50),
                        null,
                        null
                    ),
                    Workout(
                        0,
                        setDate.atTime(22, 11),
                        322,
                        30 * 60,
                        "지방연소",
                        setWeek,
                        Workout.Buwi(3, 33),
                        Workout.Buwi(4, 44),
                        Workout.Buwi(5, 66)
                    )
                )
            )
        }
    }

    return workouts
}

/**
 * Produces four readings: a 12:33 pair and a 15:31 pair on the 18th and the 19th of the current
 * month, with the same two sets of values on both days.
 */
fun generateWeights(): List<Weight> {
    val weights = arrayListOf<Weight>()
    val currentMonth = YearMonth.now()


    weights.apply {
        val setDate = currentMonth.atDay(18)

        addAll(
            listOf<Weight>(
                Weight(0, setDate.atTime(12, 33), 55.3f, 32.2f, 88.3f, 11.2f),
                Weight(0, setDate.atTime(15, 31), 52.3f, 31.2f, 82.3f, 33.2f)
            )
        )

        val setDate1 = currentMonth.atDay(19)

        addAll(
            listOf<Weight>(
                Weight(0, setDate1.atTime(12, 33), 55.3f, 32.2f, 88.3f, 11.2f),
                Weight(0, setDate1.atTime(15, 31), 52.3f, 31.2f, 82.3f, 33.2f)
            )
        )

    }

    return weights
}

/**
 * Uses the default locale's week rules, so the first day of the week and the minimum days in the
 * first week follow device settings. The same date can therefore get a different number on another
 * device. The result is in the range 1 to 53.
 */
fun getDayToWeek(date: LocalDate): Int {
    return date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear())
}
