/*
 * Fills the weekday legend of each weight-calendar month header with upper-case short English day
 * names in grey at 12sp. A non-null tag on the legend marks a header as already set up, so a
 * reused header view is not filled again.
 */
package com.prinonex.drmusic4.v2

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.prinonex.drmusic4.R
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

class WeightMonthHeaderBinder(daysOfWeek: Array<DayOfWeek>) : MonthHeaderFooterBinder<MonthViewContainer> {
    private val daysOfWeek = daysOfWeek

    override fun create(view: View) = MonthViewContainer(view)

    override fun bind(container: MonthViewContainer, month: CalendarMonth) {
        // Setup each header day text if we have not done that already.
        if (container.legendLayout.tag == null) {
            // The stored month only serves as a non-null marker; its value is never compared.
            container.legendLayout.tag = month.yearMonth
            // Children are cast to TextView and matched by index to daysOfWeek, so the array needs
            // an entry for each legend child. For example, MONDAY gives "MON".
            container.legendLayout.children.map { it as TextView }
                    .forEachIndexed { index, tv ->
                        tv.text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH)
                        tv.setTextColorRes(R.color.example_5_text_grey)
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
        }
    }
}
