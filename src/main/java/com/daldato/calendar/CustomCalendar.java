/*
 * LinearLayout that inflates its layout, wires the previous and next arrows and a RecyclerView,
 * then draws a six-week grid of TextViews for the month held in month. addAnEvent stores a count
 * and a record list under the same "yyyy-MM-dd" key and jumps to that month. Tapping a day of the
 * shown month stores its date in Singleton, refills rows from events and redraws so the highlight
 * moves. Every redraw discards and rebuilds all day views.
 */
package com.daldato.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldato.calendar.adapter.CalendarRowDataAdapter;
import com.daldato.calendar.dao.EventData;
import com.daldato.calendar.dao.dataAboutDate;
import com.daldato.calendar.utils.CalendarUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Month calendar: days with events show their count; a tap on a day lists its records below.
 * Adding an event shows its month; the arrows change the month.
 */
public class CustomCalendar extends LinearLayout {

    /**
     * Both maps use the exact string dayView formats as key, so an entry stored under any other
     * spelling of the date is never shown.
     */
    private final HashMap<String, Integer> eventCounts = new HashMap<>();
    private final HashMap<String, ArrayList<EventData>> events = new HashMap<>();
    /**
     * selectDate refills this list in place and then notifies the adapter it was given to.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * Kept on day 1 of the shown month, because drawMonth's first-cell arithmetic assumes the 1st.
     */
    private final Calendar month = Calendar.getInstance();
    private final TextView tv_calendar_month;
    private final LinearLayout ll_calendar_days;
    private final CalendarRowDataAdapter rowAdapter;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_calendar, this, true);
        tv_calendar_month = (TextView) findViewById(R.id.tv_calendar_month);
        ll_calendar_days = (LinearLayout) findViewById(R.id.ll_calendar_days);
        findViewById(R.id.tv_calendar_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        findViewById(R.id.tv_calendar_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        rowAdapter = new CalendarRowDataAdapter(rows, context);
        RecyclerView rv_calendar_events = (RecyclerView) findViewById(R.id.rv_calendar_events);
        rv_calendar_events.setLayoutManager(new LinearLayoutManager(context));
        rv_calendar_events.setAdapter(rowAdapter);

        // Pinning to the 1st before the first draw makes the grid start on the Sunday before the
        // current month's 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        drawMonth();
    }

    /**
     * date is "yyyy-MM-dd"; the calendar turns to its month.
     */
    public void addAnEvent(String date, int count, ArrayList<EventData> eventDataList) {
        eventCounts.put(date, count);
        events.put(date, eventDataList);
        // If parsing fails the event is still stored, but the view neither moves nor redraws.
        try {
            month.setTime(CalendarUtils.getCalendarDBFormat().parse(date));
            month.set(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            return;
        }
        drawMonth();
    }

    private void moveMonth(int step) {
        month.add(Calendar.MONTH, step);
        drawMonth();
    }

    private void drawMonth() {
        tv_calendar_month.setText(String.format("%1$tY.%1$tm", month));
        ll_calendar_days.removeAllViews();
        Calendar day = (Calendar) month.clone();
        // Steps back to the Sunday on or before the 1st. DAY_OF_WEEK is 1 for Sunday, so a 1st on
        // a Wednesday (4) moves back 3 days.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        // Six rows of seven always suffice: at most 6 leading days plus 31 days is 37, within 42
        // cells.
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                // Width 0 with weight 1 splits each row into seven equal columns.
                row.addView(dayView(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            ll_calendar_days.addView(row);
        }
    }

    private TextView dayView(Calendar day) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        // Two lines give every cell room for the number and the count line, so blank and event
        // cells keep one height.
        tv.setMinLines(2);
        // Days of neighbouring months stay as blank, untagged, unclickable cells.
        if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH))
            return tv;
        // Formats the key used for both maps and for the selected-date comparison.
        final String date = CalendarUtils.getCalendarDBFormat().format(day.getTime());
        Integer count = eventCounts.get(date);
        // For example, day 10 with count 3 shows "10" above "● 3"; a day without an entry shows
        // only its number.
        tv.setText(day.get(Calendar.DAY_OF_MONTH) + (count == null ? "" : "\n● " + count));
        tv.setTag(date);
        // The selected-day colour wins over the event colour when both apply.
        if (date.equals(Singleton.getInstance().getCurrentDate()))
            tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_selected));
        else if (count != null)
            tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_event));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(date);
            }
        });
        return tv;
    }

    /**
     * Lists the day's records, one row (program, workout, start time, use time, power) each.
     */
    private void selectDate(String date) {
        Singleton.getInstance().setCurrentDate(date);
        // Cleared first, so a day with no entry in events shows an empty list.
        rows.clear();
        ArrayList<EventData> dayEvents = events.get(date);
        if (dayEvents != null) {
            for (EventData event : dayEvents) {
                // One row per record across all of the day's events, flattened in list order.
                for (dataAboutDate data : event.getData()) {
                    rows.add(new ArrayList<>(Arrays.asList(data.getProgram(), data.getWorkout(),
                            data.getStartTime(), data.getUseTime(), data.getPower())));
                }
            }
        }
        rowAdapter.notifyDataSetChanged();
        // Redraw so the highlight moves from the previously selected day to this one.
        drawMonth();
    }
}
