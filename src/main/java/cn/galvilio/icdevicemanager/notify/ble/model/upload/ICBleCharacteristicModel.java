package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * A characteristic: its UUID and its property bits.
 */
public class ICBleCharacteristicModel extends ICBleUBaseModel {
    public String characteristic;
    public int property;
}
