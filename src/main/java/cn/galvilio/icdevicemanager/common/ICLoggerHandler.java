package cn.galvilio.icdevicemanager.common;

import android.util.Log;

/**
 * Log lines of the device manager, each headed by the device address.
 */
public class ICLoggerHandler {
    private static final String TAG = "ICDeviceManager";

    public static void logInfo(String macAddr, String format, Object... args) {
        Log.i(TAG, macAddr + " " + String.format(format, args));
    }

    public static void logWarn(String macAddr, String format, Object... args) {
        Log.w(TAG, macAddr + " " + String.format(format, args));
    }
}
