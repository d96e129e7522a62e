package cn.galvilio.icdevicemanager.notify.setting;

/**
 * Settings the device manager hands to a device's worker.
 */
public class ICSettingPublishEvent {
    public enum ICSettingPublishCode {
        ICSettingPublishCodeSetScaleUnit,
        ICSettingPublishCodeSetRulerBodyPartsType
    }
}
