package com.prinonex.drmusic4.etc;

import android.content.Context;

import com.prinonex.drmusic4.v2.ExtensionsKt;

import java.util.Locale;

public class Util {

    /**
     * "3c0a" -> {0x3c, 0x0a}
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0)
            return null;
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ba;
    }

    /**
     * 날짜를 hex 문자열로 (year 4 digits, month 2, day 2): 2024, 3, 15 -> "07e8030f".
     * privateKeyToDate undoes it.
     */
    public static String changeDateToHexStr(int year, int month, int day) {
        return String.format(Locale.US, "%04x%02x%02x", year, month, day);
    }

    /**
     * hex 날짜 key -> "yyyy.MM.dd"; a key that is no hex date (the initial "SMD") is returned as it is.
     */
    public static String privateKeyToDate(String key) {
        if (key == null || !key.matches("[0-9a-fA-F]{8}"))
            return key;
        return String.format(Locale.US, "%04d.%02d.%02d",
                Integer.parseInt(key.substring(0, 4), 16),
                Integer.parseInt(key.substring(4, 6), 16),
                Integer.parseInt(key.substring(6, 8), 16));
    }

    /**
     * ms -> "mm:ss" (94000 -> "01:34")
     */
    public static String changeSecToSeek(int millis) {
        return changeSecToString(millis / 1000);
    }

    /**
     * sec -> "mm:ss" (1800 -> "30:00"); a negative value shows as "00:00"
     */
    public static String changeSecToString(int sec) {
        if (sec < 0)
            sec = 0;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    public static int dpToPx(int dp, Context context) {
        return ExtensionsKt.dpToPx(dp, context);
    }
}
