/*
 * Drives the weight screen, MyListActivityV2Kotlin with menutype 0, against a SimulatedScale. The
 * tests cover profile entry through masked fields saved to default SharedPreferences, and the
 * scale scan screen when no scale address is saved. They also cover pairing, live and stable
 * readings with BMI, fat and muscle, and the Weight row saved on OK. Before each test the shadow
 * Bluetooth adapter is turned on and the gender set. Each test calls open, which creates the
 * controller that leave later tears down. idle advances the main looper by a set time so the
 * screen's delayed work runs.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.database.Weight;
import com.prinonex.drmusic4.database.WeightDBFunc;
import com.prinonex.drmusic4.devices.SimulatedScale;
import com.prinonex.drmusic4.etc.SettingVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Profile, scale scan and pairing, live then stable weight with BMI, fat and muscle, and the saved Weight row. */
@RunWith(RobolectricTestRunner.class)
public class MyListWeightFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences hold the birth date, the height and the saved scale address, which the
     * screen reads and writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<MyListActivityV2Kotlin> controller;
    private MyListActivityV2Kotlin activity;

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each test starts as a man; one test switches to a woman before opening.
        BluetoothDataSingleton.getInstance().setmGender(GenderType.MAN);
    }

    @After
    public void leave() {
        // Destroys the screen and then drains the looper, so no pending work carries into the next
        // open. It needs open to have run first.
        controller.pause().stop().destroy();
        idle(0);
    }

    private void open(boolean permitted) {
        if (permitted) {
            // Without this grant the screen asks for location permission instead of starting the
            // scan.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        controller = Robolectric.buildActivity(MyListActivityV2Kotlin.class, new Intent().putExtra("menutype", 0)).setup();
        activity = controller.get();
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void saveProfile(String birth, String height) {
        // The birth date is stored as text and the height as an int, so "158" is stored as 158.
        prefs.edit().putString(SettingVariables.KEY_DATE_OF_BIRTH, birth).putInt(SettingVariables.KEY_WEIGHT_HEIGHT, Integer.parseInt(height)).commit();
    }

    /** Steps on the scale: two live readings, then 70.1 kg stable with an impedance of 500 ohm; bmi for the profile. */
    private void weigh(SimulatedScale scale, String bmi) {
        // The first live reading only updates the number while the result block stays hidden. A
        // stable reading shows the result, turns the button to OK and fills in the BMI.
        scale.live(40.2);
        idle(100);
        assertEquals("40.2", text(R.id.tv_weight_adjust_value));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mylist_weight_result).getVisibility());
        scale.live(68.9);
        scale.stable(70.1, 500);
        idle(100);
        assertEquals("70.1", text(R.id.tv_weight_adjust_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mylist_weight_result).getVisibility());
        assertEquals(activity.getString(R.string.v2_mylist_ok_button_title), text(R.id.btn_mylist_weight));
        assertEquals(bmi, text(R.id.tv_result_bmi_value));
    }

    /** Types the digits one by one into the masked field. */
    private void type(int id, String digits) {
        MaskedEditText field = activity.findViewById(id);
        for (char c : digits.toCharArray()) {
            // Appending one digit at a time lets the mask reformat as it goes: "19900512" becomes
            // "1990.05.12" and "171" becomes "171cm".
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void newUserEntersProfilePairsTheScaleAndSavesTheWeighing() {
        SimulatedScale scale = new SimulatedScale("Scale", "C8:47:8C:00:00:01", false);
        open(true);
        Button button = activity.findViewById(R.id.btn_mylist_weight);
        assertEquals(activity.getString(R.string.v2_mylist_weight_button_title), button.getText().toString());

        type(R.id.editTextDateOfBirth, "19900512");
        assertEquals("1990.05.12", text(R.id.editTextDateOfBirth));
        // A birth date without a height gives the height error toast and leaves the button title
        // unchanged.
        button.performClick();
        assertEquals(activity.getString(R.string.v2_mylist_height_input_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.v2_mylist_weight_button_title), button.getText().toString());

        type(R.id.editTextHeight, "171");
        assertEquals("171cm", text(R.id.editTextHeight));
        // With both fields filled, the click saves the profile, shows the height in the summary
        // view and turns the button into the modify button.
        button.performClick();
        assertEquals("171cm", text(R.id.textView988));
        assertEquals(activity.getString(R.string.v2_mylist_userinfo_modify_button_title), button.getText().toString());
        assertEquals("1990.05.12", prefs.getString(SettingVariables.KEY_DATE_OF_BIRTH, null));
        assertEquals(171, prefs.getInt(SettingVariables.KEY_WEIGHT_HEIGHT, 0));

        // no scale saved yet: the scale scan opened, in scale mode
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        // The started activity is DeviceScanActivityV2, and it is built from that same intent.
        assertEquals(DeviceScanActivityV2.class.getName(), scanIntent.getComponent().getClassName());
        DeviceScanActivityV2 scan = Robolectric.buildActivity(DeviceScanActivityV2.class, scanIntent).setup().get();
        scale.advertise();
        idle(100);
        assertEquals(1, scan.lv_ble.getAdapter().getCount());
        // Picking the scale finishes the scan. After idling, the weight screen has saved the
        // scale's address and shown the connected toast.
        scan.lv_ble.performItemClick(null, 0, 0);
        assertTrue(scan.isFinishing());
        idle(100);
        assertEquals(scale.getAddress(), prefs.getString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, null));
        assertEquals(activity.getString(R.string.v2_toast_weight_device_connected), ShadowToast.getTextOfLatestToast());
        // the worker gave the scale the user, the time and the unit
        assertEquals(2, scale.getCommands().get(0)[0]);
        // Java bytes are signed, so without & 0xff a height of 171 would read as -85.
        assertEquals(171, scale.getCommands().get(0)[5] & 0xff);

        // 1.71 squared is 2.9241, and 70.1 / 2.9241 is 23.97, which shows as "24.0".
        weigh(scale, "24.0"); // 70.1 kg / 1.71 m squared
        // The three result texts are kept so they can be compared with the saved row after OK.
        String shown = text(R.id.tv_result_bmi_value) + " " + text(R.id.tv_result_bodyfat_value) + " " + text(R.id.tv_result_muscle_mass_value);

        button.performClick();
        List<Weight> rows = new WeightDBFunc(app).selectAllItemWeight1YearBefore();
        assertEquals(1, rows.size());
        Weight row = rows.get(0);
        assertEquals(70.1f, row.getWeight(), 0.001f);
        // The row's values, formatted with one decimal and a percent sign on fat and muscle, must
        // equal what the screen showed.
        assertEquals(shown, String.format("%.1f %.1f%% %.1f%%", row.getBmi(), row.getBodyFat(), row.getMuscleMass()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedProfileAndScaleGiveTheProfilesBmiWithoutTheScanList() {
        SimulatedScale scale = new SimulatedScale("Scale", "C8:47:8C:00:00:02", false);
        BluetoothDataSingleton.getInstance().setmGender(GenderType.WOMAN);
        saveProfile("1990.05.12", "158");
        prefs.edit().putString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, scale.getAddress()).commit();
        open(true);

        scale.advertise();
        idle(100);

        // With an address already saved, the scale pairs directly and no scan screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 1.58 squared is 2.4964, and 70.1 / 2.4964 is 28.08, which shows as "28.1".
        weigh(scale, "28.1"); // 70.1 kg / 1.58 m squared
    }

    @Test
    public void broadcastScaleReadingReachesTheScreen() {
        weigh(savedScale(1, "C8:47:8C:00:00:03"), "24.0");
    }

    @Test
    public void cancelledScanIsNotReopened() {
        open(true);
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        DeviceScanActivityV2 scan = Robolectric.buildActivity(DeviceScanActivityV2.class, scanIntent).setup().get();

        scan.findViewById(R.id.ll_device_scan_cancel).performClick();
        assertTrue(scan.isFinishing());
        // After the scan was cancelled, taking the screen through stop, restart and resume must
        // not start the scan again.
        controller.pause().stop().restart().start().resume();
        idle(100);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionReachesTheFragment() {
        open(false);
        // Opened without the grant, the screen asks for coarse location. The activity started is
        // the system's permission request, not the scan.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // the system's permission dialog, not the scan, opened
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is recorded before the result is delivered to the activity, so any later
        // permission check passes, and the scan then opens.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);

        assertEquals(DeviceScanActivityV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen with the profile and a saved scale of the kind (0 connect, 1 broadcast, 2 BM02, 3 BM15), which pairs. */
    private SimulatedScale savedScale(int kind, String address) {
        // Closes any screen left from an earlier loop pass, so each kind opens fresh. Each pass
        // also saves its own address.
        if (controller != null) {
            leave();
        }
        SimulatedScale scale = new SimulatedScale("Scale", address, kind);
        saveProfile("1990.05.12", "171");
        prefs.edit().putString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, scale.getAddress()).commit();
        open(true);
        scale.advertise();
        idle(100);
        return scale;
    }

    @Test
    public void steppingOffBeforeTheDelayedResultStillGivesTheBmi() {
        // For each kind 0 to 3, a zero reading arrives after a stable reading that has no
        // impedance. The screen must keep 70.1 and still give the BMI of 24.0.
        for (int kind = 0; kind <= 3; kind++) {
            SimulatedScale scale = savedScale(kind, "C8:47:8C:00:01:0" + kind);
            scale.live(40.2);
            scale.stable(70.1); // a scale that measures no impedance
            scale.live(0);
            idle(100);
            assertEquals("kind " + kind, "70.1", text(R.id.tv_weight_adjust_value));
            assertEquals("kind " + kind, "24.0", text(R.id.tv_result_bmi_value));
        }
    }

    @Test
    public void weighingMayStartWithALiveReadingWithTemperature() {
        // Only kinds 0 to 2 are covered here, starting from a live reading that carries a
        // temperature.
        for (int kind = 0; kind <= 2; kind++) {
            SimulatedScale scale = savedScale(kind, "C8:47:8C:00:02:0" + kind);
            scale.liveWithTemperature(40.2);
            idle(100);
            assertEquals("kind " + kind, "40.2", text(R.id.tv_weight_adjust_value));
        }
    }

    @Test
    public void partialDateOfBirthAsksForTheWholeDate() {
        open(true);
        Button button = activity.findViewById(R.id.btn_mylist_weight);
        // Six digits fill only part of the date mask, so the click gives the date-of-birth error
        // even though the height is complete.
        type(R.id.editTextDateOfBirth, "199005");
        type(R.id.editTextHeight, "171");
        button.performClick();
        assertEquals(activity.getString(R.string.v2_mylist_dateofbirth_input_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.v2_mylist_weight_button_title), button.getText().toString());
    }
}
