/*
 * A front for device settings that ICDeviceManager creates and owns. Each method forwards a
 * publish code and its value to sendSetting. That fails at once when the device has no running
 * worker; otherwise the callback waits for the worker's feedback.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;

/**
 * Sends settings to an added device; the device's worker answers through the callback.
 */
public class ICDeviceManagerSettingManager {

    public interface ICSettingCallback {
        void onCallBack(ICConstant.ICSettingCallBackCode code);
    }

    private final ICDeviceManager manager;

    ICDeviceManagerSettingManager(ICDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * The body-part type goes to the worker as the setting's data.
     */
    public void setRulerBodyPartsType(ICDevice device, ICConstant.ICRulerBodyPartsType type, ICSettingCallback callback) {
        manager.sendSetting(device, ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerBodyPartsType, type, callback);
    }
}
