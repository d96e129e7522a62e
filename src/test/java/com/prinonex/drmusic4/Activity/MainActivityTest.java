/*
 * Exercises MainActivity with a PadRig and simulated pads. It covers the launcher start, pairing a
 * pad from a ring through the scan screen's 501 result, disconnecting by ring tap or head long
 * press, and starting a drag by holding a paired ring. Pairing finds the pad's slot in
 * BluetoothDataSingleton by address and waits until the pad's token equals the slot's private key.
 * Each disconnect is confirmed by checking the latest CustomAlertDialog's message, then pressing
 * its OK.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.CustomAlertDialog;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.VersionManager;
import com.prinonex.drmusic4.v2.MainActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start, and the pairing, disconnect and drag paths on the older home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensV2HomeThenIntro() {
        PadRig rig = new PadRig();
        // The manifest's launcher entry must be MainActivity itself, not the v2 home.
        Intent launcher = rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        PadRig.idle();
        assertFalse(main.isFinishing()); // Bluetooth LE is there
        // getNextStartedActivity hands out the latest first: the first started is the v2 home,
        // IntroActivity comes after it (a battery-optimisation prompt may come between).
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            // Prepending turns the newest-first order back into start order. An intent with no
            // component, such as the prompt mentioned above, is recorded by its action.
            started.add(0, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        // Only the first and last entries are checked, because a prompt may sit between them.
        assertEquals(MainActivityV2.class.getName(), started.get(0));
        assertEquals(IntroActivity.class.getName(), started.get(started.size() - 1));
    }

    @Test
    public void redRingPairsPadWithRedColour() throws Exception {
        new PadRig();
        SimulatedPad pad = new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:77", -50);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PadRig.idle();

        BluetoothDeviceInfo bdi = pair(main, R.id.iv_deviceBtn3, pad);
        // The third ring is the red one: the slot is tagged RED and the pad receives the colour as
        // the RGB string 229,57,53.
        assertEquals("RED", bdi.getStrTag());
        assertEquals("229,57,53", pad.getColor());
        assertEquals(VersionManager.DR_MUSIC_4, bdi.getDeviceInfo().getModel());
    }

    @Test
    public void ringTapDisconnectsItsPadAndHeadLongPressAllPads() throws Exception {
        new PadRig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PadRig.idle();
        // Two pads sit on different rings, so disconnecting one pad can be told apart from
        // disconnecting all of them.
        BluetoothDeviceInfo red = pair(main, R.id.iv_deviceBtn3, new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:79", -50));
        BluetoothDeviceInfo blue = pair(main, R.id.iv_deviceBtn2, new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:7A", -50));

        View ring = main.findViewById(R.id.iv_deviceBtn3);
        // A down followed at once by an up is a tap, not a long press, and it asks to disconnect
        // this ring's pad.
        touch(ring, MotionEvent.ACTION_DOWN);
        touch(ring, MotionEvent.ACTION_UP);
        confirm(main, R.string.dialog_what_disconnect);
        assertTrue(PadRig.runUntil(() -> !red.isBBluetoothEnable()));
        // The blue pad must stay connected after the red one drops.
        assertEquals(BluetoothProfile.STATE_CONNECTED, blue.getMConnected());

        // A long press on the head asks to disconnect every pad; after OK the blue pad drops too.
        main.findViewById(R.id.fl_deviceImageHead).performLongClick();
        confirm(main, R.string.dialog_what_disconnect_all_hidden);
        assertTrue(PadRig.runUntil(() -> !blue.isBBluetoothEnable()));
    }

    @Test
    public void longPressOnPairedRingStartsItsDrag() throws Exception {
        new PadRig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PadRig.idle();
        pair(main, R.id.iv_deviceBtn3, new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:7B", -50));

        ImageView ring = main.findViewById(R.id.iv_deviceBtn3);
        touch(ring, MotionEvent.ACTION_DOWN);
        // Holding the down for exactly LONG_PRESS_TIME on the looper clock starts the drag. The
        // test detects it by the ring being redrawn with the default circle drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.LONG_PRESS_TIME));
        assertEquals(R.drawable.intro_circle_default, shadowOf(ring.getDrawable()).getCreatedFromResId());
    }

    /** Picks the pad on the ring's scan screen and waits for the handshake; returns the pad's slot. */
    private static BluetoothDeviceInfo pair(MainActivity main, int ring, SimulatedPad pad) throws Exception {
        // Tapping an unpaired ring opens the scan screen; its result is fed straight back instead
        // of running that screen.
        main.findViewById(ring).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, 501, new Intent()
                .putExtra("DEVICE_NAME", VersionManager.DR_MUSIC_4).putExtra("DEVICE_ADDRESS", pad.getAddress()));
        // The singleton holds several slots, so the pad's slot is found by address; if none
        // matches, the test fails and names the address.
        for (BluetoothDeviceInfo bdi : BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()) {
            if (pad.getAddress().equals(bdi.getDeviceInfo().getAddress())) {
                // Pairing counts as done when the pad's token equals the slot's private key, and
                // runUntil must report that this happened.
                assertTrue(PadRig.runUntil(() -> pad.getToken() != null && pad.getToken().equals(bdi.getPrivateKey())));
                return bdi;
            }
        }
        throw new AssertionError("no slot for " + pad.getAddress());
    }

    private static void touch(View v, int action) {
        // Each event is stamped with the current uptime and lands at (1,1), near the view's
        // top-left corner.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** The dialog on screen asks msg; OK it. */
    private static void confirm(MainActivity main, int msg) {
        // Checking the message first makes sure OK goes to the expected question and not to some
        // other dialog left on top.
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(msg), dialog.getMsg());
        dialog.findViewById(R.id.ll_dialog_ok_2).performClick();
    }
}
