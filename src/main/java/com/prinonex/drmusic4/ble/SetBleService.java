/*
 * Sets up a connected device once its GATT services are known. It scans the discovered services
 * and reads six device-information characteristics. On the music service it enables notifications
 * on two characteristics and passes the two write characteristics to BluetoothLeService for later
 * use. The two UUID list builders fix the order in which these requests go out. A fixed 200 ms
 * sleep after each request spaces them so one can finish before the next starts, all on the
 * calling thread.
 */
package com.prinonex.drmusic4.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SetBleService {

    private final static String TAG = SetBleService.class.getSimpleName();
    private final static boolean D = false;

    public final static UUID UUID_DEVICE_STATUS_NOTIFY = UUID
            .fromString(ACGattAttributes.DEVICE_STATUS_NOTIFY);

    public final static UUID UUID_DEVICE_DATA_NOTIFY = UUID
            .fromString(ACGattAttributes.DEVICE_DATA_NOTIFY);

    public final static UUID UUID_DEVICE_DATA_WRITE = UUID
            .fromString(ACGattAttributes.DEVICE_DATA_WRITE);

    public final static UUID UUID_DEVICE_CMD_WRITE = UUID
            .fromString(ACGattAttributes.DEVICE_CMD_WRITE);

    /**
     * Blocks the calling thread for 200 ms. An interrupt ends the wait early, and because sleep
     * clears the interrupt flag before throwing, the flag is lost once the stack trace is printed.
     */
    public static void timeDelay() {
        /*
         * wait for the process of notify setting and writing characteristic(1/5 second of delay)
         */
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The order here is the order in which setNotifyGattService configures the music
     * characteristics: status notifications are enabled first and the command write handle is
     * stored last.
     */
    public static ArrayList<UUID> createUuidDrMusicServiceList() {
        ArrayList<UUID> aL_uuidofDrMusicService = new ArrayList<UUID>();
        aL_uuidofDrMusicService.add(UUID_DEVICE_STATUS_NOTIFY);
        aL_uuidofDrMusicService.add(UUID_DEVICE_DATA_NOTIFY);
        aL_uuidofDrMusicService.add(UUID_DEVICE_DATA_WRITE);
        aL_uuidofDrMusicService.add(UUID_DEVICE_CMD_WRITE);
        return aL_uuidofDrMusicService;
    }

    public static ArrayList<UUID> createUuidDeviceInfoList() {
        ArrayList<UUID> aL_uuidofDeviceInfo = new ArrayList<UUID>();
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.MODEL_NUMBER_STRING));
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.SERIAL_NUMBER_STRING));
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.HARDWARE_REVISION_STRING));
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.FIRMWARE_REVISION_STRING));
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.SOFTWARE_REVISION_STRING));
        aL_uuidofDeviceInfo.add(UUID.fromString(ACGattAttributes.MANUFACTURER_NAME_STRING));
        return aL_uuidofDeviceInfo;
    }

    /**
     * Does nothing unless both the service and the discovered-service list are non-null. Each
     * request is followed by timeDelay, so a device exposing both services blocks the caller for
     * about 6 x 200 = 1.2 s of info reads plus 4 x 200 = 0.8 s of music setup.
     */
    public static void setNotifyGattService(BluetoothLeService mBluetoothLeService,
            BluetoothGatt bluetoothGatt, boolean bUuidDev) {
        List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
        BluetoothGattCharacteristic characteristic = null;

        ArrayList<UUID> aL_uuidofDeviceInfo = createUuidDeviceInfoList();
        ArrayList<UUID> aL_uuidofDrMusicService = createUuidDrMusicServiceList();

        if (mBluetoothLeService != null && gattServices != null) {
            for (BluetoothGattService gattService : gattServices) {
                // UUID.toString returns lowercase text, so the string constant must use the same
                // lowercase form for this comparison to match.
                if (gattService.getUuid().toString().equals(ACGattAttributes.DEVICE_INFO_SERVICE)) {

                    // setup device info
                    for (UUID uuidofDeviceInfo : aL_uuidofDeviceInfo) {
                        characteristic = gattService.getCharacteristic(uuidofDeviceInfo);
                        mBluetoothLeService.readCharacteristic(bluetoothGatt, characteristic);
                        timeDelay();
                    }
                }

                if (gattService.getUuid().toString().equals(ACGattAttributes.DR_MUSIC_SERVICE)) {

                    // setup notifications
                    for (UUID uuidOfDrMusicService : aL_uuidofDrMusicService) {
                        characteristic = gattService.getCharacteristic(uuidOfDrMusicService);

                        // Each fetched characteristic is checked against all four UUIDs, and since
                        // the list holds each UUID once, exactly one branch applies per list
                        // entry.
                        if (characteristic.getUuid().equals(UUID_DEVICE_STATUS_NOTIFY)) {
                            mBluetoothLeService.setCharacteristicNotification(bluetoothGatt,
                                    characteristic, true);
                        }

                        if (characteristic.getUuid().equals(UUID_DEVICE_DATA_NOTIFY)) {
                            mBluetoothLeService.setCharacteristicNotification(bluetoothGatt,
                                    characteristic, true);
                        }

                        if (characteristic.getUuid().equals(UUID_DEVICE_CMD_WRITE)) {
                            mBluetoothLeService.setCmdWriteCharacteristic(bluetoothGatt,
                                    characteristic);
                        }

                        if (characteristic.getUuid().equals(UUID_DEVICE_DATA_WRITE)) {
                            mBluetoothLeService.setDataWriteCharacteristic(bluetoothGatt,
                                    characteristic);
                        }
                        timeDelay();
                    }
                }
            }
        }

    }
}
