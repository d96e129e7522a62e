package com.prinonex.drmusic4.data;

import android.bluetooth.BluetoothDevice;

/**
 * 스캔에서 찾은 기기와 그 신호 세기
 */
public class btDeviceInfo {
    private BluetoothDevice device;
    private int rssi;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
