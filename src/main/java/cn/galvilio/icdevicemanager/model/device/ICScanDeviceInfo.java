/*
 * Holds what a scan reported about one device. Address and name are fixed at construction. Signal
 * strength can be overwritten later through setRssi. Device type and communication type are public
 * mutable fields.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A device found by ICDeviceManager.scanDevice.
 */
public class ICScanDeviceInfo {
    /**
     * Final, so address and name never change after construction.
     */
    private final String macAddr;
    private final String name;
    private int rssi;
    public ICConstant.ICDeviceType type;
    public ICConstant.ICDeviceCommunicationType communication_type;

    public ICScanDeviceInfo(String macAddr, String name, int rssi, ICConstant.ICDeviceType type, ICConstant.ICDeviceCommunicationType communicationType) {
        this.macAddr = macAddr;
        this.name = name;
        this.rssi = rssi;
        this.type = type;
        this.communication_type = communicationType;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
