package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * One advertisement of a device: the manufacturer-specific data, company id included.
 */
public class ICBleUScanDeviceModel extends ICBleUBaseModel {
    public byte[] manfactureData;
}
