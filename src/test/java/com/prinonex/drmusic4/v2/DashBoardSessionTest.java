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

/** J7 session and J8 intensity on the dashboard with two paired pads. */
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
        for (int slot = 0; slot < 2; slot++) {
            assertTrue(rig.writes(slot, 0).get(0).startsWith("H,0,"));
            assertTrue(rig.writes(slot, 0).get(2).startsWith("H,2,"));
        }
        a.sb_dashboard_first.setProgress(20);
        a.sb_dashboard_second.setProgress(30);

        a.btn_main_program.performClick();
        assertEquals("L,10", last(rig.writes(0, 0)));
        assertEquals("L,15", last(rig.writes(1, 0)));
        assertEquals("Stop", a.btn_main_program.getText().toString());

        G.startTimePlay -= 65_000;   // 65 s of the session have gone
        DashboardRig.tick();
        assertTrue(a.curTimer <= 1735 && a.curTimer >= 1733);
        assertEquals(a.curTimer, 1800 - a.pb_dashboard_w.getProgress());
        assertEquals(String.format("%02d:%02d", a.curTimer / 60, a.curTimer % 60), a.tv_dashboard_time_value.getText().toString());

        a.btn_main_program.performClick();
        assertEquals("L,0", last(rig.writes(0, 0)));
        assertEquals("L,0", last(rig.writes(1, 0)));
        List<Workout> rows = new WorkoutDBFunc(rig.app).selectAllItemWorkout1YearBefore();
        assertEquals(1, rows.size());
        assertEquals("근육강화", rows.get(0).getProgramName());
        assertEquals(1800 - a.curTimer, rows.get(0).getDuration());
        assertEquals(BuwiTypeV2.FRONT_ABS.ordinal(), rows.get(0).getBuwiFirst().getBuwitype());
        assertEquals(20, rows.get(0).getBuwiFirst().getPower());
        assertEquals(30, rows.get(0).getBuwiSecond().getPower());
    }

    @Test
    public void restartAfterStopContinuesTheCountdown() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("1").get();
        a.btn_main_program.performClick();
        G.startTimePlay -= 100_000;
        DashboardRig.tick();
        a.btn_main_program.performClick();
        int stoppedAt = a.curTimer;

        a.btn_main_program.performClick();
        DashboardRig.tick();
        assertTrue(a.curTimer < stoppedAt && a.curTimer >= stoppedAt - 2);
    }

    @Test
    public void plusMinusAndSeekBarSendLevelOnlyWhileRunning() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("0").get();
        a.sb_dashboard_second.setProgress(10);
        a.bt_dashboard_gauge_plus_second.performClick();
        assertEquals(0, countPower(rig.writes(1, 0)));

        a.btn_main_program.performClick();
        a.bt_dashboard_gauge_plus_second.performClick();
        a.bt_dashboard_gauge_plus_second.performClick();
        assertEquals("L,6", last(rig.writes(1, 0)));   // bar 13 -> level 6
        a.ll_dashboard_gauge_minus_first.performClick();
        a.sb_dashboard_first.setProgress(40);
        org.robolectric.Shadows.shadowOf(a.sb_dashboard_first).getOnSeekBarChangeListener().onStopTrackingTouch(a.sb_dashboard_first);
        assertEquals("L,20", last(rig.writes(0, 0)));
    }

    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }

    private static int countPower(List<String> l) {
        int n = 0;
        for (String s : l) if (s.startsWith("L,")) n++;
        return n;
    }
}
