/*
 * Lazily created process-wide holder of the selected date, which starts as an empty string. It
 * also keeps a Context, the one last given to setContext, which both font helpers pass to
 * Drmusic4Application. CustomCalendar reads and writes the date through it, so the selection
 * survives month changes and redraws.
 */
package com.daldato.calendar;

import android.content.Context;
import android.widget.TextView;

import com.prinonex.drmusic4.Drmusic4Application;

/**
 * Calendar state shared by its views: the selected date ("yyyy-MM-dd") and the fonts.
 */
public class Singleton {

    private static Singleton instance;
    private Context context;
    private String currentDate = "";

    public static Singleton getInstance() {
        // Created on first call; later calls return the same object.
        if (instance == null)
            instance = new Singleton();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setFallingSkyFontToView(TextView... views) {
        Drmusic4Application.getDrmusic4Application(context).setFallingSkyFontToView(views);
    }

    public void setNanumSquareFontToView(TextView... views) {
        Drmusic4Application.getDrmusic4Application(context).setFontNanumSquareRToView(views);
    }
}
