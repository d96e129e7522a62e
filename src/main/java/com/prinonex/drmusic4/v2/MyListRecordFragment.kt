/*
 * Shows a year of workout and weight records on two paged calendar views, each with a record list
 * below it, and a two-item menu chooses which part is visible. onViewCreated loads both record
 * lists from the database and groups each into by-day, by-week and by-month maps. It then wires
 * the calendars, tabs, menu layouts and month arrows. The day binders read the by-day maps to draw
 * joined bands across runs of consecutive days with records, plus a separate highlight for the
 * selected date. The update methods fill each list from the map that the tab position picks for
 * that date. The selected-date fields and update methods are internal, and each day container is
 * built with this fragment. The grouped maps are snapshots taken from a list, so they must be
 * rebuilt whenever that list is replaced.
 */
package com.prinonex.drmusic4.v2

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.prinonex.drmusic4.Drmusic4Application
import com.prinonex.drmusic4.R
import com.prinonex.drmusic4.database.DBHelper
import com.prinonex.drmusic4.database.Weight
import com.prinonex.drmusic4.database.WeightDBFunc
import com.prinonex.drmusic4.database.Workout
import com.prinonex.drmusic4.database.WorkoutDBFunc

import java.util.Locale

import kotlinx.android.synthetic.main.example_5_fragment.*

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

class MyListRecordFragment : BaseFragment(), HasToolbar , MyListActivityV2Kotlin.IOnBackPressed {

    /**
     * Answers from the size of the fragment manager's back stack. With fewer than two entries it
     * returns true, and with two or more it returns false. With no fragment manager it falls
     * through to the final return and also gives false. Example: one entry gives true, three
     * entries give false.
     */
    override fun onBackPressed(): Boolean {
        val countFrag: Int? = fragmentManager?.backStackEntryCount
        Log.e("BJH", "MyListMainFragment onBackPressed() : " + countFrag )
        if (countFrag != null) {
            Log.e("BJH", "MyListMainFragment onBackPressed() 111 : " )
            if(countFrag < 2){
                Log.e("BJH", "MyListMainFragment onBackPressed() 222 : " )
                return true
            }else{
                Log.e("BJH", "MyListMainFragment onBackPressed() 333 : " )
                return false
            }
        } else{
            Log.e("BJH", "MyListMainFragment onBackPressed() 4444 : " )

        }
        Log.e("BJH", "MyListMainFragment onBackPressed() 5555: " )
        return false
    }

    /**
     * Date highlighted on the workout calendar, or null when none. The workout tab listener reads
     * it to refill the list, and the workout month scroll listener resets it to null.
     */
    internal  var selectedDateWorkout: LocalDate? = null
    /**
     * Weight counterpart of selectedDateWorkout, read by the weight tab listener and reset by the
     * weight month scroll listener.
     */
    internal  var selectedDateWeight: LocalDate? = null

    override val titleRes: Int = R.string.example_5_title

    /**
     * Captured once when the fragment object is created, not on each bind.
     */
    private val today = LocalDate.now()
    /**
     * Full English month name; the month scroll listeners upper-case it and append the year to
     * build the header title.
     */
    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH)
    private val flightsAdapter = Example5FlightsAdapter()
    private val flights = generateFlights().groupBy { it.time.toLocalDate() }

    /**
     * Month grouping key: four-digit year followed by two-digit month, so the same month of
     * different years gets different keys.
     */
    private val formatterMonth = DateTimeFormatter.ofPattern("yyyyMM", Locale.ENGLISH)
    private val formatterYear = DateTimeFormatter.ofPattern("yyyy", Locale.ENGLISH)

    private var dbHelper : DBHelper? = null

    /**
     * The RecyclerView shows the adapter's own workouts list; the update method clears and refills
     * that list in place instead of swapping adapters.
     */
    private val workoutsAdapter = WorkoutsAdapter()
    /**
     * Empty until onViewCreated replaces it with the records returned by WorkoutDBFunc.
     */
    private var workoutsList : ArrayList<Workout> = ArrayList()

    /**
     * Grouped from the empty initial list, so these maps stay empty until onViewCreated regroups
     * them. groupBy only creates a key for a group with at least one element, so a non-null lookup
     * always means that day, week or month has records.
     */
    private var workoutsDay = workoutsList.groupBy { it.start_time.toLocalDate() }
    private var workoutsMonth = workoutsList.groupBy { getMonthKey(it.start_time.toLocalDate()) }
    private var workoutsWeek = workoutsList.groupBy { getWeekKey(it.start_time.toLocalDate()) }

    private val weightsAdapter = WeightsAdapter()
    private var weightsList : ArrayList<Weight> = ArrayList()

    /**
     * Same rules as the workout maps: empty at construction and regrouped in onViewCreated after
     * weightsList is loaded.
     */
    private var weightsDay = weightsList.groupBy { it.start_time.toLocalDate() }
    private var weightsMonth = weightsList.groupBy { getMonthKey(it.start_time.toLocalDate()) }
    private var weightsWeek = weightsList.groupBy { getWeekKey(it.start_time.toLocalDate()) }

    /**
     * Every day of one calendar month formats to the same key. Both the grouping at load time and
     * the month tab lookup call this, so their keys line up.
     */
    private fun getMonthKey(date : LocalDate) : String {
        return formatterMonth.format(date)
    }

    // Key for weekly grouping: year plus week number
    private fun getWeekKey(date : LocalDate?) : String {
        // Joins the formatterYear text, a dash, and the result of getWeeklyNumber. The week
        // grouping and the week tab lookup both go through this function, so a change here alters
        // both sides together.
        return formatterYear.format(date) + "-" + date?.let { it.getWeeklyNumber() }
    }

    /**
     * Inflates the layout whose views are reached below through synthetic properties such as
     * workoutCalendar, weightRv and the two menu layouts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.example_5_fragment, container, false)
    }

    override val toolbar: Toolbar?
        get() = null
    /**
     * Setup order: load and group the data, style and wire the lists, configure both calendars,
     * then attach binders and listeners. Binders read the maps at bind time, so the maps must be
     * filled before the calendars first bind.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dbHelper = DBHelper(context)

        // Each list is assigned first and only then grouped, because groupBy takes a snapshot of
        // the list at call time; grouping before the load would leave the maps empty.
        workoutsList = WorkoutDBFunc(context).selectAllItemWorkout1YearBefore()

        workoutsDay = workoutsList.groupBy { it.start_time.toLocalDate() }

        workoutsMonth = workoutsList.groupBy { getMonthKey(it.start_time.toLocalDate()) }

        workoutsWeek = workoutsList.groupBy { getWeekKey(it.start_time.toLocalDate()) }


        // Same load-then-group sequence for weight records, feeding weightsDay, weightsWeek and
        // weightsMonth.
        weightsList = WeightDBFunc(context).selectAllItemWeight1YearBefore()

        weightsDay = weightsList.groupBy { it.start_time.toLocalDate() }

        weightsMonth = weightsList.groupBy { getMonthKey(it.start_time.toLocalDate()) }

        weightsWeek = weightsList.groupBy { getWeekKey(it.start_time.toLocalDate()) }

        // 폰트 처리
        Drmusic4Application.getDrmusic4Application(context).setFontNanumSquareEBToView(tv_menuTitleWorkout,tv_menuTitleWeight)

        // 초기화면 기본 체중에 대한 달력을 우선보여준다
        val btnWeightSelect: LinearLayout = requireView().findViewById(R.id.ll_Weight_Select)
        // Goes with the visibility set further down, where the workout part is hidden and the
        // weight part shown. The menu click listeners expect exactly one of the two menu layouts
        // to be selected.
        btnWeightSelect.isSelected = true

        // Workout
        // For rounding the background of the view with selected dates "today","tomorrow", & "yesterday"
        workoutCalendar.post{
            // post defers this until the calendar has been laid out, so width is measured.
            // Dividing by 7 gives the width of one day column; for example a width of 1080 gives
            // 154 by integer division, then 154.0f.
            val size = (workoutCalendar.width / 7).toFloat()
            // Only the outer corners are rounded: the start band on its left side and the end band
            // on its right side, so a run of days reads as one pill. The day binder assigns these
            // same drawable objects to its cells.
            startBackgroundWorkout.setCornerRadius(topLeft = size, bottomLeft = size)
            endBackgroundWorkout.setCornerRadius(topRight = size, bottomRight = size)
        }

        // For rounding the background of the view with selected dates "today","tomorrow", & "yesterday"
        weightCalendar.post{
            val size = (weightCalendar.width / 7).toFloat()
            startBackgroundWeight.setCornerRadius(topLeft = size, bottomLeft = size)
            // Same rounding for the weight drawables, using the weight calendar's own width.
            endBackgroundWeight.setCornerRadius(topRight = size, bottomRight = size)
        }

        // Workout list: vertical layout with a divider drawn between rows; the weight list below
        // is set up the same way.
        workoutRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        workoutRv.adapter = workoutsAdapter

        workoutRv.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        workoutsAdapter.notifyDataSetChanged()

        weightRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        weightRv.adapter = weightsAdapter

        weightRv.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        weightsAdapter.notifyDataSetChanged()

        // Each calendar takes the first element returned by daysOfWeekFromLocale as the first
        // column of its week rows.
        val daysOfWeek = daysOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        val weightDaysOfWeek = daysOfWeekFromLocale()
        val weightCurrentMonth = YearMonth.now()

        // Scrollable range runs from twelve months before the current month to one month after,
        // fourteen months in all, and the calendar opens on the current month.
        workoutCalendar.setup(currentMonth.minusMonths(12), currentMonth.plusMonths(1), daysOfWeek.first())
        workoutCalendar.scrollToMonth(currentMonth)
        // Paged mode moves one whole month per swipe, so the first visible month is the one on
        // screen, which the arrow listeners rely on.
        workoutCalendar.scrollMode = ScrollMode.PAGED

        weightCalendar.setup(weightCurrentMonth.minusMonths(12), weightCurrentMonth.plusMonths(1), weightDaysOfWeek.first())
        weightCalendar.scrollToMonth(weightCurrentMonth)
        weightCalendar.scrollMode = ScrollMode.PAGED


        // Initial visibility goes with the weight menu being selected above.
        workoutPartLayout.makeGone()
        weightPartLayout.makeVisible()



        // Reselecting a tab or leaving one does nothing. Only a newly chosen tab refills the list,
        // using the current selectedDateWorkout, so with no date selected the list is just
        // cleared.
        workoutTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.e("BJH","workoutTabs tab.position : " + tab?.position)
                updateWorkoutAdapterForDate(selectedDateWorkout)
            }
        })

        // Same as the workout tabs, refilling the weight list for selectedDateWeight.
        weightTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.e("BJH","weightTabs tab.position : " + tab?.position)
                updateWeightAdapterForDate(selectedDateWeight)
            }
        })

        //weight
        weightCalendar.dayBinder = object : DayBinder<WeightDayViewContainer> {
            // Each day cell's container receives this fragment, so code inside it can reach the
            // internal selection fields and update methods.
            override fun create(view: View) = WeightDayViewContainer(this@MyListRecordFragment, view)
            // Called for every day cell, including cells recycled for another date, so text color,
            // background and layout params are reset before the branches decide what to draw.
            override fun bind(container: WeightDayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                val layout = container.layout
                val layoutSelected = container.layoutSelected

                textView.text = day.date.dayOfMonth.toString()

                // First and last day of the day's own month; bands are cut at these two days, and
                // only the neighbour inside the month is looked at.
                var startDateOfMonth = day.date.withDayOfMonth(1);
                var endDateOfMonth = day.date.withDayOfMonth(day.date.lengthOfMonth());

                // Days shown in the grid that belong to the previous or next month get hidden text
                // and no band.
                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.makeVisible()
                    textView.setTextColorRes(R.color.calendar_day_text_color)

                    Log.e("BJH","day.date.dayOfMonth : " + day.date.dayOfMonth )

                    // Neighbour lookups decide the band shape. An entry exists only if that day
                    // has at least one record, so null means "no records".
                    val dayWeightList = weightsDay[day.date]
                    val yesterdayWeightList = weightsDay[day.date.minusDays(1)]
                    val tomorrowWeightList = weightsDay[day.date.plusDays(1)]

                    val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    // topMargin is read from the layout's current params, which this bind then
                    // replaces. Every params object built here keeps its top margin equal to that
                    // value, so the number carries over unchanged from bind to bind.
                    val topMargin = (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    params.setMargins(topMargin, topMargin, topMargin, topMargin)

                    // A negative side margin pushes the band past the cell edge toward its
                    // neighbour. With topMargin 4, week start is left 4 / right -4, week end is
                    // left -4 / right 4, and center is -4 on both sides, so bands of adjacent
                    // cells overlap and join.
                    val paramsWeekStart = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekStart.setMargins(topMargin, topMargin, -topMargin, topMargin)

                    val paramsWeekEnd = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekEnd.setMargins(-topMargin, topMargin, topMargin, topMargin)

                    val paramsWeekCenter = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekCenter.setMargins(-topMargin, topMargin, -topMargin, topMargin)

                    // A reused cell drops the band of the day it showed before.
                    layout.background = null
                    // Resetting the params along with the background gives days without records
                    // the plain inset cell.
                    layout.layoutParams = params
                    if(dayWeightList != null){
                        Log.e("BJH","dayWorkoutList.count() : " + dayWeightList.count())
                        if(dayWeightList.count() > 0){
                            // Branches are tried in order. Day 1 becomes a start cap if the next
                            // day has records, otherwise a single pill. The last day becomes an
                            // end cap if the previous day has records, otherwise a single pill.
                            // For other days: both neighbours present gives a middle piece, only
                            // the previous gives an end cap, only the next gives a start cap, and
                            // neither gives a single pill.
                            when {
                                day.date == startDateOfMonth -> {
                                    Log.e("BJH","day.date == startDateOfMonth -> { : ")
                                    if (tomorrowWeightList != null && tomorrowWeightList.count() > 0){
                                        layout.background = startBackgroundWeight
                                        layout.layoutParams = paramsWeekStart
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }else{
                                        layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }
                                }
                                day.date == endDateOfMonth -> {
                                    Log.e("BJH","day.date == endDateOfMonth -> {")
                                    if (yesterdayWeightList != null && yesterdayWeightList.count() > 0){
                                        layout.background = endBackgroundWeight
                                        layout.layoutParams = paramsWeekEnd
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }else{
                                        layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }
                                }
                                (yesterdayWeightList != null && tomorrowWeightList != null) -> {
                                    Log.e("BJH","yesterdayWorkoutList != null && tomorrowWorkoutList != null -> { 1111")
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                                    layout.layoutParams = paramsWeekCenter
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                }
                                (yesterdayWeightList != null && tomorrowWeightList == null) -> {
                                    Log.e("BJH","yesterdayWorkoutList != null && tomorrowWorkoutList == null -> { 2222")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.background = endBackgroundWeight
                                    layout.layoutParams = paramsWeekEnd
                                }
                                (yesterdayWeightList == null && tomorrowWeightList != null) -> {
                                    Log.e("BJH","yesterdayWorkoutList == null && tomorrowWorkoutList != null -> { 3333")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.background = startBackgroundWeight
                                    layout.layoutParams = paramsWeekStart
                                }
                                (yesterdayWeightList == null && tomorrowWeightList == null) -> {
                                    Log.e("BJH","yesterdayWorkoutList == null && tomorrowWorkoutList == null -> { 4444)")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                    layout.layoutParams = params
                                }
                                today == day.date -> {
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.setBackgroundResource(R.drawable.calendar_today_selected_bg)
                                }
                                else -> {
                                    Log.e("BJH","else else)")
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                    layout.layoutParams = params
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)

                                }
                            }
                        }
                    }
                    // The selection highlight is drawn on its own layer above the band, so a
                    // selected day keeps its band and shows white text on top. Other days have
                    // that layer cleared with resource 0.
                    if (selectedDateWeight == day.date) {
                        textView.setTextColorRes(R.color.color_white)
                        layoutSelected.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                    } else {
                        layoutSelected.setBackgroundResource(0)
                    }
                } else {
                    // Out-of-month cell: the text is hidden and the band removed.
                    textView.makeInVisible()

                    layout.background = null

                }
            }

        }

        //workout
        workoutCalendar.dayBinder = object : DayBinder<WorkoutDayViewContainer> {
            override fun create(view: View) = WorkoutDayViewContainer(this@MyListRecordFragment, view)
            // Mirror of the weight binder, reading workoutsDay, selectedDateWorkout and the
            // workout band drawables; a change to the band rules has to be made in both binders.
            override fun bind(container: WorkoutDayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                val layout = container.layout
                val layoutSelected = container.layoutSelected

                textView.text = day.date.dayOfMonth.toString()

                var startDateOfMonth = day.date.withDayOfMonth(1);
                var endDateOfMonth = day.date.withDayOfMonth(day.date.lengthOfMonth());

                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.makeVisible()
                    textView.setTextColorRes(R.color.calendar_day_text_color)

                    Log.e("BJH","day.date.dayOfMonth : " + day.date.dayOfMonth )

                    val dayWorkoutList = workoutsDay[day.date]
                    val yesterdayWorkoutList = workoutsDay[day.date.minusDays(1)]
                    val tomorrowWorkoutList = workoutsDay[day.date.plusDays(1)]

                    val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    val topMargin = (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    params.setMargins(topMargin, topMargin, topMargin, topMargin)

                    val paramsWeekStart = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekStart.setMargins(topMargin, topMargin, -topMargin, topMargin)

                    val paramsWeekEnd = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekEnd.setMargins(-topMargin, topMargin, topMargin, topMargin)

                    val paramsWeekCenter = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    paramsWeekCenter.setMargins(-topMargin, topMargin, -topMargin, topMargin)

                    // A reused cell drops the band of the day it showed before.
                    layout.background = null
                    layout.layoutParams = params
                    if(dayWorkoutList != null){
                        Log.e("BJH","dayWorkoutList.count() : " + dayWorkoutList.count())
                        if(dayWorkoutList.count() > 0){
                            when {
                                day.date == startDateOfMonth -> {
                                    Log.e("BJH","day.date == startDateOfMonth -> { : ")
                                    if (tomorrowWorkoutList != null && tomorrowWorkoutList.count() > 0){
                                        layout.background = startBackgroundWorkout
                                        layout.layoutParams = paramsWeekStart
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }else{
                                        layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }
                                }
                                day.date == endDateOfMonth -> {
                                    Log.e("BJH","day.date == endDateOfMonth -> {")
                                    if (yesterdayWorkoutList != null && yesterdayWorkoutList.count() > 0){
                                        layout.background = endBackgroundWorkout
                                        layout.layoutParams = paramsWeekEnd
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }else{
                                        layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                        textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    }
                                }
                                (yesterdayWorkoutList != null && tomorrowWorkoutList != null) -> {
                                    Log.e("BJH","yesterdayWorkoutList != null && tomorrowWorkoutList != null -> { 1111")
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                                    layout.layoutParams = paramsWeekCenter
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                }
                                (yesterdayWorkoutList != null && tomorrowWorkoutList == null) -> {
                                    Log.e("BJH","yesterdayWorkoutList != null && tomorrowWorkoutList == null -> { 2222")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.background = endBackgroundWorkout
                                    layout.layoutParams = paramsWeekEnd
                                }
                                (yesterdayWorkoutList == null && tomorrowWorkoutList != null) -> {
                                    Log.e("BJH","yesterdayWorkoutList == null && tomorrowWorkoutList != null -> { 3333")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.background = startBackgroundWorkout
                                    layout.layoutParams = paramsWeekStart
                                }
                                (yesterdayWorkoutList == null && tomorrowWorkoutList == null) -> {
                                    Log.e("BJH","yesterdayWorkoutList == null && tomorrowWorkoutList == null -> { 4444)")
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                    layout.layoutParams = params
                                }
                                today == day.date -> {
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)
                                    layout.setBackgroundResource(R.drawable.calendar_today_selected_bg)
                                }
                                else -> {
                                    Log.e("BJH","else else)")
                                    layout.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_single)
                                    layout.layoutParams = params
                                    textView.setTextColorRes(R.color.v2_calendar_selected_font_color)

                                }
                            }
                        }
                    }
                    if (selectedDateWorkout == day.date) {
                        textView.setTextColorRes(R.color.color_white)
                        layoutSelected.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                    } else {
                        layoutSelected.setBackgroundResource(0)
                    }
                } else {
                    textView.makeInVisible()

                    layout.background = null

                }
            }

        }
        // The header binder gets the same week-day order that was passed to setup, so the header
        // columns line up with the day cells.
        workoutCalendar.monthHeaderBinder = WorkoutMonthHeaderBinder(daysOfWeek)

        // Runs whenever the calendar settles on a month, whether by swipe or by arrow tap. The
        // title is the upper-cased English month name followed by the year. If a date was
        // selected, the selection is cleared, the old cell is rebound, and the list is emptied.
        workoutCalendar.monthScrollListener = { month ->
            val title = "${monthTitleFormatter.format(month.yearMonth).toUpperCase()} ${month.yearMonth.year}"
            workoutMonthYearText.text = title
            Log.e("BJH", "title : " + title )
            selectedDateWorkout?.let {
                // Clear selection if we scroll to a new month.
                selectedDateWorkout = null
                // The field is set to null before this rebind; otherwise the binder would see the
                // old date as still selected and draw the highlight again.
                workoutCalendar.notifyDateChanged(it)
                // Passing null clears the adapter and adds nothing back.
                updateWorkoutAdapterForDate(null)
            }

        }

        weightCalendar.monthHeaderBinder = WeightMonthHeaderBinder(daysOfWeek)

        // Same as the workout scroll listener, for the weight calendar, its title text and the
        // weight list.
        weightCalendar.monthScrollListener = { month ->
            val title = "${monthTitleFormatter.format(month.yearMonth).toUpperCase()} ${month.yearMonth.year}"
            weightMonthYearText.text = title
            Log.e("BJH", "title : " + title )
            selectedDateWeight?.let {
                // Clear selection if we scroll to a new month.
                selectedDateWeight = null
                weightCalendar.notifyDateChanged(it)
                updateWeightAdapterForDate(null)
            }

        }

        // tab menu click
        ll_Workouts_Select.setOnClickListener {

            Log.e("BJH", "exFiveButton2 Click " )
            // Acts only when the workouts menu is not already selected. It rebinds every workout
            // cell, flips the two selection flags, and then shows the workout part.
            if(!ll_Workouts_Select.isSelected){
                workoutCalendar.notifyCalendarChanged()

                ll_Workouts_Select.isSelected = !ll_Workouts_Select.isSelected
                // Derived from the new workout flag, so after a click the two menus always hold
                // opposite states.
                ll_Weight_Select.isSelected = !ll_Workouts_Select.isSelected
                if(ll_Workouts_Select.isSelected){
                    workoutPartLayout.makeVisible()
                }else{
                    workoutPartLayout.makeGone()
                }
            }
        }
        ll_Weight_Select.setOnClickListener {

            Log.e("BJH", "btnWeightSelect Click " )
            // Rebinds the weight calendar and marks the weight menu selected and the workouts menu
            // not. Because the workout flag is now false, the workout part is then hidden.
            if(!ll_Weight_Select.isSelected){

                weightCalendar.notifyCalendarChanged()


                ll_Weight_Select.isSelected = !ll_Weight_Select.isSelected
                ll_Workouts_Select.isSelected = !ll_Weight_Select.isSelected

                if(ll_Workouts_Select.isSelected){
                    workoutPartLayout.makeVisible()
                }else{
                    workoutPartLayout.makeGone()
                }
            }
        }

        // findFirstVisibleMonth may return null, in which case the tap does nothing. Otherwise
        // next and previous step one month from the month on screen.
        workoutNextMonthImage.setOnClickListener {
            workoutCalendar.findFirstVisibleMonth()?.let {
                workoutCalendar.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        workoutPreviousMonthImage.setOnClickListener {
            workoutCalendar.findFirstVisibleMonth()?.let {
                workoutCalendar.smoothScrollToMonth(it.yearMonth.previous)
            }
        }

        // Same arrow handling for the weight calendar.
        weightNextMonthImage.setOnClickListener {
            weightCalendar.findFirstVisibleMonth()?.let {
                weightCalendar.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        weightPreviousMonthImage.setOnClickListener {
            weightCalendar.findFirstVisibleMonth()?.let {
                weightCalendar.smoothScrollToMonth(it.yearMonth.previous)
            }
        }


    }
    /**
     * While the fragment is started, the status bar takes example_5_toolbar_color. onStop sets it
     * to colorPrimaryDark rather than to whatever color it had before onStart.
     */
    override fun onStart() {
        super.onStart()
        val window = requireActivity().window
        window.statusBarColor = requireContext().getColorCompat(R.color.example_5_toolbar_color)
    }

    override fun onStop() {
        super.onStop()
        val window = requireActivity().window
        window.statusBarColor = requireContext().getColorCompat(R.color.colorPrimaryDark)
    }

    /**
     * Clears the list first, so a null date, or a tab position other than 0, 1 or 2, leaves it
     * empty. Position 0 uses the day map, 1 the key from getWeekKey, and 2 the key from
     * getMonthKey. For example, with the month tab chosen, every workout in the selected date's
     * calendar month is listed. Needs the fragment's view, since requireView throws when there is
     * none.
     */
    internal fun updateWorkoutAdapterForDate(date: LocalDate?) {
        workoutsAdapter.workouts.clear()

        if(date != null){
            val workoutTabLayout : TabLayout = requireView().findViewById(R.id.workoutTabs)

            if(workoutTabLayout.selectedTabPosition == 0){
                // A date with no records has no key; the empty-list fallback then adds nothing
                // instead of failing.
                workoutsAdapter.workouts.addAll(workoutsDay[date] ?: emptyList())
            }else if(workoutTabLayout.selectedTabPosition == 1){
                workoutsAdapter.workouts.addAll(workoutsWeek[getWeekKey(date)] ?: emptyList())
            }else if(workoutTabLayout.selectedTabPosition == 2){
                workoutsAdapter.workouts.addAll(workoutsMonth[getMonthKey(date)] ?: emptyList())
            }
        }
        workoutsAdapter.notifyDataSetChanged()
    }
    /**
     * Same steps as updateWorkoutAdapterForDate, over the weight maps and the weightTabs
     * selection.
     */
    internal fun updateWeightAdapterForDate(date: LocalDate?){
        weightsAdapter.weights.clear()

        if(date != null){
            val weightTabLayout : TabLayout = requireView().findViewById(R.id.weightTabs)

            if(weightTabLayout.selectedTabPosition == 0){
                weightsAdapter.weights.addAll(weightsDay[date] ?: emptyList())
            }else if(weightTabLayout.selectedTabPosition == 1){
                weightsAdapter.weights.addAll(weightsWeek[getWeekKey(date)] ?: emptyList())
            }else if(weightTabLayout.selectedTabPosition == 2){
                weightsAdapter.weights.addAll(weightsMonth[getMonthKey(date)] ?: emptyList())
            }
        }
        weightsAdapter.notifyDataSetChanged()
    }


    /**
     * Lazy, so the drawable is fetched on first use, once a context exists, not at construction.
     * The resource is cast to LayerDrawable and the layer with the start id is taken out as a
     * GradientDrawable; a resource of another shape would throw ClassCastException at that first
     * use.
     */
    private val startBackgroundWorkout: GradientDrawable by lazy {
        val drawable = requireContext().getDrawableCompat(R.drawable.calendar_continuous_selected_bg_start)
        return@lazy (drawable as LayerDrawable).findDrawableByLayerId(R.id.gradienStartDrawable) as GradientDrawable
    }
    /**
     * End-cap counterpart, taking the layer with the end id from the end drawable resource.
     */
    private val endBackgroundWorkout: GradientDrawable by lazy {
        val drawable = requireContext().getDrawableCompat(R.drawable.calendar_continuous_selected_bg_end)
        return@lazy (drawable as LayerDrawable).findDrawableByLayerId(R.id.gradienEndDrawable) as GradientDrawable
    }


    /**
     * Loaded the same way as the workout pair. These are the drawables that the weight binder
     * assigns and the weight post block rounds.
     */
    private val startBackgroundWeight: GradientDrawable by lazy {
        val drawable = requireContext().getDrawableCompat(R.drawable.calendar_continuous_selected_bg_start)
        return@lazy (drawable as LayerDrawable).findDrawableByLayerId(R.id.gradienStartDrawable) as GradientDrawable
    }
    private val endBackgroundWeight: GradientDrawable by lazy {
        val drawable = requireContext().getDrawableCompat(R.drawable.calendar_continuous_selected_bg_end)
        return@lazy (drawable as LayerDrawable).findDrawableByLayerId(R.id.gradienEndDrawable) as GradientDrawable
    }



}
