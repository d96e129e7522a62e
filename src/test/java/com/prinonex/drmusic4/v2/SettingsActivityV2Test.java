/*
 * Tests the settings fragment by calling each preference's click listener directly. The
 * delete-records preference must ask for confirmation, and pressing OK must empty the workout
 * table. The version entry must open VerInfoActivity only on the seventh tap. That screen must
 * then show the hardware and firmware of the connected pad set up in the singleton.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.Preference;

import com.prinonex.drmusic4.Activity.VerInfoActivity;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.CustomAlertDialog;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.database.Workout;
import com.prinonex.drmusic4.database.WorkoutDBFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings and version info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityV2Test {

    /**
     * This builds and sets up the activity and idles through PadRig so pending work finishes. It
     * then finds the fragment the activity placed in the content view, using the platform fragment
     * manager.
     */
    private static SettingsFragmentV2 settings() {
        SettingsActivityV2 activity = Robolectric.buildActivity(SettingsActivityV2.class).setup().get();
        PadRig.idle();
        return (SettingsFragmentV2) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The listener is called directly, so no preference list needs to be laid out. A key with no
     * preference or no listener fails with a NullPointerException.
     */
    private static void click(SettingsFragmentV2 f, String key) {
        Preference p = f.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    @Test
    public void deleteWorkoutRecordsEmptiesTheTable() {
        // PadRig supplies the app context the database helper opens with.
        PadRig rig = new PadRig();
        WorkoutDBFunc db = new WorkoutDBFunc(rig.app);
        db.insertItemWorkout(new Workout());
        // A single row proves the table starts non-empty, which gives the final zero its meaning.
        // A default Workout falls within this query.
        assertEquals(1, db.selectAllItemWorkout1YearBefore().size());
        SettingsFragmentV2 f = settings();

        click(f, SettingsFragmentV2.KEY_WORKOUT_RECORD_DELETE);
        // The click shows a CustomAlertDialog, and its message is checked before OK is pressed.
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(f.getString(R.string.v2_pref_workout_record_popup_msg), dialog.getMsg());
        // The rows are deleted when the dialog's OK view is clicked.
        dialog.findViewById(R.id.ll_dialog_ok_2).performClick();

        assertEquals(0, db.selectAllItemWorkout1YearBefore().size());
    }

    @Test
    public void versionTappedSevenTimesShowsPairedPadVersions() {
        // PadRig is created only for its setup; the instance is not kept.
        new PadRig();
        // The entry at index 1 is filled in so its values appear in the *_blue views of
        // VerInfoActivity.
        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(1);
        bdi.setBBluetoothEnable(true);
        bdi.setMConnected(BluetoothProfile.STATE_CONNECTED);
        bdi.setStrTag("BLUE");
        bdi.getDeviceInfo().setHardware("HW1.0");
        bdi.getDeviceInfo().setFirmware("FW2.3");
        bdi.setPrivateKey("07e8030f");
        SettingsFragmentV2 f = settings();

        // Each of the first six taps starts nothing, so the next started activity stays null.
        for (int i = 0; i < 6; i++) click(f, SettingsFragmentV2.KEY_VER_INFO);
        assertEquals(null, shadowOf(f.getActivity()).getNextStartedActivity());
        click(f, SettingsFragmentV2.KEY_VER_INFO);
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(VerInfoActivity.class.getName(), next.getComponent().getClassName());

        // The version screen is built from the exact intent the seventh tap started.
        VerInfoActivity info = Robolectric.buildActivity(VerInfoActivity.class, next).setup().get();
        assertEquals("HW HW1.0", ((TextView) info.findViewById(R.id.tv_develop_hw_blue)).getText().toString());
        assertEquals("FW FW2.3", ((TextView) info.findViewById(R.id.tv_develop_sw_blue)).getText().toString());
        assertEquals("Date 2024.03.15", ((TextView) info.findViewById(R.id.tv_develop_date_blue)).getText().toString());
        // Only the BLUE entry was filled in, and the red hardware text stays empty.
        assertEquals("", ((TextView) info.findViewById(R.id.tv_develop_hw_red)).getText().toString());
    }
}
