/*
 * Serves as the app-wide Application object. On start it initialises the ThreeTen date-time
 * library and loads five typefaces from the assets folder once. It then hands them out through
 * helpers that apply one face to any number of text views. Other classes reach it by casting the
 * application context, and it also holds a shared gender value.
 */
package com.prinonex.drmusic4;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.prinonex.drmusic4.data.GenderType;

import lombok.Getter;
import lombok.Setter;

public class Drmusic4Application extends Application {
    private Typeface fontNanumSquareR;
    private Typeface fontNanumSquareL;
    private Typeface fontNanumSquareB;
    private Typeface fontNanumSquareEB;
    private Typeface fallingSkyFont;

    @Getter @Setter private GenderType gender;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate so ThreeTen's time-zone data is ready before any other code can
        // use it.
        AndroidThreeTen.init( this );

        // createFromAsset throws if a file is absent from assets, so all five names must match
        // files there. Loading once here lets every view share one Typeface object.
        fontNanumSquareR = Typeface.createFromAsset(getAssets(), "NanumSquareR.ttf");
        fontNanumSquareL = Typeface.createFromAsset(getAssets(), "NanumSquareL.ttf");
        fontNanumSquareB = Typeface.createFromAsset(getAssets(), "NanumSquareB.ttf");
        fontNanumSquareEB = Typeface.createFromAsset(getAssets(), "NanumSquareEB.ttf");
        fallingSkyFont = Typeface.createFromAsset(getAssets(), "FallingSky.otf");
    }

    /**
     * Throws ClassCastException unless this class is the app's registered Application. Any Context
     * works, since the cast is applied to its application context.
     */
    public static Drmusic4Application getDrmusic4Application(Context context) {
        return (Drmusic4Application) context.getApplicationContext();
    }

    /**
     * Each helper loops over its varargs: with no views it does nothing, and a null entry throws
     * NullPointerException.
     */
    public void setFontNanumSquareRToView(TextView ... views) {
        for (TextView view : views) {
            view.setTypeface(fontNanumSquareR);
        }
    }

    public void setFontNanumSquareLToView(TextView ... views) {
        for (TextView view : views) {
            view.setTypeface(fontNanumSquareL);
        }}
    public void setFontNanumSquareBToView(TextView ... views) {
        for (TextView view : views) {
            view.setTypeface(fontNanumSquareB);
        }}
    public void setFontNanumSquareEBToView(TextView ... views) {
        for (TextView view : views) {
            view.setTypeface(fontNanumSquareEB);
        }}
    /**
     * Button is a TextView, so the TextView overload would also accept buttons. With Button
     * arguments the compiler picks this more specific overload, and the effect is the same.
     */
    public void setFontNanumSquareEBToView(Button ... views) {
        for (Button view : views) {
            view.setTypeface(fontNanumSquareEB);
        }
    }

    public void setFallingSkyFontToView(TextView ... views) {
        for (TextView view : views) {
            view.setTypeface(fallingSkyFont);
        }
    }

}
