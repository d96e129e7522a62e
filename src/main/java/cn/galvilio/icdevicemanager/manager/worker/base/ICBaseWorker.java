/*
 * The base of the device workers: the manager fills in device, scanInfo, userInfo and manager,
 * then calls initWorker. Subclasses override the on* hooks and drive the device through connect,
 * setNotify, writeData or startScan. GATT callbacks come in on other threads and are posted
 * through onMain. Setting notifications and writes share one queue; each waits for its GATT
 * callback, or for failure to start, before the next runs. dealloc sets released, which silences
 * posted callbacks, and closes the connection.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Base of the device workers. ICDeviceManager creates one worker per added device, fills in
 * device, scanInfo, userInfo and manager, and calls initWorker(). The worker drives the device
 * through the operations here (a GATT connection, or the advertisements of a scan) and reports
 * through postWorkerEvent / postWorkerOver. Every callback reaches the worker on the main thread.
 * GATT operations are queued, since Android runs one at a time.
 */
public class ICBaseWorker {

    /**
     * The standard client characteristic configuration descriptor (0x2902), which setNotify
     * writes.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A command of one or more packets, and the setting event it answers. */
    public static class ICBleWriteDataObject {
        /**
         * The setting event this command answers, for use with postFeedBackSettingEvent.
         */
        public int eventId;
        public List<byte[]> datas;
    }

    public ICDevice device;
    public ICScanDeviceInfo scanInfo;
    public ICUserInfo userInfo;
    public ICBaseWorker self = this;
    public ICDeviceManager manager;
    /**
     * Set by stop, for subclasses to check before acting further.
     */
    protected boolean bStop;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by connect; null before that and after dealloc, and characteristic() then finds nothing.
     */
    private BluetoothGatt gatt;
    private final LinkedList<Runnable> gattOperations = new LinkedList<>();
    /**
     * True while a queued operation is waiting for its GATT callback.
     */
    private boolean gattBusy;
    /**
     * Once set, onMain drops every callback still posted.
     */
    private boolean released;

    public void initWorker() {
    }

    /** Releases the connection and the scan; the manager calls it once the worker is over. */
    public void dealloc() {
        // Set first, so callbacks that Android posted before this run find released and do
        // nothing.
        released = true;
        // Leaves the manager's scanning set, which may stop the scan.
        stopScan();
        gattOperations.clear();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * The worker disconnects, then asks to be taken down; the manager's dealloc follows on the
     * main thread.
     */
    public void stop() {
        bStop = true;
        cancelConnect();
        postWorkerOver();
    }

    public void onBleStateChange(ICConstant.ICBleState state) {
    }

    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception exception) {
    }

    public void onDiscoverServices(List<String> serviceUUIDs, Exception exception) {
    }

    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception exception) {
    }

    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel characteristic, Exception exception) {
    }

    public void onWriteResult(String serviceUUID, ICBleCharacteristicModel characteristic, Exception exception) {
    }

    public void onUpdateUserInfo(ICUserInfo oldUserInfo, ICUserInfo newUserInfo) {
    }

    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
    }

    public void onScanDevice(ICBleUScanDeviceModel deviceModel) {
    }

    protected void connect() {
        // autoConnect is false; the device comes from the scan result when the manager has one.
        gatt = manager.getBluetoothDevice(device.macAddr).connectGatt(manager.getContext(), false, gattCallback);
    }

    protected void cancelConnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    protected void discoverServices() {
        if (gatt != null) {
            gatt.discoverServices();
        }
    }

    /** Android discovers every characteristic with the services, so this answers at once. */
    protected void discoverCharacteristics(final String serviceUUID) {
        // Posted, so the answer comes after the current call returns, and never after release. A
        // missing service gives an empty list with an exception.
        onMain(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
                List<ICBleCharacteristicModel> models = new ArrayList<>();
                if (service != null) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        models.add(model(characteristic));
                    }
                }
                onDiscoverCharacteristics(serviceUUID, models, service == null ? new Exception("no service " + serviceUUID) : null);
            }
        });
    }

    /** Turns notifications on or off, writing the client configuration descriptor. */
    protected void setNotify(final boolean enable, final String serviceUUID, final String characteristicUUID) {
        // Notifications are switched on locally as well as in the descriptor. Without a descriptor
        // only the local switch changes and the queue moves on. If the descriptor write cannot
        // start, the queue also moves on; otherwise onDescriptorWrite advances it.
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic = characteristic(serviceUUID, characteristicUUID);
                BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (characteristic != null) {
                    gatt.setCharacteristicNotification(characteristic, enable);
                }
                if (descriptor == null) {
                    nextOperation();
                    return;
                }
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(descriptor)) {
                    nextOperation();
                }
            }
        });
    }

    /** Each write is answered by onWriteResult, with or without response. */
    protected void writeData(final byte[] data, final String serviceUUID, final String characteristicUUID, final ICBlePWriteDataModel.ICBlePWriteDataType type) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic = characteristic(serviceUUID, characteristicUUID);
                // When the characteristic is missing, or the write below cannot start, the queue
                // moves on without an onWriteResult.
                if (characteristic == null) {
                    nextOperation();
                    return;
                }
                // With response maps to the default write type; any other type is written without
                // response.
                characteristic.setWriteType(type == ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(data);
                if (!gatt.writeCharacteristic(characteristic)) {
                    nextOperation();
                }
            }
        });
    }

    /** Advertisements of this device then reach onScanDevice. */
    protected void startScan() {
        manager.setWorkerScan(this, true);
    }

    protected void stopScan() {
        manager.setWorkerScan(this, false);
    }

    protected void postWorkerEvent(ICWUploadEvent.ICWUploadEventType type, Object data) {
        manager.onWorkerEvent(this, type, data);
    }

    protected void postWorkerOver() {
        manager.onWorkerOver(this);
    }

    public void postFeedBackSettingEvent(Integer eventId, ICConstant.ICSettingCallBackCode code) {
        manager.onSettingFeedBack(eventId, code);
    }

    private BluetoothGattCharacteristic characteristic(String serviceUUID, String characteristicUUID) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUUID));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUUID));
    }

    private static ICBleCharacteristicModel model(BluetoothGattCharacteristic characteristic) {
        ICBleCharacteristicModel model = new ICBleCharacteristicModel();
        model.characteristic = characteristic.getUuid().toString();
        model.property = characteristic.getProperties();
        return model;
    }

    private void enqueue(Runnable operation) {
        // An idle queue runs the new operation at once; a busy one holds it until the current
        // operation's callback.
        gattOperations.add(operation);
        if (!gattBusy) {
            nextOperation();
        }
    }

    private void nextOperation() {
        // The queue is busy only when an operation was taken and a connection exists. Without gatt
        // the taken operation is dropped. Example: with [notify, write] queued and the queue idle,
        // notify runs; onDescriptorWrite then runs write; onCharacteristicWrite finds the queue
        // empty and clears busy.
        Runnable operation = gattOperations.poll();
        gattBusy = operation != null && gatt != null;
        if (gattBusy) {
            operation.run();
        }
    }

    /** Runs on the main thread, unless the worker was released meanwhile. */
    private void onMain(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    runnable.run();
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            // The connected state ignores status; a disconnect with a non-success status carries
            // an exception.
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        onConnectState(ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected, null);
                    } else {
                        onConnectState(ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected,
                                status == BluetoothGatt.GATT_SUCCESS ? null : new Exception("gatt status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    List<String> uuids = new ArrayList<>();
                    for (BluetoothGattService service : g.getServices()) {
                        uuids.add(service.getUuid().toString());
                    }
                    onDiscoverServices(uuids, status == BluetoothGatt.GATT_SUCCESS ? null : new Exception("gatt status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // The next operation runs whatever the write status was.
                    nextOperation();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            // These values are read on the callback's thread, before posting, so the posted code
            // does not read the characteristic later.
            final String serviceUUID = characteristic.getService().getUuid().toString();
            final ICBleCharacteristicModel model = model(characteristic);
            onMain(new Runnable() {
                @Override
                public void run() {
                    // The queue advances first; then the result is reported.
                    nextOperation();
                    onWriteResult(serviceUUID, model, status == BluetoothGatt.GATT_SUCCESS ? null : new Exception("gatt status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The value is copied, because the handler runs it later.
            final byte[] data = value.clone();
            final String serviceUUID = characteristic.getService().getUuid().toString();
            final ICBleCharacteristicModel model = model(characteristic);
            onMain(new Runnable() {
                @Override
                public void run() {
                    onUploadData(data, serviceUUID, model, null);
                }
            });
        }

        /** Before Android 13 notifications arrive here, with the value on the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Passes the characteristic's current value to the three-argument version, so both
            // paths report the same way.
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    };
}
