/*
 * Checks the pad scan screen by feeding advertisements straight into its LE scan callback and
 * reading the list it builds. Both tests create the activity with scan and connect permissions
 * already granted. They then read the result code and result intent it sets before it finishes.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.etc.VersionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Pads by name and RSSI >= -80, strongest first; a pick returns 501, cancel 502. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

    /**
     * Runs before each test so the activity, which is created inside the test, finds the scan and
     * connect permissions already held.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Builds a Robolectric device with the given address and advertised name. It delivers the
     * device to the activity's callback with the given RSSI and an empty scan record, so no radio
     * is involved.
     */
    private static void advertise(DeviceScanActivity activity, String name, String address, int rssi) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        activity.mLeScanCallback.onLeScan(device, rssi, new byte[0]);
    }

    @Test
    public void listsPadsStrongestFirstAndPickReturns501() {
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        advertise(activity, VersionManager.DR_MUSIC_4, "00:11:22:33:44:01", -70);
        advertise(activity, VersionManager.X_PAD_EMS, "00:11:22:33:44:02", -80);
        // At -81 this pad lies just past the -80 cut-off, and the Headphones entry below is
        // dropped despite the strongest signal, so three rows remain.
        advertise(activity, VersionManager.DR_MUSIC_EMS, "00:11:22:33:44:03", -81);
        advertise(activity, "Headphones", "00:11:22:33:44:04", -40);
        advertise(activity, VersionManager.DR_MUSIC_EMS, "00:11:22:33:44:05", -50);

        ListView list = activity.findViewById(R.id.lv_ble);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are sorted by RSSI, strongest first: address 05 at -50 comes first, 01 at -70
        // second, and 02 at -80 last.
        assertEquals("00:11:22:33:44:05", ((btDeviceInfo) list.getAdapter().getItem(0)).getDevice().getAddress());
        assertEquals("00:11:22:33:44:02", ((btDeviceInfo) list.getAdapter().getItem(2)).getDevice().getAddress());

        // Position 1 is the -70 pad, so the result must carry its name and address under
        // DEVICE_NAME and DEVICE_ADDRESS.
        list.performItemClick(null, 1, 1);
        assertEquals(501, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(VersionManager.DR_MUSIC_4, result.getStringExtra("DEVICE_NAME"));
        assertEquals("00:11:22:33:44:01", result.getStringExtra("DEVICE_ADDRESS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelReturns502() {
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        activity.findViewById(R.id.ll_device_scan_cancel).performClick();
        assertEquals(502, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
