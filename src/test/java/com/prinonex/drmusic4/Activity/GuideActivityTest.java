/*
 * Drives the first-run guide through the activity's touch handler and its skip button. One test
 * counts six flipper pages, turns one page forward and back, and sees skip open the gender screen
 * and finish. The other passes a gender extra and sees it stored in the shared singleton before
 * the scanning screen opens.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.AViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Six guide pages turned by swipe; skip opens the gender screen (or the opening with a gender). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Sends a down, a midpoint move and an up at y 300, 20 ms apart, straight to onTouchEvent. A
     * move from x 600 to 100 is a leftward swipe that shows the next page, and 100 to 600 shows
     * the previous one.
     */
    private static void swipe(GuideActivity activity, float fromX, float toX) {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void sixPagesBySwipeAndSkipOpensGenderScreen() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        assertEquals(6, flipper.getChildCount());

        swipe(activity, 600, 100);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(activity, 100, 600);
        assertEquals(0, flipper.getDisplayedChild());

        // With no gender extra in the intent, skip leads to SSelectActivity.
        activity.findViewById(R.id.ll_guide_skip).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipWithGenderStoresItAndOpensOpening() {
        Intent intent = new Intent().putExtra("INTENT_PARAM_GENDER", "female");
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_guide_skip).performClick();
        // The extra's string "female" must come out as GenderType.WOMAN in the singleton.
        assertEquals(GenderType.WOMAN, BluetoothDataSingleton.getInstance().getmGender());
        assertEquals(ScanningActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
