/*
 * Shows a list of workouts in a RecyclerView, one row per Workout in the adapter's own mutable
 * list. Each row is inflated from one layout, and the view holder's bind fills it. Bind sets the
 * fonts, turns the start time into a date label and a clock time, and shows the used time against
 * the program's total time as minutes and seconds. It also shows up to three body-part icons with
 * power percentages, taking the images from an array indexed by body-part type. Nothing here calls
 * a notify method when the list changes.
 */
package com.prinonex.drmusic4.v2

import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinonex.drmusic4.Drmusic4Application
import com.prinonex.drmusic4.R
import com.prinonex.drmusic4.database.Workout

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.calendar_workout_event_item_view.view.*

import org.threeten.bp.format.DateTimeFormatter

class WorkoutsAdapter : RecyclerView.Adapter<WorkoutsAdapter.WorkoutsViewHolder>() {

    /**
     * Item count and binding read this list directly, so row positions are list indices; whoever
     * edits it must notify the adapter.
     */
    val workouts: MutableList<Workout> = mutableListOf()

    override fun getItemCount(): Int = workouts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutsViewHolder {
        Log.e("DBG", "onCreateViewHolder parent : " + parent)
        val eventItemView = parent.inflate(R.layout.calendar_workout_event_item_view)
        return WorkoutsViewHolder(eventItemView)
    }

    override fun onBindViewHolder(viewHolder: WorkoutsViewHolder, position: Int) {
        viewHolder.bind(workouts[position])
    }

    /**
     * Inner so that bind can reach the adapter's formatters, the image array and
     * getUseTimeIntToStr.
     */
    inner class WorkoutsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * with(containerView) makes the synthetic view ids resolve against this row's own view,
         * and context is the row view's context.
         */
        fun bind(workout: Workout) = with(containerView) {

            Drmusic4Application.getDrmusic4Application(context).setFontNanumSquareBToView(
                itemWorkoutDateText,
                itemWorkoutUpperUseStartTime,
                itemWorkoutUpperProgramTime,
                itemWorkoutBodyTextViewBuwiSecond,
                itemWorkoutBodyTextViewBuwiThird,
                itemWorkoutBodyTextViewBuwiFirst
            )
            Drmusic4Application.getDrmusic4Application(context).setFontNanumSquareEBToView(
                itemWorkoutUpperProgramName,
                itemWorkoutUpperUseTime
            )


            // The pattern gives the two-digit day, a line break, then the short English weekday,
            // so the label takes two lines. The text then goes to setTextColorWorkoutDateText
            // along with two color resources.
            val dateText = formatterMainDate.format(workout.start_time)
            itemWorkoutDateText.setTextColorWorkoutDateText(
                dateText,
                R.color.v2_main_text_desc_textcolor,
                R.color.calendar_event_execute_time_text_color
            )

            // Twelve-hour clock with a marker, so a start at 14:05 reads "02:05 PM".
            itemWorkoutUpperUseStartTime.text = formatterStartTime.format(workout.start_time)

            itemWorkoutUpperProgramName.text = workout.programName
            Log.e("DBG", "workou.programName : " + workout.programName)

            // Both values are seconds and go through the same minutes:seconds conversion, giving a
            // label such as "2:10 / 5:00".
            val useTimeIntToStr = getUseTimeIntToStr(workout.duration)
            val programTotalTimeStr = getUseTimeIntToStr(workout.programTotalTime)
            itemWorkoutUpperUseTime.text = useTimeIntToStr
            itemWorkoutUpperProgramTime.text = " / " + programTotalTimeStr

            // ViewHolders are reused, so all three body-part icons are hidden and their
            // percentages cleared before binding; otherwise a previous row's icon and percentage
            // would stay when this workout has no such part.
            itemWorkoutBodyImageViewBuwiFirst.makeInVisible()
            itemWorkoutBodyImageViewBuwiSecond.makeInVisible()
            itemWorkoutBodyImageViewBuwiThird.makeInVisible()
            itemWorkoutBodyTextViewBuwiFirst.text = ""
            itemWorkoutBodyTextViewBuwiSecond.text = ""
            itemWorkoutBodyTextViewBuwiThird.text = ""
            // A part is shown only when it is non-null and its type is not 0. In every other case
            // the icon stays hidden and the text stays empty from the reset above. The type
            // indexes buwitypeInCircleViewDefImageList, so it must lie from 1 to 16.
            if (workout.buwiFirst != null) {
                if (workout.buwiFirst!!.buwitype.toInt() != 0) {
                    itemWorkoutBodyImageViewBuwiFirst.makeVisible()
                    itemWorkoutBodyImageViewBuwiFirst.setImageResource(
                        buwitypeInCircleViewDefImageList.get(
                            workout.buwiFirst!!.buwitype.toInt()
                        )
                    )
                    // Power is printed as it is, with a percent sign appended, so 40 shows as
                    // "40%".
                    itemWorkoutBodyTextViewBuwiFirst.text = workout.buwiFirst!!.power.toString() + "%"
                }
            }

            if (workout.buwiSecond != null) {
                if (workout.buwiSecond!!.buwitype.toInt() != 0) {
                    itemWorkoutBodyImageViewBuwiSecond.makeVisible()
                    itemWorkoutBodyImageViewBuwiSecond.setImageResource(
                        buwitypeInCircleViewDefImageList.get(
                            workout.buwiSecond!!.buwitype.toInt()
                        )
                    )
                    itemWorkoutBodyTextViewBuwiSecond.text =
                        workout.buwiSecond!!.power.toString() + "%"
                }
            }

            if (workout.buwiThird != null) {
                if (workout.buwiThird!!.buwitype.toInt() != 0) {
                    itemWorkoutBodyImageViewBuwiThird.makeVisible()
                    itemWorkoutBodyImageViewBuwiThird.setImageResource(
                        buwitypeInCircleViewDefImageList.get(
                            workout.buwiThird!!.buwitype.toInt()
                        )
                    )
                    itemWorkoutBodyTextViewBuwiThird.text = workout.buwiThird!!.power.toString() + "%"
                }
            }
        }
    }

    // Indexed by buwi type; type 0 means no body part and has no image
    val buwitypeInCircleViewDefImageList = intArrayOf(
        0x0,
        R.drawable.v2_dashboard_body_def_front_left_biceps,
        R.drawable.v2_dashboard_body_def_front_right_biceps,
        R.drawable.v2_dashboard_body_def_front_abs,
        R.drawable.v2_dashboard_body_def_front_left_quads,
        R.drawable.v2_dashboard_body_def_front_right_quads,
        R.drawable.v2_dashboard_body_def_front_left_calves,
        R.drawable.v2_dashboard_body_def_front_right_calves,
        R.drawable.v2_dashboard_body_def_back_left_triceps,
        R.drawable.v2_dashboard_body_def_back_right_triceps,
        R.drawable.v2_dashboard_body_def_back_left_oblique,
        R.drawable.v2_dashboard_body_def_back_right_oblique,
        R.drawable.v2_dashboard_body_def_back_gluteus,
        R.drawable.v2_dashboard_body_def_back_left_hams,
        R.drawable.v2_dashboard_body_def_back_right_hams,
        R.drawable.v2_dashboard_body_def_back_left_sural,
        R.drawable.v2_dashboard_body_def_back_right_sural
    )

    /**
     * Integer division gives whole minutes and the remainder gives seconds, which pass through
     * format(2). For example, 130 gives "2:10". Minutes are never rolled into hours, so 3730 gives
     * "62:10".
     */
    fun getUseTimeIntToStr(second: Int): String {
        return (second / 60).toString() + ":" + (second % 60).format(2)
    }


    /**
     * Both formatters are fixed to English, so weekday names and AM/PM do not follow the device
     * language. They are created once per adapter and reused for every bind.
     */
    private val formatterMainDate: DateTimeFormatter = DateTimeFormatter.ofPattern("dd'\n'EEE", Locale.ENGLISH)
    private val formatterStartTime = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)


}
