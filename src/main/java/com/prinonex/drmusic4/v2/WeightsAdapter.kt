/*
 * Shows each weight reading as one row of a RecyclerView. The adapter keeps the readings in a
 * plain list, builds each row from the calendar weight item layout, and passes the reading at the
 * bound position to its view holder, which fills the row. The list is public and changing it does
 * not refresh anything, so whoever fills it must notify the adapter afterwards.
 */
package com.prinonex.drmusic4.v2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinonex.drmusic4.Drmusic4Application
import com.prinonex.drmusic4.R
import com.prinonex.drmusic4.database.Weight
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer
import org.threeten.bp.format.DateTimeFormatter

class WeightsAdapter : RecyclerView.Adapter<WeightsAdapter.WeightsViewHolder>() {

    /**
     * onBindViewHolder reads this list by position and getItemCount reads its size, so both must
     * see the same contents.
     */
    val weights = arrayListOf<Weight>()

    /**
     * The quoted \n is a real newline inside the pattern, so the day and the time print on two
     * lines. For the 18th at 15:31 the text is 18, then 03:31 PM on the next line. ENGLISH keeps
     * the AM/PM marker in English whatever the device locale.
     */
    private val formatterMainDate: DateTimeFormatter = DateTimeFormatter.ofPattern("dd'\n'hh:mm a", Locale.ENGLISH)
    private val formatterStartTime: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): WeightsViewHolder {
        // Logs at error level for every row created.
        Log.e("DEV", "onCreateViewHolder parent : " + parent)
        val view = parent.inflate(R.layout.calendar_weight_event_item_view)
        return WeightsViewHolder(view)
    }

    override fun onBindViewHolder(
            viewHolder: WeightsViewHolder,
            position: Int
    ) {
        // RecyclerView supplies a position below getItemCount, which is the list size, so the
        // index stays in bounds while the list is unchanged.
        val weight = weights[position]
        viewHolder.bind(weight)
    }


    override fun getItemCount(): Int {
        return weights.size
    }

    /**
     * Splits a count of seconds into whole minutes and the remainder, so 125 gives 2 and 5. The
     * seconds part goes through the format(2) extension before it is joined after a colon.
     */
    fun getUseTimeIntToStr(second: Int): String {
        val useTimeMin = second / 60
        val useTimeSec = second % 60
        return "$useTimeMin:${useTimeSec.format(2)}"
    }

    /**
     * Declared inner so it can read formatterMainDate from the adapter. containerView also
     * satisfies LayoutContainer.
     */
    inner class WeightsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Looks up every view again and reapplies fonts and title styling on each bind. Each value
         * view is rewritten as well, so a recycled row does not keep text from the reading it
         * showed before.
         */
        fun bind(weight: Weight) {
            //set font
            Drmusic4Application.getDrmusic4Application(containerView.context).setFontNanumSquareBToView(
                    containerView.findViewById(R.id.itemWeightDateText),
                    containerView.findViewById(R.id.itemWeightBodyWeightTitle),
                    containerView.findViewById(R.id.itemWeightBodyBMITitle),
                    containerView.findViewById(R.id.itemWeightBodyBodyFatTitle),
                    containerView.findViewById(R.id.itemWeightBodyMuscleMassTitle)
            )
            Drmusic4Application.getDrmusic4Application(containerView.context).setFontNanumSquareEBToView(
                    containerView.findViewById<TextView>(R.id.itemWeightBodyWeightValue),
                    containerView.findViewById(R.id.itemWeightBodyBMIValue),
                    containerView.findViewById(R.id.itemWeightBodyBodyFatValue),
                    containerView.findViewById(R.id.itemWeightBodyMuscleMassValue)
            )

            // Hands the two-line date text and two colour resources to the
            // setTextColorWeightDateText extension.
            containerView.findViewById<TextView>(R.id.itemWeightDateText).setTextColorWeightDateText(
                    formatterMainDate.format(weight.start_time),
                    R.color.v2_main_text_desc_textcolor,
                    R.color.calendar_event_execute_time_text_color
            )
            // Each title gets its own string and colour, plus the sizes 12 and 14, through the
            // same extension.
            containerView.findViewById<TextView>(R.id.itemWeightBodyBMITitle).setTextColorSizeWeightTitleText(
                    containerView.context.getString(R.string.v2_calendar_weight_bmi_title),
                    R.color.v2_calendar_weight_bmi_title, 12, 14
            )
            containerView.findViewById<TextView>(R.id.itemWeightBodyBodyFatTitle).setTextColorSizeWeightTitleText(
                    containerView.context.getString(R.string.v2_calendar_weight_bodyfat_title),
                    R.color.v2_calendar_weight_bodyfat_title, 12, 14
            )
            containerView.findViewById<TextView>(R.id.itemWeightBodyMuscleMassTitle).setTextColorSizeWeightTitleText(
                    containerView.context.getString(R.string.v2_calendar_weight_musclemass_title),
                    R.color.v2_calendar_weight_musclemass_title, 12, 14
            )
            containerView.findViewById<TextView>(R.id.itemWeightBodyWeightTitle).setTextColorSizeWeightTitleText(
                    containerView.context.getString(R.string.v2_calendar_weight_weight_title),
                    R.color.v2_calendar_weight_weight_title, 12, 14
            )
            containerView.findViewById<TextView>(R.id.itemWeightBodyBMIValue).run {
                text = weight.bmi.toString()
            }
            containerView.findViewById<TextView>(R.id.itemWeightBodyBodyFatValue).run {
                text = weight.bodyFat.toString() + "%"
            }
            containerView.findViewById<TextView>(R.id.itemWeightBodyMuscleMassValue).run {
                text = weight.muscleMass.toString() + "%"
            }
            // The float is printed with toString and has no rounding, so 55.3f shows as 55.3Kg.
            containerView.findViewById<TextView>(R.id.itemWeightBodyWeightValue).run {
                text = weight.weight.toString() + "Kg"
            }
        }
    }
}
