/*
 * Runs the v2 dashboard with the two paired simulated pads from DashboardRig and checks the
 * commands each pad receives. Starting a session sends levels at half each bar's value, and the
 * countdown runs from 1800 s. Stopping sends L,0 and saves one workout row. A restart resumes the
 * countdown, and level changes are sent only while a session runs.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.database.Workout;
import com.prinonex.drmusic4.database.WorkoutDBFunc;
import com.prinonex.drmusic4.etc.G;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Session and intensity on the dashboard with two paired pads. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardSessionTest {

    @After
    public void closeDashboards() {
        DashboardRig.closeAll();
    }

    @Test
    public void sessionSendsPatternAndPowerCountsDownAndSavesWorkout() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("0").get();
        for (int pad = 0; pad < 2; pad++) {
            // Opening the dashboard sends each pad three commands in a row; an empty prefix makes
            // next return any command, so the middle one is skipped.
            assertTrue(rig.next(pad, "").startsWith("H,0,"));
            rig.next(pad, "");
            assertTrue(rig.next(pad, "").startsWith("H,2,"));
        }
        a.sb_dashboard_first.setProgress(20);
        // Bars are set before starting, so their values go out with the start.
        a.sb_dashboard_second.setProgress(30);

        a.btn_main_program.performClick();
        assertEquals("Stop", a.btn_main_program.getText().toString());
        // Moving the stored start time back 65 s makes the timer count those seconds as already
        // elapsed.
        G.startTimePlay -= 65_000;   // 65 s of the session have gone
        DashboardRig.tick();
        // 1800 - 65 = 1735, less up to about two more seconds for the tick that just ran.
        assertTrue(a.curTimer <= 1735 && a.curTimer >= 1733);
        // The progress bar shows elapsed seconds, so it and curTimer always add up to 1800.
        assertEquals(a.curTimer, 1800 - a.pb_dashboard_w.getProgress());
        assertEquals(String.format("%02d:%02d", a.curTimer / 60, a.curTimer % 60), a.tv_dashboard_time_value.getText().toString());
        // Pad 0 gets half of bar 20, and pad 1 gets half of bar 30 on the next line.
        assertEquals("L,10", rig.next(0, "L,"));
        assertEquals("L,15", rig.next(1, "L,"));

        // A second press stops the session.
        a.btn_main_program.performClick();
        assertEquals("L,0", rig.next(0, "L,"));
        assertEquals("L,0", rig.next(1, "L,"));
        List<Workout> rows = new WorkoutDBFunc(rig.app).selectAllItemWorkout1YearBefore();
        assertEquals(1, rows.size());
        // Program "0" is saved under its own name string.
        assertEquals("근육강화", rows.get(0).getProgramName());
        // The saved duration is the elapsed time in seconds.
        assertEquals(1800 - a.curTimer, rows.get(0).getDuration());
        // The first body part is pad 0's, and it is stored as the enum ordinal.
        assertEquals(BuwiTypeV2.FRONT_ABS.ordinal(), rows.get(0).getBuwiFirst().getBuwitype());
        assertEquals(20, rows.get(0).getBuwiFirst().getPower());
        assertEquals(30, rows.get(0).getBuwiSecond().getPower());
    }

    @Test
    public void restartAfterStopContinuesTheCountdown() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("1").get();
        a.btn_main_program.performClick();
        // 100 s are taken off before the stop.
        G.startTimePlay -= 100_000;
        DashboardRig.tick();
        a.btn_main_program.performClick();
        int stoppedAt = a.curTimer;

        // Pressing again restarts; one tick later the count must be one or two seconds lower, not
        // reset to 1800.
        a.btn_main_program.performClick();
        DashboardRig.tick();
        assertTrue(a.curTimer < stoppedAt && a.curTimer >= stoppedAt - 2);
    }

    @Test
    public void plusMinusAndSeekBarSendLevelOnlyWhileRunning() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("0").get();
        a.sb_dashboard_second.setProgress(10);
        a.bt_dashboard_gauge_plus_second.performClick();   // stopped: the pad gets nothing

        a.btn_main_program.performClick();
        // Levels are half the bar value, rounded down: 11/2 = 5, 12/2 = 6, 13/2 = 6.
        a.bt_dashboard_gauge_plus_second.performClick();
        a.bt_dashboard_gauge_plus_second.performClick();
        // the start (bar 11), then bars 12 and 13: nothing came before them
        assertEquals("[L,5, L,6, L,6]", "[" + rig.next(1, "L,") + ", " + rig.next(1, "L,") + ", " + rig.next(1, "L,") + "]");
        // The first bar is at 0, so minus leaves it there and the pad still receives L,0.
        a.ll_dashboard_gauge_minus_first.performClick();   // already at 0
        assertEquals("L,0", rig.next(0, "L,"));
        a.sb_dashboard_first.setProgress(40);
        // setProgress does not call onStopTrackingTouch, so the level is sent only once the
        // listener is called directly.
        org.robolectric.Shadows.shadowOf(a.sb_dashboard_first).getOnSeekBarChangeListener().onStopTrackingTouch(a.sb_dashboard_first);
        // Half of 40.
        assertEquals("L,20", rig.next(0, "L,"));
    }
}
