/*
 * Robolectric tests of the pad scan screen, driven by simulated pads that advertise through
 * PadRig. The screen lists only some of the advertisers, strongest signal first, and keeps one row
 * per address. Tapping a row or the cancel control finishes the screen, with result code 501 plus
 * extras for a pick and 502 for a cancel.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.VersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pad scan in pad mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityV2Test {

    /**
     * The extra names MainActivityV2 as the parent, which is the pad-mode case this class covers.
     * setup() runs the activity through create, start and resume before it is returned.
     */
    private DeviceScanActivityV2 scan() {
        Intent intent = new Intent().putExtra("INTENT_PARENT_ACTIVITY", MainActivityV2.class.getName());
        return Robolectric.buildActivity(DeviceScanActivityV2.class, intent).setup().get();
    }

    @Test
    public void listsPadsStrongestFirstAndReturnsThePick() {
        new PadRig();
        SimulatedPad weak = new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:01", -60);
        SimulatedPad strong = new SimulatedPad(VersionManager.X_PAD_EMS, "00:11:22:33:44:02", -40);
        SimulatedPad other = new SimulatedPad("Speaker", "00:11:22:33:44:03", -30);
        SimulatedPad far = new SimulatedPad(VersionManager.DR_MUSIC_EMS, "00:11:22:33:44:04", -90);
        DeviceScanActivityV2 scan = scan();

        // The weak pad advertises twice, so the list must still hold one row for its address.
        // PadRig.idle() then delivers the queued scan callbacks before anything is asserted.
        weak.advertise();
        other.advertise();
        far.advertise();
        strong.advertise();
        weak.advertise();
        PadRig.idle();

        // Of the four advertisers, only strong (-40) and weak (-60) are listed. The one named
        // "Speaker" and the pad at -90 are left out, and strong comes first because -40 is above
        // -60.
        assertEquals(2, scan.lv_ble.getAdapter().getCount());
        assertEquals(strong.getAddress(), ((btDeviceInfo) scan.lv_ble.getAdapter().getItem(0)).getDevice().getAddress());
        assertEquals(weak.getAddress(), ((btDeviceInfo) scan.lv_ble.getAdapter().getItem(1)).getDevice().getAddress());

        // Position 1 is the weak pad. Picking it sets result 501 with its address and its name,
        // and finishes the screen.
        scan.lv_ble.performItemClick(null, 1, 1);
        assertEquals(501, shadowOf(scan).getResultCode());
        assertEquals(weak.getAddress(), shadowOf(scan).getResultIntent().getStringExtra("DEVICE_ADDRESS"));
        assertEquals(VersionManager.DR_MUSIC_4, shadowOf(scan).getResultIntent().getStringExtra("DEVICE_NAME"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cancelReturns502() {
        new PadRig();
        DeviceScanActivityV2 scan = scan();

        // Cancelling before anything has been found still finishes the screen, with code 502.
        scan.ll_device_scan_cancel.performClick();

        assertEquals(502, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }
}
