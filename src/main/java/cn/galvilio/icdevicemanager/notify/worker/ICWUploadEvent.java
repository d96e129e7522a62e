package cn.galvilio.icdevicemanager.notify.worker;

/**
 * What a worker reports to the device manager.
 */
public class ICWUploadEvent {
    public enum ICWUploadEventType {
        ICWUploadEventTypeConnected,
        ICWUploadEventTypeDisConnected,
        /** The data is an ICWeightData, an ICWeightCenterData, or a map {"type": 1, "unit": code} for a unit change. */
        ICWUploadEventTypeUploadData
    }
}
