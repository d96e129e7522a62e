/*
 * Shows each Flight's time in a RecyclerView row inflated from example_5_event_item_view. Rows are
 * read straight from the public mutable flights list, so callers that change it must notify the
 * adapter themselves. The view holder formats the time on three lines and enlarges the first line.
 */
package com.prinonex.drmusic4.v2

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinonex.drmusic4.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.example_5_event_item_view.view.*
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

class Example5FlightsAdapter : RecyclerView.Adapter<Example5FlightsAdapter.Example5FlightsViewHolder>() {

    val flights: MutableList<Flight> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Example5FlightsViewHolder {
        return Example5FlightsViewHolder(parent.inflate(R.layout.example_5_event_item_view, false))
    }

    override fun onBindViewHolder(viewHolder: Example5FlightsViewHolder, position: Int) = viewHolder.bind(flights[position])

    override fun getItemCount(): Int = flights.size

    inner class Example5FlightsViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(flight: Flight) {
            // The pattern always contains literal newlines, so indexOf finds one and the span
            // covers just the weekday line, e.g. "Mon" gives the range 0..3 at 30 dp.
            val timeString = SpannableString(formatter.format(flight.time))
            timeString.setSpan(
                AbsoluteSizeSpan(30, true),
                0,
                timeString.indexOf('\n'),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            containerView.itemFlightDateText.text = timeString
        }
    }

    /**
     * Fixed to English so day and month names do not follow the device locale; the property is set
     * when the adapter is built, before any bind runs.
     */
    private val formatter = DateTimeFormatter.ofPattern("EEE'\n'dd MMM'\n'HH:mm", Locale.ENGLISH)
}
