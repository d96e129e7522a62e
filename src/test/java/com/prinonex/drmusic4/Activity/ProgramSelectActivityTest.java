/*
 * Opens the program list with a gender set in BluetoothDataSingleton and a parent name in
 * INTENT_PARENT_ACTIVITY, then taps a row title to reach that row's detail page. From
 * MainActivity, Start opens DashBoardActivityV2 with the row index as KEY_PROGRAM_ID. From the
 * dashboard, Start instead finishes with result 211 and the same extra.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.v2.DashBoardActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Program list -> detail (text by gender) -> dashboard, or 211 back to a dashboard caller. */
@RunWith(RobolectricTestRunner.class)
public class ProgramSelectActivityTest {

    private ProgramSelectActivity open(String parent, GenderType gender) {
        // The gender goes into the singleton before creation; the detail text is checked against
        // the man or woman string arrays to match it.
        BluetoothDataSingleton.getInstance().setmGender(gender);
        Intent intent = new Intent().putExtra("INTENT_PARENT_ACTIVITY", parent);
        return Robolectric.buildActivity(ProgramSelectActivity.class, intent).setup().get();
    }

    /** Taps the title of list row "row", as a person would, and waits for the detail page. */
    private void pick(ProgramSelectActivity activity, int row) {
        ListView list = activity.findViewById(R.id.lv_program);
        assertEquals(4, list.getAdapter().getCount());
        // The row view is built straight from the adapter rather than found in the ListView, and
        // the click lands on its title area. Idling then runs the work the click posts.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.ll_listitem_program_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(ProgramSelectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromMainActivityDetailThenDashboard() {
        ProgramSelectActivity activity = open(MainActivity.class.getSimpleName(), GenderType.MAN);
        pick(activity, 1);
        // Row 1 with MAN must show entry 1 of program_name_man as the title and entry 1 of
        // program_description_man as the body.
        assertEquals(activity.getResources().getStringArray(R.array.program_name_man)[1],
                text(activity, R.id.tv_program_detail_titlebar));
        assertEquals(activity.getResources().getStringArray(R.array.program_description_man)[1],
                text(activity, R.id.tv_program_detail_text_content));

        activity.findViewById(R.id.ll_program_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivityV2.class.getName(), next.getComponent().getClassName());
        // The program id is the row index as a string, so row 1 gives "1".
        assertEquals("1", next.getStringExtra("KEY_PROGRAM_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromDashboardCancelBackToListThenReturns211() {
        ProgramSelectActivity activity = open(DashBoardActivityV2.class.getSimpleName(), GenderType.WOMAN);
        pick(activity, 3);
        assertEquals(activity.getResources().getStringArray(R.array.program_description_woman)[3],
                text(activity, R.id.tv_program_detail_text_content));

        // Cancel goes back from the detail page to the list, so a second pick works on the same
        // activity.
        activity.findViewById(R.id.ll_program_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity, 2);
        activity.findViewById(R.id.ll_program_start).performClick();
        // Row 2 with a dashboard parent gives result 211 and id "2" instead of starting another
        // screen.
        assertEquals(211, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("KEY_PROGRAM_ID"));
        assertTrue(activity.isFinishing());
    }
}
