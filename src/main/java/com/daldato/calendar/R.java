package com.daldato.calendar;

/**
 * The calendar's resources live in the app (com.prinonex.drmusic4), so its R hands on the app's.
 */
public final class R {
    public static class color extends com.prinonex.drmusic4.R.color {}
    public static class drawable extends com.prinonex.drmusic4.R.drawable {}
    public static class id extends com.prinonex.drmusic4.R.id {}
    public static class layout extends com.prinonex.drmusic4.R.layout {}
    public static class string extends com.prinonex.drmusic4.R.string {}
}
