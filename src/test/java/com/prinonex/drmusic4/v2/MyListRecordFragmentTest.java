/*
 * Seeds the workout and weight tables with rows dated in the current month, then opens
 * MyListActivityV2Kotlin with menutype 1 before each test. Checks read the rendered CalendarView:
 * dayCell finds the cell on the page at left 0 whose shown day text matches, and dayBackground
 * reads that cell's band view, where a non-null background marks a day. clickDay taps a cell and
 * idles the main looper, and the tabs switch the list between day, week and month. Other tests
 * bind the DayBinder and the row adapters by hand to check that reused views are reset. The last
 * test checks that recreating the activity keeps a single record fragment.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.database.Weight;
import com.prinonex.drmusic4.database.WeightDBFunc;
import com.prinonex.drmusic4.database.Workout;
import com.prinonex.drmusic4.database.WorkoutDBFunc;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

/** The history screen marks the saved days and lists a day's, week's or month's rows from the database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MyListRecordFragmentTest {

    /**
     * Every date comes from the month the test runs in, so the rows and the calendar page shown at
     * start always match.
     */
    private final YearMonth month = YearMonth.now();
    // a Monday and Tuesday share a week whether weeks start on Sunday or Monday; the 22nd lies in a later week
    private final LocalDate monday = month.atDay(8).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    /**
     * nextOrSame from the 8th gives a Monday from the 8th to the 14th. The Tuesday after it is
     * therefore at most the 15th, still in the same month. For example, if the 8th is a Wednesday,
     * monday is the 13th and tuesday the 14th.
     */
    private final LocalDate tuesday = monday.plusDays(1);
    /**
     * Even with Monday on the 14th, the 22nd is 8 days later, so it falls in the next week under
     * either week start.
     */
    private final LocalDate later = month.atDay(22);
    private MyListActivityV2Kotlin activity;

    @Before
    public void saveRecordsAndOpen() {
        WorkoutDBFunc workouts = new WorkoutDBFunc(RuntimeEnvironment.getApplication());
        // Monday gets two workouts, at 9:00 and 19:30, and only P1 carries a Buwi with 40, which
        // shows as "40%" in its row. Tuesday and the 22nd get one workout each.
        workouts.insertItemWorkout(new Workout(0, monday.atTime(9, 0), 600, 1800, "P1", 0, new Workout.Buwi(3, 40), null, null));
        workouts.insertItemWorkout(new Workout(0, monday.atTime(19, 30), 900, 1800, "P2", 0, null, null, null));
        workouts.insertItemWorkout(new Workout(0, tuesday.atTime(8, 0), 300, 1800, "P3", 0, null, null, null));
        workouts.insertItemWorkout(new Workout(0, later.atTime(8, 0), 1200, 1800, "P4", 0, null, null, null));
        WeightDBFunc weights = new WeightDBFunc(RuntimeEnvironment.getApplication());
        // Weights go on the 1st and 2nd, two days in a row, so the calendar draws them as one run.
        weights.insertItemWeight(new Weight(0, month.atDay(1).atTime(7, 0), 60.5f, 20f, 35f, 21.3f));
        weights.insertItemWeight(new Weight(0, month.atDay(2).atTime(7, 0), 60.1f, 19.8f, 35.2f, 21.1f));

        // menutype 1 opens the record screen, the same value the home's record button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyListActivityV2Kotlin.class).putExtra("menutype", 1);
        activity = Robolectric.buildActivity(MyListActivityV2Kotlin.class, intent).setup().get();
        // Lets the database loads and the calendar layout finish before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workoutCalendarMarksDaysAndListsDayWeekAndMonth() {
        // The workout panel has to be switched in first. dayCell and findDay only match cells that
        // are shown, and the weight calendar is the one visible at start.
        activity.findViewById(R.id.ll_Workouts_Select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendar = activity.findViewById(R.id.workoutCalendar);
        TabLayout tabs = activity.findViewById(R.id.workoutTabs);
        RecyclerView list = activity.findViewById(R.id.workoutRv);

        for (LocalDate marked : Arrays.asList(monday, tuesday, later)) {
            assertNotNull(dayBackground(calendar, marked));
        }
        // The Wednesday after the seeded Monday has no row, so its cell carries no background.
        assertNull(dayBackground(calendar, monday.plusDays(2)));

        clickDay(calendar, monday);
        // A day's workouts are listed newest first, so the 19:30 row (P2) comes before the 9:00
        // row (P1).
        assertEquals(Arrays.asList("P2", "P1"), workoutNames(list));
        TextView name = list.getChildAt(0).findViewById(R.id.itemWorkoutUpperProgramName);
        assertEquals("P2", name.getText().toString());

        // Tab 1 widens the list to the week, adding Tuesday's P3. Tab 2 widens it to the month,
        // adding P4 from the 22nd, still newest first.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("P3", "P2", "P1"), workoutNames(list));
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("P4", "P3", "P2", "P1"), workoutNames(list));

        tabs.getTabAt(0).select();
        // Back on the day tab, a day without rows empties the list.
        clickDay(calendar, monday.plusDays(2));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void weightCalendarMarksRunAtMonthStartAndListsDayAndMonth() {
        CalendarView calendar = activity.findViewById(R.id.weightCalendar);
        TabLayout tabs = activity.findViewById(R.id.weightTabs);
        RecyclerView list = activity.findViewById(R.id.weightRv);

        // the 1st opens the run (left corners round), the 2nd closes it (right corners round)
        assertTrue(((GradientDrawable) dayBackground(calendar, month.atDay(1))).getCornerRadii()[0] > 0);
        // getCornerRadii() returns four x/y pairs starting at top-left. Index 0 is the top-left x
        // radius, and index 2 is the top-right x radius.
        assertTrue(((GradientDrawable) dayBackground(calendar, month.atDay(2))).getCornerRadii()[2] > 0);
        assertNull(dayBackground(calendar, month.atDay(3)));

        // The day list for the 2nd holds only that day's weight, 60.1.
        clickDay(calendar, month.atDay(2));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(60.1f, ((WeightsAdapter) list.getAdapter()).getWeights().get(0).getWeight(), 0.001f);
        // The month tab lists both weighings, one on the 1st and one on the 2nd.
        tabs.getTabAt(2).select();
        assertEquals(2, list.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        clickDay(calendar, month.atDay(3));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void monthArrowsMoveBothCalendars() {
        // Titles show the full English month name and a four-digit year, upper-cased.
        DateTimeFormatter title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);
        TextView weightTitle = activity.findViewById(R.id.weightMonthYearText);
        assertEquals(title.format(month).toUpperCase(Locale.ENGLISH), weightTitle.getText().toString());

        // Selecting the 1st first shows that moving to another month clears the selected day's
        // list.
        clickDay(activity.findViewById(R.id.weightCalendar), month.atDay(1));
        activity.findViewById(R.id.weightPreviousMonthImage).performClick();
        // The arrow scrolls the calendar. idleFor gives the scroll two seconds to finish before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(title.format(month.minusMonths(1)).toUpperCase(Locale.ENGLISH), weightTitle.getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.weightRv)).getAdapter().getItemCount());

        // Each calendar has its own arrows. Here the workout panel is opened and its next arrow
        // moves that calendar one month ahead.
        activity.findViewById(R.id.ll_Workouts_Select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.workoutNextMonthImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView workoutTitle = activity.findViewById(R.id.workoutMonthYearText);
        assertEquals(title.format(month.plusMonths(1)).toUpperCase(Locale.ENGLISH), workoutTitle.getText().toString());
    }

    @Test
    public void reusedDayCellsShowTheirDayWithoutAnEarlierBand() {
        assertReusedCellIsPlain(activity.findViewById(R.id.weightCalendar), month.atDay(1), month.atDay(3));
        assertReusedCellIsPlain(activity.findViewById(R.id.workoutCalendar), monday, monday.plusDays(2));
    }

    @SuppressWarnings("unchecked")
    private void assertReusedCellIsPlain(CalendarView calendar, LocalDate marked, LocalDate empty) {
        // Uses the screen's own binder on a freshly inflated cell and binds it twice, as a
        // RecyclerView does when it reuses a cell. After a marked day, an empty day must clear the
        // band's background and set the right margin back to the top margin's value.
        DayBinder<ViewContainer> binder = (DayBinder<ViewContainer>) calendar.getDayBinder();
        View cell = LayoutInflater.from(activity).inflate(R.layout.calendar_day_layout, null);
        ViewContainer container = binder.create(cell);
        binder.bind(container, new CalendarDay(marked, DayOwner.THIS_MONTH));
        binder.bind(container, new CalendarDay(empty, DayOwner.THIS_MONTH));
        View band = cell.findViewById(R.id.exFourRoundBgView);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) band.getLayoutParams();
        assertNull(band.getBackground());
        assertEquals(margins.topMargin, margins.rightMargin);

        // A day from the previous month bound into the cell must not leave the day text hidden for
        // the next in-month bind.
        binder.bind(container, new CalendarDay(empty.minusMonths(1), DayOwner.PREVIOUS_MONTH));
        binder.bind(container, new CalendarDay(empty, DayOwner.THIS_MONTH));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.exFourDayText).getVisibility());
    }

    @Test
    public void reusedWorkoutRowDropsTheEarlierPercentage() {
        // The adapter is driven directly, without the activity. Row 0 carries Buwi 40 and shows
        // "40%". Rebinding the same holder to P2, which has no Buwi, must blank that text.
        WorkoutsAdapter adapter = new WorkoutsAdapter();
        adapter.getWorkouts().add(new Workout(0, monday.atTime(9, 0), 600, 1800, "P1", 0, new Workout.Buwi(3, 40), null, null));
        adapter.getWorkouts().add(new Workout(0, monday.atTime(19, 30), 900, 1800, "P2", 0, null, null, null));
        WorkoutsAdapter.WorkoutsViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        TextView percent = row.itemView.findViewById(R.id.itemWorkoutBodyTextViewBuwiFirst);
        assertEquals("40%", percent.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", percent.getText().toString());
    }

    @Test
    public void flightRowShowsItsTime() {
        Example5FlightsAdapter adapter = new Example5FlightsAdapter();
        adapter.getFlights().add(new Flight(LocalDateTime.of(2024, 1, 5, 14, 30), new Flight.Airport("Oslo", "OSL"), new Flight.Airport("Rome", "FCO"), 0));
        Example5FlightsAdapter.Example5FlightsViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // The date text has three lines: short weekday, two-digit day with short month, then the
        // 24-hour time.
        assertEquals("Fri\n05 Jan\n14:30", ((TextView) row.itemView.findViewById(R.id.itemFlightDateText)).getText().toString());
    }

    @Test
    public void recreatedScreenKeepsOneRecordScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyListActivityV2Kotlin.class).putExtra("menutype", 1);
        ActivityController<MyListActivityV2Kotlin> controller = Robolectric.buildActivity(MyListActivityV2Kotlin.class, intent).setup();
        // Recreating must not add a second fragment transaction, so the back stack and the
        // fragment list each hold exactly one entry.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Idles first so adapter updates posted to the main looper have landed. It then reads program
     * names from the adapter's list, not from the row views.
     */
    private static List<String> workoutNames(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Workout w : ((WorkoutsAdapter) list.getAdapter()).getWorkouts()) {
            names.add(w.getProgramName());
        }
        return names;
    }

    private static void clickDay(CalendarView calendar, LocalDate date) {
        dayCell(calendar, date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null background means the day is not marked.
     */
    private static android.graphics.drawable.Drawable dayBackground(CalendarView calendar, LocalDate date) {
        return dayCell(calendar, date).findViewById(R.id.exFourRoundBgView).getBackground();
    }

    /** The day cell of the month page on screen whose visible day text is the date's day. */
    private static View dayCell(CalendarView calendar, LocalDate date) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View page = calendar.getChildAt(i);
            // The calendar keeps neighbouring month pages as children, and these hold cells with
            // the same day numbers. Only the page at left 0, the one on screen, is searched.
            if (page.getLeft() == 0) {
                View cell = findDay((ViewGroup) page, String.valueOf(date.getDayOfMonth()));
                if (cell != null) return cell;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    /**
     * Depth-first search that returns the parent group of the matching day text, which is the
     * cell. The isShown() check skips day texts that are not shown, so such a text with the same
     * number is not matched.
     */
    private static View findDay(ViewGroup group, String day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.exFourDayText && child.isShown() && day.equals(((TextView) child).getText().toString())) {
                return group;
            }
            if (child instanceof ViewGroup) {
                View found = findDay((ViewGroup) child, day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
