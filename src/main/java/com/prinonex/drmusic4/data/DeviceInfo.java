package com.prinonex.drmusic4.data;

import lombok.Data;

/**
 * 연결된 기기 정보 (name, address, and what its Device Information service reports)
 */
@Data
public class DeviceInfo {
    private String name;
    private String address = "";
    private String model;
    private String serial;
    private String hardware;
    private String firmware;
}
