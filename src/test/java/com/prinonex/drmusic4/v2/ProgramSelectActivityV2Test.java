/*
 * Tests the program picker in its two flows. Opened on its own, a pick starts the dashboard with
 * the chosen program id and finishes. Opened for a result by the dashboard, a pick returns 211,
 * and the dashboard then switches to that program and sends its pattern.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.data.Patterns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The four programs; a pick opens the dashboard, or from the dashboard returns 211. */
@RunWith(RobolectricTestRunner.class)
public class ProgramSelectActivityV2Test {

    @After
    public void closeDashboards() {
        // This runs after every test, even a failed one, so dashboards opened by one test do not
        // carry into the next.
        DashboardRig.closeAll();
    }

    @Test
    public void pickOpensDashboardWithProgram() {
        // The singleton keeps its gender across activities, so it is set to a known value before
        // launch.
        BluetoothDataSingleton.getInstance().setmGender(GenderType.MAN);
        ProgramSelectActivityV2 p = Robolectric.buildActivity(ProgramSelectActivityV2.class).setup().get();
        p.rl_program_body_3.performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(DashBoardActivityV2.class.getName(), next.getComponent().getClassName());
        // The third body view carries program id "2", so the ids count from zero.
        assertEquals("2", next.getStringExtra("KEY_PROGRAM_ID"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void pickFromDashboardReturns211AndDashboardChangesProgram() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 d = rig.dashboard("0").get();
        rig.next(0, "H,2,");   // the pattern of the first program
        d.ll_dashboard_program.performClick();
        // The request intent captured here launches the picker below, so the picker is started the
        // way the dashboard started it.
        ShadowActivity.IntentForResult req = shadowOf(d).getNextStartedActivityForResult();

        ProgramSelectActivityV2 p = Robolectric.buildActivity(ProgramSelectActivityV2.class, req.intent).setup().get();
        p.rl_program_body_2.performClick();
        // In this flow a pick finishes with result 211 instead of starting a new dashboard.
        assertEquals(211, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());

        // This is the expected pattern for the man's program at index 1, the one picked through
        // rl_program_body_2.
        Patterns burn = new Patterns(GenderType.MAN);
        burn.setCurrentPattern(1, BuwiTypeV2.FRONT_ABS);
        // The picker's result is handed back to the dashboard as the system would deliver it. The
        // idle then lets the dashboard's queued work run.
        shadowOf(d).receiveResult(req.intent, 211, shadowOf(p).getResultIntent());
        DashboardRig.idle();
        assertEquals(1, d.mProgramId);
        assertEquals(d.arrProgramNameMan[1], d.tv_dashboard_program_name.getText().toString());
        // The first message of that expected pattern must be what rig.next returns for index 0
        // with prefix "H,".
        assertEquals(burn.makeProtocolPatternMsg(0)[0], rig.next(0, "H,"));
    }
}
