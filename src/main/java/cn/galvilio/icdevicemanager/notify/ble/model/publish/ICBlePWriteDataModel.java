package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * How a worker's write goes out.
 */
public class ICBlePWriteDataModel {
    public enum ICBlePWriteDataType {
        ICBlePWriteDataTypeWriteWithResponse,
        ICBlePWriteDataTypeWriteWithoutResponse
    }
}
