/*
 * Handles taps on a day cell of the weight calendar. Only days of the shown month react, and a tap
 * on a date other than the current one stores it as the fragment's selectedDateWeight, asks the
 * weightCalendar view to redraw the new and the previous date, and reloads the weight list for
 * that date. The library must bind day before any tap, since the listener reads it.
 */
package com.prinonex.drmusic4.v2

import android.util.Log
import android.view.View
import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinonex.drmusic4.R
import java.util.Locale
import org.threeten.bp.temporal.WeekFields

class WeightDayViewContainer(private val fragment: MyListRecordFragment, view: View) : ViewContainer(view) {
    lateinit var day: CalendarDay // Will be set when this container is bound.
    val textView: TextView = view.findViewById(R.id.exFourDayText)
    val layout: View = view.findViewById(R.id.exFourRoundBgView)
    val layoutSelected: View = view.findViewById(R.id.exFourSelected)

    init {
        view.setOnClickListener {
            // Leading or trailing days from neighbouring months are shown in the grid but ignore
            // taps.
            if (day.owner == DayOwner.THIS_MONTH) {
                // Tapping the date that is already selected does nothing, so nothing is redrawn or
                // reloaded.
                if (fragment.selectedDateWeight != day.date) {
                    val oldDate = fragment.selectedDateWeight

                    // The week number is computed only for the log line below.
                    val week = day.date.get(
                        WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()
                    )
                    Log.e("BJH", "week !!! : " + week)


                    fragment.selectedDateWeight = day.date
                    fragment.view!!.findViewById<CalendarView>(R.id.weightCalendar).notifyDateChanged(day.date)
                    // oldDate is null on the first selection, so then only the new cell is
                    // redrawn.
                    oldDate?.let { fragment.view!!.findViewById<CalendarView>(R.id.weightCalendar).notifyDateChanged(it) }
                    fragment.updateWeightAdapterForDate(day.date)
                }
            }
        }
    }
}
