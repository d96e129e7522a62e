/*
 * Handles taps on a day cell of the workout calendar. A tap on a day of the shown month that
 * differs from the current selection stores it as the fragment's selectedDateWorkout and redraws
 * that cell. It then redraws the previously selected cell and reloads the workout list for the
 * date. The listener reads day, so the library must bind it before the first tap.
 */
package com.prinonex.drmusic4.v2

import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinonex.drmusic4.R
import java.util.Locale
import org.threeten.bp.temporal.WeekFields

class WorkoutDayViewContainer(private val fragment: MyListRecordFragment, view: View) : ViewContainer(view) {
    lateinit var day: CalendarDay // Will be set when this container is bound.
    val textView: TextView = view.findViewById(R.id.exFourDayText)
    val layout: View = view.findViewById(R.id.exFourRoundBgView)
    val layoutSelected: View = view.findViewById(R.id.exFourSelected)

    init {
        view.setOnClickListener {
            // Days from neighbouring months that fill the grid edges are ignored.
            if (day.owner == DayOwner.THIS_MONTH) {
                // Re-tapping the selected date is a no-op.
                if (fragment.selectedDateWorkout != day.date) {
                    val oldDate = fragment.selectedDateWorkout

                    // The week number is used only for logging.
                    val week = day.date.get(
                        WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()
                    )
                    Log.e("BJH", "week !!! : " + week)


                    fragment.selectedDateWorkout = day.date

                    fragment.view!!.findViewById<CalendarView>(R.id.workoutCalendar).notifyDateChanged(day.date)

                    // The tab layout is looked up only to log which tab is selected; it does not
                    // change what happens next.
                    val workoutTab = fragment.view!!.findViewById<TabLayout>(R.id.workoutTabs)
                    Log.e("BJH", "workoutTabs.selectedTabPosition !!! : " + workoutTab.selectedTabPosition)

                    // On the first selection oldDate is null and no old cell needs redrawing.
                    oldDate?.let { fragment.view!!.findViewById<CalendarView>(R.id.workoutCalendar).notifyDateChanged(it) }
                    fragment.updateWorkoutAdapterForDate(day.date)
                }
            }
        }
    }
}
