/*
 * Checks the splash's timing and how it depends on permissions by moving the main looper's clock
 * by hand instead of waiting in real time.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.prinonex.drmusic4.v2.SSelectActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash asks for its permissions and moves on to the gender screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void grantedOpensGenderScreenAfterThreeSeconds() {
        // All three permissions are granted before creation, so no pending request holds the
        // splash back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // 2900 ms is short of the 3 s delay, so nothing may have started yet. A further 200 ms
        // passes 3000 ms, and the next screen must then be the v2 gender screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SSelectActivityV2.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStaysOnSplash() {
        // Only RECORD_AUDIO is held, so the other requests stay unanswered. Even 10 s later the
        // splash neither starts anything nor finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
