/*
 * Drives ScanningActivity's frame animation by advancing the paused main looper's clock by hand.
 * The screen must still be open after 600 ms and finishing by 1300 ms, both on a first and a
 * second opening. It must also close when skip is tapped, and finish again once a hidden image is
 * shown and its frame container is restarted.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The opening runs its frames and closes itself, or closes on skip. */
@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    @Before
    public void decodeFramesInline() {
        // AsyncTask work runs on the calling thread, so frames are decoded at once and every
        // timing below depends only on the looper clock.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs every main-looper message that falls due within the next millis milliseconds of
     * simulated time.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void framesRunThenClosesItselfEachTime() {
        for (int i = 0; i < 2; i++) {
            // The second opening must run on its own view, not on the first one's.
            ActivityController<ScanningActivity> controller = Robolectric.buildActivity(ScanningActivity.class).setup();
            // At 600 ms the animation is still running, so the screen has not closed.
            run(600);
            assertFalse(controller.get().isFinishing());
            // 600 + 700 = 1300 ms in all, which passes the end of the frames, so the screen must
            // be finishing.
            run(700);
            assertTrue(controller.get().isFinishing());
            // The first screen is torn down before the loop builds the second one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void skipCloses() {
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        // Skip is tapped 100 ms in, well before the frames would end on their own.
        run(100);
        activity.ll_scanning_skip.performClick();
        // The extra 60 ms lets any work posted by the click run before the check.
        run(60);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hiddenViewEndsFramesUntilStartedAgain() {
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        // Hiding the image partway through ends the frames.
        activity.iv_splash.setVisibility(View.INVISIBLE);
        run(100);
        activity.iv_splash.setVisibility(View.VISIBLE);
        // The container is restarted by hand, and 1300 ms then covers a full run, as measured in
        // the first test.
        activity.mFasterAnimationsContainer.start();
        run(1300);
        assertTrue(activity.isFinishing());
    }
}
