/*
 * Checks that the old record calendar opens on June 2018 and marks 16 June with three events.
 * Clicking that day must fill the record list with three rows whose program text is set.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinonex.drmusic4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old record calendar shows its month with the events; a day lists its records. */
@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {

    @Test
    public void calendarShowsEventsAndDayRecords() {
        MyListActivity activity = Robolectric.buildActivity(MyListActivity.class).setup().get();
        assertEquals("2018.06", ((TextView) activity.findViewById(R.id.tv_calendar_month)).getText().toString());
        TextView day = activity.findViewById(R.id.customCalendar).findViewWithTag("2018-06-16");
        // The day cell shows the day number, a line break, then a dot followed by the event count.
        assertEquals("16\n● 3", day.getText().toString());

        day.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.rv_calendar_events);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out by hand so its view holders exist and row 0
        // can be read.
        rows.measure(1000, 2000);
        rows.layout(0, 0, 1000, 2000);
        TextView program = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_program);
        assertTrue(program.getText().length() > 0);
    }
}
