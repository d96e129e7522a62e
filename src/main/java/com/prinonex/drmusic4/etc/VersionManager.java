package com.prinonex.drmusic4.etc;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionManager {
    /// advertised names of the pads. The values must match the pads' own names; these are placeholders.
    public static final String DR_MUSIC_4 = "DRMUSIC4";
    public static final String DR_MUSIC_EMS = "DRMUSIC-EMS";
    public static final String X_PAD_EMS = "XPAD-EMS";

    /// preference key of the connected model name
    public static final String MODEL_VERSION = "model_version";

    /**
     * 앱 버전 이름
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
