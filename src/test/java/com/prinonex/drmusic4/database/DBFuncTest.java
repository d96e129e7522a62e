/*
 * Saves workout and weight rows through their DB helper classes and reads them back with the
 * one-year queries. Rows must come back newest first, rows older than a year must be dropped, and
 * unset fields must read back as null.
 */
package com.prinonex.drmusic4.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;

/** History storage: saved rows come back newest first, only those of the last year. */
@RunWith(RobolectricTestRunner.class)
public class DBFuncTest {

    @Test
    public void workoutsOfTheLastYearComeBackNewestFirst() {
        WorkoutDBFunc func = new WorkoutDBFunc(RuntimeEnvironment.getApplication());
        // Nanoseconds are cleared so that the equality checks below do not hinge on sub-second
        // parts of the time.
        LocalDateTime now = LocalDateTime.now().withNano(0);

        Workout older = new Workout();
        older.setStart_time(now.minusDays(2));
        older.setDuration(1200);
        older.setProgramName("Muscle");
        // Only the first body part is set, at type 1 with power 40.
        older.setBuwiFirst(new Workout.Buwi(1, 40));
        func.insertItemWorkout(older);

        Workout newer = new Workout();
        newer.setStart_time(now.minusHours(1));
        newer.setProgramName("Fat burn");
        // This row has no duration and no body parts, so it tests saving a sparse row.
        func.insertItemWorkout(newer);

        Workout tooOld = new Workout();
        // Two years back lies outside the one-year window, so this row must not be returned.
        tooOld.setStart_time(now.minusYears(2));
        tooOld.setProgramName("Old");
        func.insertItemWorkout(tooOld);

        ArrayList<Workout> list = func.selectAllItemWorkout1YearBefore();
        // Three rows were saved but only two fall inside the window.
        assertEquals(2, list.size());
        // The row from one hour ago precedes the one from two days ago, which shows newest-first
        // order; assertEquals relies on Workout's equals.
        assertEquals(newer, list.get(0));
        assertEquals(older, list.get(1));
        assertEquals(new Workout.Buwi(1, 40), list.get(1).getBuwiFirst());
        // The second body part was never set, so it reads back as null rather than as an empty
        // part.
        assertNull(list.get(1).getBuwiSecond());
    }

    @Test
    public void weightIsSavedAndReadBack() {
        WeightDBFunc func = new WeightDBFunc(RuntimeEnvironment.getApplication());
        Weight weight = new Weight();
        weight.setStart_time(LocalDateTime.now().withNano(0));
        // All four measures are set so that the round trip checks each stored column.
        weight.setWeight(72.5f);
        weight.setBodyFat(18.2f);
        weight.setMuscleMass(33.1f);
        weight.setBmi(23.4f);
        func.insertItemWeight(weight);

        ArrayList<Weight> list = func.selectAllItemWeight1YearBefore();
        assertEquals(1, list.size());
        // The whole row, time included, must read back equal to what was saved.
        assertEquals(weight, list.get(0));
    }
}
