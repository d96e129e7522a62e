package com.prinonex.drmusic4.etc;

import com.prinonex.drmusic4.data.btDeviceInfo;

import java.util.Comparator;

/**
 * 내림차순 sort - 신호 센 순서 (stronger rssi first)
 */
public class DescendingObj implements Comparator<btDeviceInfo> {
    @Override
    public int compare(btDeviceInfo a, btDeviceInfo b) {
        return Integer.compare(b.getRssi(), a.getRssi());
    }
}
