package com.prinonex.drmusic4.ble;

/**
 * GATT uuid 들 (lowercase: SetBleService compares them with UUID.toString()).
 * The pad's own service and its four characteristics are not known here: those five are
 * placeholders that must be replaced by the pad's values.
 */
public class ACGattAttributes {
    public static final String DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String MODEL_NUMBER_STRING = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String SERIAL_NUMBER_STRING = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWARE_REVISION_STRING = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String HARDWARE_REVISION_STRING = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String SOFTWARE_REVISION_STRING = "00002a28-0000-1000-8000-00805f9b34fb";
    public static final String MANUFACTURER_NAME_STRING = "00002a29-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String DR_MUSIC_SERVICE = "a5d40000-3c6e-4b1f-9d2a-7f0e8c1b2d30";
    public static final String DEVICE_STATUS_NOTIFY = "a5d40001-3c6e-4b1f-9d2a-7f0e8c1b2d30";
    public static final String DEVICE_DATA_NOTIFY = "a5d40002-3c6e-4b1f-9d2a-7f0e8c1b2d30";
    public static final String DEVICE_CMD_WRITE = "a5d40003-3c6e-4b1f-9d2a-7f0e8c1b2d30";
    public static final String DEVICE_DATA_WRITE = "a5d40004-3c6e-4b1f-9d2a-7f0e8c1b2d30";
}
