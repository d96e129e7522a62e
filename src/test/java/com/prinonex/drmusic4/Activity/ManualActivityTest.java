/*
 * Runs ManualActivity against a local ManualServer whose address is written to preferences before
 * the activity is created. It waits on real network threads by idling the main looper in a polling
 * loop. The cases are a newer manual that is offered, downloaded, stored and shown; a stored
 * manual with the same date kept as newest; a stopped server and a bad index path, both falling
 * back to the bundled sample; and an activity destroyed before the answer arrives. The manual
 * shown is read from the title, which ends with the page position and page count.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.server.ManualServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The manual from the manual server stand-in, downloaded when newer; else the stored or bundled one. */
@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {

    /**
     * The file name the server announces, which is also the name the manual is later stored under
     * in the files directory.
     */
    private static final String NAME = "20240301_EMS_MANUAL.pdf";
    private ManualServer server;
    private String vmName;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Retrofit hands its callbacks to the main thread only on Android's VM.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server here also covers tests that fail before reaching their end.
        if (server != null) server.stop();
        System.setProperty("java.vm.name", vmName);
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all, idling the main looper each
     * round so posted callbacks run. The first non-null value is returned; otherwise the test
     * fails.
     */
    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.call();
            if (value != null) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static String titleEndingWith(ManualActivity activity, String end) throws Exception {
        // Waits for a title ending with the given count, for example " / 3", so a title from an
        // earlier state is not taken.
        return waitFor(() -> activity.getTitle().toString().endsWith(end) ? activity.getTitle().toString() : null);
    }

    private ManualActivity open(String server) {
        // commit is used rather than apply, so the address is written before the activity reads
        // it.
        prefs.edit().putString(ManualActivity.KEY_MANUAL_SERVER, server).commit();
        return Robolectric.buildActivity(ManualActivity.class).setup().get();
    }

    @Test
    public void newerManualIsAskedForDownloadedStoredAndShown() throws Exception {
        server = new ManualServer("2024-03-01", NAME, 3);
        ManualActivity activity = open(server.url());

        // The offer is the first showing AlertDialog that is not the ProgressDialog.
        AlertDialog ask = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
        });
        // Accepting the download must end with page one of three on screen, the name and date
        // stored in preferences, and the file in the files directory.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(NAME + " 1 / 3", titleEndingWith(activity, " / 3"));
        assertEquals(NAME, prefs.getString(SettingsFragment.KEY_MANUAL_FILENAME, ""));
        assertEquals("2024-03-01", prefs.getString(SettingsFragment.KEY_MANUAL_DATE, ""));
        assertTrue(new File(activity.getFilesDir(), NAME).exists());
    }

    @Test
    public void sameDateIsNewestAndShowsStoredFile() throws Exception {
        // The server offers the same date under another name. The stored two-page NAME file must
        // therefore be shown, not the server's three-page file.
        server = new ManualServer("2024-03-01", "renamed.pdf", 3);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), NAME);
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(ManualServer.pdf(2));
        }
        prefs.edit().putString(SettingsFragment.KEY_MANUAL_FILENAME, NAME)
                .putString(SettingsFragment.KEY_MANUAL_DATE, "2024-03-01").commit();
        ManualActivity activity = open(server.url());

        assertEquals(NAME + " 1 / 2", titleEndingWith(activity, " / 2"));
        assertEquals(activity.getString(R.string.manual_now_newest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsBundledManual() throws Exception {
        ManualServer gone = new ManualServer("2024-03-01", NAME, 3);
        // The server is stopped before use, so the connection fails and the one-page bundled
        // SAMPLE_FILE is shown with the connection-fail toast.
        gone.stop();
        ManualActivity activity = open(gone.url());

        assertEquals(ManualActivity.SAMPLE_FILE + " 1 / 1", titleEndingWith(activity, " / 1"));
        assertEquals(activity.getString(R.string.manual_server_connecting_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indexErrorShowsBundledManual() throws Exception {
        server = new ManualServer("2024-03-01", NAME, 3);
        // A path that the server does not serve makes the index request fail, which leads to the
        // same fallback.
        ManualActivity activity = open(server.url() + "missing/");

        assertEquals(ManualActivity.SAMPLE_FILE + " 1 / 1", titleEndingWith(activity, " / 1"));
    }

    @Test
    public void leavingBeforeTheAnswerShowsNoDialog() throws Exception {
        server = new ManualServer("2024-03-01", NAME, 3);
        prefs.edit().putString(ManualActivity.KEY_MANUAL_SERVER, server.url()).commit();
        // The activity is created and destroyed without ever resuming; the loop then gives any
        // late answer about 1 s to arrive.
        Robolectric.buildActivity(ManualActivity.class).create().destroy();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only the progress dialog from creation may exist; an offer shown after destroy would
        // replace it as the latest dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
