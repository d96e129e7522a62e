package com.daldato.calendar.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the calendar and the sample records of its demo events (index i of each array
 * belongs to event i).
 */
public class CalendarUtils {

    private static final String[] EVENTS = {"event1", "event2", "event3", "event4"};
    private static final String[] PROGRAMS = {"Muscle 1", "Muscle 2", "Fat burn 1", "Music sync"};
    private static final String[] WORKOUTS = {"Abs", "L-Arm", "R-Arm", "Abs, L-Arm"};
    private static final String[] POWER = {"Lv 5", "Lv 8", "Lv 3", "Lv 10"};
    private static final String[] STARTTIME = {"07:30", "12:10", "18:45", "21:00"};
    private static final String[] USETIME = {"30 min", "20 min", "15 min", "30 min"};

    public static String[] getEVENTS() { return EVENTS; }
    public static String[] getPROGRAMS() { return PROGRAMS; }
    public static String[] getWORKOUTS() { return WORKOUTS; }
    public static String[] getPOWER() { return POWER; }
    public static String[] getSTARTTIME() { return STARTTIME; }
    public static String[] getUSETIME() { return USETIME; }

    /**
     * The stored form of a date, as in addAnEvent: "2018-06-10".
     */
    public static DateFormat getCalendarDBFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * The shown form of a date: "2018.06.10 Sun".
     */
    public static DateFormat getCalendarDateFormat() {
        return new SimpleDateFormat("yyyy.MM.dd EEE", Locale.US);
    }
}
