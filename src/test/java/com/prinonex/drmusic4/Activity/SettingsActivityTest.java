/*
 * Opens the older SettingsActivity with a manual date stored in default shared preferences. It
 * checks that the manual entry shows that date in its summary and opens ManualActivity. It also
 * checks that only the seventh tap on the version entry starts VerInfoActivity.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceManager;

import com.prinonex.drmusic4.PadRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older settings screen, its manual entry and the hidden version screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsManualDateAndOpensVersionInfoOnSeventhTap() {
        // PadRig grants the permissions and Bluetooth state the app expects, and its app field is
        // the Robolectric application.
        PadRig rig = new PadRig();
        // commit writes synchronously, so the date is already stored when the fragment builds its
        // summary.
        PreferenceManager.getDefaultSharedPreferences(rig.app).edit().putString(SettingsFragment.KEY_MANUAL_DATE, "2024.03.15").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PadRig.idle();
        // The fragment sits in android.R.id.content of the framework FragmentManager, matching the
        // android.preference classes it uses.
        SettingsFragment f = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        Preference manual = f.findPreference(SettingsFragment.KEY_MANUAL);
        // The stored date string is placed into the summary exactly as saved.
        assertEquals("Service guide (last update 2024.03.15)", manual.getSummary().toString());
        assertEquals(ManualActivity.class.getName(), manual.getIntent().getComponent().getClassName());

        Preference ver = f.findPreference(SettingsFragment.KEY_VER_INFO);
        // The click listener is called directly six times, with no view involved.
        for (int i = 0; i < 6; i++) ver.getOnPreferenceClickListener().onPreferenceClick(ver);
        // getNextStartedActivity removes the intent it returns, so null here means none of the six
        // taps started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ver.getOnPreferenceClickListener().onPreferenceClick(ver);
        // The seventh tap is the one that starts the version screen.
        assertEquals(VerInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
