/*
 * Feeds pad status to the dashboard from the simulated pads and checks what the screen makes of
 * it. Battery millivolts set each pad's gauge, an emergency stop clears that pad's bar, and a low
 * battery shows a toast. Each ring is drawn in its pad's own colour. While paused, the timer's
 * time is held by the bound service, and the countdown continues from it on resume.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import com.prinonex.drmusic4.R;

import at.grabner.circleprogress.CircleProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Pad status (each pad's battery and ring colour) and the background timer. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardStatusTest {

    @After
    public void closeDashboards() {
        DashboardRig.closeAll();
    }

    @Test
    public void batteryNotificationMovesCircleAndWarningsShow() throws Exception {
        DashboardRig rig = new DashboardRig();
        DashBoardActivityV2 a = rig.dashboard("0").get();

        rig.pads[0].sendBattery(3675);   // 325 over the floor of 3350: half of 650
        rig.pads[1].sendBattery(3480);   // 130 over it: a fifth
        DashboardRig.idle();
        // The gauge is (mV - 3350) / 650 * 100, so 3675 gives 50 and 3480 gives 20.
        assertEquals(50f, a.buwiByBatteryGauge[0], 0.01f);
        assertEquals(20f, a.buwiByBatteryGauge[1], 0.01f);

        // The bar is raised first, so the reset to 0 that follows is visible.
        a.sb_dashboard_second.setProgress(30);
        // Pad 1 reports an emergency stop, which clears pad 1's bar, the second one.
        rig.pads[1].sendStatus("E,1");
        DashboardRig.idle();
        assertEquals(a.getString(R.string.emergency_stop), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.sb_dashboard_second.getProgress());

        // Pad 0 reports low battery, which shows the warning toast.
        rig.pads[0].sendStatus("B,1");
        DashboardRig.idle();
        assertEquals(a.getString(R.string.low_battery_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRingShowsTheColourItsPadLights() throws Exception {
        DashboardRig rig = new DashboardRig();
        rig.dashboard("0");
        // The library view keeps its bar paint in a private field, so it is read by reflection.
        Field bar = CircleProgressView.class.getDeclaredField("mBarPaint");
        bar.setAccessible(true);
        for (int n = 0; n < rig.pads.length; n++) {
            // The pad reports its light colour as "r,g,b" text.
            String[] rgb = rig.pads[n].getColor().split(",");
            int lit = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
            // arrCircleView is static and indexed by pad number.
            assertEquals(lit, ((Paint) bar.get(DashBoardActivityV2.arrCircleView[n])).getColor());
        }
    }

    @Test
    public void backgroundHandsTimeToServiceAndResumesFromItsAnswer() throws Exception {
        DashboardRig rig = new DashboardRig();
        ActivityController<DashBoardActivityV2> c = rig.dashboard("0");
        DashBoardActivityV2 a = c.get();
        a.btn_main_program.performClick();
        int atPause = a.curTimer;

        // Pausing hands the timer to the service and stops the screen's own timer.
        c.pause();
        DashboardRig.idle();
        assertTrue(!a.isTimerRunning);
        // The system clock moves 120 s on while the dashboard is in the background.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(120));
        c.resume();
        DashboardRig.idle();

        // The count resumes exactly 120 s lower, as taken from the service's answer.
        assertEquals(atPause - 120, a.curTimer);
        assertTrue(a.isTimerRunning);
    }
}
