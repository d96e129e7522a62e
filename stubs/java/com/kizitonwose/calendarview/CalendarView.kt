// A stand-in for com.kizitonwose.calendarview.CalendarView (pre-1.0, ThreeTenBP types), written from the
// app's calls only: a horizontal RecyclerView with one page per month of the range given to setup(); a page
// is the month header (cv_monthHeaderResource) over the weeks of the month, seven day cells each
// (cv_dayViewResource), bound through the app's monthHeaderBinder and dayBinder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinonex.drmusic4.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.TemporalAdjusters

@Suppress("UNCHECKED_CAST")
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private val dayViewResource: Int
    private val monthHeaderResource: Int
    private var months: List<YearMonth> = emptyList()
    private var firstDayOfWeek = DayOfWeek.MONDAY
    private var reportedMonth: YearMonth? = null
    private val snapHelper = PagerSnapHelper()

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    /** Called with the month the calendar settles on. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    var scrollMode = ScrollMode.CONTINUOUS
        set(value) {
            field = value
            snapHelper.attachToRecyclerView(if (value == ScrollMode.PAGED) this else null)
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        a.recycle()
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = notifyMonthScrollListener()
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = notifyMonthScrollListener()
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }.toList()
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) = scrollToPosition(months.indexOf(month))

    fun smoothScrollToMonth(month: YearMonth) {
        val position = months.indexOf(month)
        if (position >= 0) smoothScrollToPosition(position)
    }

    /** Rebinds the month of the date and its neighbours, which may show it as an in- or out-date. */
    fun notifyDateChanged(date: LocalDate) {
        val month = YearMonth.from(date)
        months.forEachIndexed { i, m -> if (m in month.minusMonths(1)..month.plusMonths(1)) adapter?.notifyItemChanged(i) }
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun findFirstVisibleMonth(): CalendarMonth? {
        val manager = layoutManager as LinearLayoutManager
        // Prefers the first completely visible month and falls back to a partly visible one,
        // unlike the library, where findFirstVisibleMonth gives the first partly visible month.
        val position = manager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 } ?: manager.findFirstVisibleItemPosition()
        return months.getOrNull(position)?.let { CalendarMonth(it) }
    }

    private fun notifyMonthScrollListener() {
        if (scrollState != SCROLL_STATE_IDLE) return
        val month = findFirstVisibleMonth() ?: return
        if (month.yearMonth != reportedMonth) {
            reportedMonth = month.yearMonth
            monthScrollListener?.invoke(month)
        }
    }

    private inner class MonthHolder(page: LinearLayout) : ViewHolder(page) {
        val header: View = LayoutInflater.from(context).inflate(monthHeaderResource, page, false).also { page.addView(it) }
        val weeks: List<LinearLayout> = List(6) { LinearLayout(context).also { page.addView(it) } }
        val days: List<List<View>> = weeks.map { week ->
            List(7) {
                LayoutInflater.from(context).inflate(dayViewResource, week, false)
                    .also { week.addView(it, LinearLayout.LayoutParams(0, it.layoutParams.height, 1f)) }
            }
        }
        var headerContainer: ViewContainer? = null
        val dayContainers = Array(6) { arrayOfNulls<ViewContainer>(7) }

        fun bind(month: YearMonth) {
            (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?)?.let { binder ->
                binder.bind(headerContainer ?: binder.create(header).also { headerContainer = it }, CalendarMonth(month))
            }
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            val firstDate = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
            weeks.forEachIndexed { w, week ->
                val weekStart = firstDate.plusWeeks(w.toLong())
                week.visibility = if (weekStart.isAfter(month.atEndOfMonth())) View.GONE else View.VISIBLE
                if (week.visibility == View.VISIBLE) for (d in 0 until 7) {
                    val date = weekStart.plusDays(d.toLong())
                    val dateMonth = YearMonth.from(date)
                    val owner = when {
                        dateMonth < month -> DayOwner.PREVIOUS_MONTH
                        dateMonth > month -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    val container = dayContainers[w][d] ?: binder.create(days[w][d]).also { dayContainers[w][d] = it }
                    binder.bind(container, CalendarDay(date, owner))
                }
            }
        }
    }

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return MonthHolder(page)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) = holder.bind(months[position])
    }
}
