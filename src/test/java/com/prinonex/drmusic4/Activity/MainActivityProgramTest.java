/*
 * Reaches the Program button of the older home screen with one pad paired, then checks where it
 * leads, both with and without a deep link. The deep link values live in static fields of
 * MainActivity, so they are reset after each test to keep one test's link from leaking into the
 * next.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.VersionManager;
import com.prinonex.drmusic4.v2.DashBoardActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older home screen's ways into the old program screens: Program opens the list, a deep link the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityProgramTest {

    @After
    public void forgetDeepLink() {
        MainActivity.arg_param_gender = "";
        MainActivity.arg_param_program = 0;
    }

    /** Opens MainActivity with the intent, pairs a pad on the red ring, then taps Program. */
    private static Intent program(Intent intent) throws Exception {
        // The rig is created before the activity and not kept; afterwards only its static helpers
        // are used.
        new PadRig();
        SimulatedPad pad = new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:78", -50);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PadRig.idle();
        main.findViewById(R.id.iv_deviceBtn3).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Answers the scan screen the way DeviceScanActivity does on a pick: code 501 with the
        // pad's name and address.
        shadowOf(main).receiveResult(scan, 501, new Intent()
                .putExtra("DEVICE_NAME", VersionManager.DR_MUSIC_4).putExtra("DEVICE_ADDRESS", pad.getAddress()));
        // Program is pressed only once the singleton counts at least one connected device.
        assertTrue(PadRig.runUntil(() -> BluetoothDataSingleton.getInstance().getBuwiConnectionDeviceCount() > 0));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.ll_main_button_program).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void programOpensProgramListForResult() throws Exception {
        Intent next = program(new Intent());
        assertEquals(ProgramSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getSimpleName(), next.getStringExtra("INTENT_PARENT_ACTIVITY"));
    }

    @Test
    public void deepLinkProgramOpensDashboard() throws Exception {
        Intent next = program(new Intent(Intent.ACTION_VIEW, Uri.parse("drmusic4://start?gender=female&program=3")));
        assertEquals(DashBoardActivityV2.class.getName(), next.getComponent().getClassName());
        // The link's program=3 comes out as KEY_PROGRAM_ID "2", one less than the number in the
        // link.
        assertEquals("2", next.getStringExtra("KEY_PROGRAM_ID"));
    }

    @Test
    public void deepLinkLackingProgramGenderOrDataStillOpens() {
        new PadRig();
        // The cases are a non-numeric program, a missing gender, and a view intent with no data at
        // all. Each must leave MainActivity open rather than finishing.
        for (Uri link : new Uri[]{Uri.parse("drmusic4://start?gender=female&program=x"), Uri.parse("drmusic4://start?program=3"), null}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            PadRig.idle();
            assertFalse(main.isFinishing());
        }
    }
}
