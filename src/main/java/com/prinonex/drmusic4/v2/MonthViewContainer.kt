/*
 * Holds the weekday legend row of a month header so header binders can fill its labels.
 */
package com.prinonex.drmusic4.v2

import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinonex.drmusic4.R

class MonthViewContainer(view: View) : ViewContainer(view) {
    val legendLayout: LinearLayout = view.findViewById(R.id.legendLayout)
}
