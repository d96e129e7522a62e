package cn.galvilio.icdevicemanager.callback;

import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;

/**
 * Receives the scales found by ICDeviceManager.scanDevice, on the main thread.
 */
public interface ICScanDeviceDelegate {
    void onScanResult(ICScanDeviceInfo deviceInfo);
}
