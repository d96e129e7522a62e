package com.prinonex.drmusic4.etc;

import android.util.Log;

public class Debug {
    /**
     * e 는 호출한 곳에서 new Exception() 으로 만든다: its first stack frame names the caller's
     * class, method and line, which become the tag.
     */
    public static void loge(Exception e, String msg) {
        StackTraceElement el = e.getStackTrace()[0];
        String className = el.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        Log.e(tag, el.getMethodName() + "(" + el.getLineNumber() + ") " + msg);
    }
}
