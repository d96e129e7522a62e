package com.prinonex.drmusic4.etc;

/**
 * SharedPreferences keys
 */
public class SettingVariables {
    /// same key as SettingsFragment.KEY_SHOW_GUIDE
    public static final String KEY_SHOW_GUIDE = "show_guide";
    public static final String KEY_SHOW_GUIDE_DASHBOARD_V2 = "show_guide_dashboard_v2";
    public static final String KEY_SHOW_GUIDE_DEVICE_SCAN_V2 = "show_guide_device_scan_v2";
    public static final String KEY_SHOW_GUIDE_SSELECT_V2 = "show_guide_sselect_v2";
    /// String: the paired scale's address
    public static final String KEY_WEIGHT_BT_ADDRESS = "weight_bt_address";
    /// String: "yyyy.MM.dd"
    public static final String KEY_DATE_OF_BIRTH = "date_of_birth";
    /// int: cm
    public static final String KEY_WEIGHT_HEIGHT = "weight_height";
}
