package com.prinonex.drmusic4.data;

import android.bluetooth.BluetoothDevice;

import lombok.Data;

/**
 * 스캔에서 찾은 기기와 그 신호 세기
 */
@Data
public class btDeviceInfo {
    private BluetoothDevice device;
    private int rssi;
}
