package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Base of what the Bluetooth layer hands up to a worker.
 */
public class ICBleUBaseModel {
    /** Characteristic property bits, as Android reports them. */
    public enum ICBleCharacteristicProperty {
        ICBleCharacteristicPropertyWrite(BluetoothGattCharacteristic.PROPERTY_WRITE);

        private final int value;

        ICBleCharacteristicProperty(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
