package cn.galvilio.icdevicemanager.model.device;

/**
 * The app's handle of a device, known by its Bluetooth address.
 */
public class ICDevice {
    public String macAddr;

    public String getMacAddr() {
        return macAddr;
    }
}
