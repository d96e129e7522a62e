/*
 * Builds MyListActivityV2 with no extras, then checks the toolbar title string and that the
 * weight-select layout is on screen. It then taps the toolbar's navigation icon and expects the
 * activity to finish.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prinonex.drmusic4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older v2 record screen opens with its toolbar and content; the back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class MyListActivityV2Test {

    @Test
    public void opensWithToolbarAndContent() {
        MyListActivityV2 activity = Robolectric.buildActivity(MyListActivityV2.class).setup().get();
        assertEquals(activity.getString(R.string.v2_menu_titlebar_mylist_activity),
                ((TextView) activity.findViewById(R.id.tv_basetoolbar_title)).getText().toString());
        // isShown() is true only when the view and all of its ancestors are visible and attached
        // to a window.
        assertTrue(activity.ll_mylist_weight_select.isShown());
        activity.findViewById(R.id.iv_basetoolbar_navi).performClick();
        assertTrue(activity.isFinishing());
    }
}
