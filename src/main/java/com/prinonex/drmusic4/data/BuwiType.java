package com.prinonex.drmusic4.data;

/**
 * NONE is BluetoothDeviceInfo's default and reset value.
 */
public enum BuwiType {
    NONE,
    ABS, // 복근
    L_ARM, // 왼쪽팔
    R_ARM; // 오른쪽팔
}
