/*
 * Tests that the v2 home opens each v2 screen, and that a scan result is turned into a paired pad.
 * The pairing test keeps MainActivity stopped underneath the home and feeds the scan screen's own
 * result back to the home. It then answers the body-part dialog and runs PadRig until the date key
 * lands in slot 0 of BluetoothDataSingleton. The last test feeds a made-up 501 result while the
 * service refuses to connect, and expects slot 0 freed and a toast shown.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Activity.MainActivity;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.Util;
import com.prinonex.drmusic4.etc.VersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The v2 home and pairing a pad from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    /**
     * Clicks the button and describes the next started activity by its class name. When a
     * "menutype" extra is present it is appended after a colon, as in
     * "...MyListActivityV2Kotlin:1". If the click started nothing, getNextStartedActivity() gives
     * null and the call fails.
     */
    private static String started(MainActivityV2 home, int buttonId) {
        home.findViewById(buttonId).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        return i.getComponent().getClassName() + (i.hasExtra("menutype") ? ":" + i.getIntExtra("menutype", -1) : "");
    }

    @Test
    public void homeOpensTheV2Screens() {
        new PadRig();
        MainActivityV2 home = Robolectric.buildActivity(MainActivityV2.class).setup().get();

        assertEquals(DeviceScanActivityV2.class.getName(), started(home, R.id.btn_main_v2_scan));
        assertEquals(ProgramSelectActivityV2.class.getName(), started(home, R.id.btn_main_v2_program));
        // The record button and the weight button open the same activity, with menutype 1 and 0
        // respectively.
        assertEquals(MyListActivityV2Kotlin.class.getName() + ":1", started(home, R.id.btn_main_v2_mylist));
        assertEquals(MyListActivityV2Kotlin.class.getName() + ":0", started(home, R.id.btn_main_v2_weight));
        assertEquals(SettingsActivityV2.class.getName(), started(home, R.id.btn_main_v2_settings));
    }

    @Test
    public void pickedPadPairsWithDateKeyAndBodyPart() throws Exception {
        new PadRig();
        SimulatedPad pad = new SimulatedPad(VersionManager.X_PAD_EMS, "00:11:22:33:44:55", -50);
        // MainActivity stays underneath, covered by the v2 home, as after the start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        MainActivityV2 home = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // Lets the home's startup work settle in the rig before the scan button is pressed.
        PadRig.idle();

        home.findViewById(R.id.btn_main_v2_scan).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        // The scan screen is built from the very intent the home started, so it gets the home's
        // extras and runs in pad mode.
        DeviceScanActivityV2 scan = Robolectric.buildActivity(DeviceScanActivityV2.class, scanIntent).setup().get();
        pad.advertise();
        PadRig.idle();
        scan.lv_ble.performItemClick(null, 0, 0);
        // Hands the scan's code and intent back to the home as if the scan had returned to it.
        // This is what brings up the body-part dialog that follows.
        shadowOf(home).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        AlertDialog bodyPart = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is the body part later checked as BuwiTypeV2.FRONT_ABS.
        shadowOf(bodyPart).clickOnItem(2);

        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(0);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The date key is the hex string that Util
        // builds from year, month and day.
        String today = Util.changeDateToHexStr(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        // Pairing completes over several rig steps. runUntil keeps driving them until slot 0 holds
        // today's key, and assertTrue fails if that never happens.
        assertTrue(PadRig.runUntil(() -> today.equals(bdi.getPrivateKey())));

        // The pad received the same date key as its token. Its command log holds "N", "D" and "D,"
        // followed by the key.
        assertEquals(today, pad.getToken());
        assertEquals("253,216,53", pad.getColor()); // the yellow tag of the first slot
        assertTrue(pad.getCommands().containsAll(java.util.Arrays.asList("N", "D", "D," + today)));
        // The slot's connection state is 2, its body part is the one picked in the dialog, and the
        // hardware and firmware strings come from the simulated pad's device info.
        assertEquals(2, bdi.getMConnected());
        assertEquals(BuwiTypeV2.FRONT_ABS, bdi.getBuwiTypeV2());
        assertEquals("HW1.0", bdi.getDeviceInfo().getHardware());
        assertEquals("FW2.3", bdi.getDeviceInfo().getFirmware());

    }

    @Test
    public void failedConnectGivesTheSlotBack() {
        new PadRig(); // service bound but never initialized: connect() refuses
        MainActivityV2 home = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        PadRig.idle();
        home.findViewById(R.id.btn_main_v2_scan).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();

        // A 501 result built by hand, carrying a name and an address, and no scan screen behind
        // it.
        shadowOf(home).receiveResult(scanIntent, 501, new Intent()
                .putExtra("DEVICE_NAME", VersionManager.X_PAD_EMS).putExtra("DEVICE_ADDRESS", "00:11:22:33:44:66"));

        // The refused connect leaves slot 0 disabled again, and the user sees the not_connecting
        // toast.
        assertFalse(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(0).isBBluetoothEnable());
        assertEquals(home.getString(R.string.not_connecting), ShadowToast.getTextOfLatestToast());
    }
}
