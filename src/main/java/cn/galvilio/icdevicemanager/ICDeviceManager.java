/*
 * A singleton that finds scales over BLE and runs one worker per added device. onScan sorts each
 * advertiser into a kind: a connect scale if it lists service FFB0, otherwise a broadcast kind
 * taken from its manufacturer data. It keeps the newest FoundScale per address and starts the
 * worker of any pending device once its scale is seen. updateScan starts or stops the single scan
 * whenever a scan delegate, a pending device or a scanning worker comes or goes. Worker events
 * pass an identity check against the workers map and then go through the main-thread handler to
 * dispatch. initMgrWithConfig sets the context; until then updateScan starts nothing.
 */
package cn.galvilio.icdevicemanager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Process;

import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastBM02Woker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastBM15Woker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastWoker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleWoker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds scales and reads them. scanDevice reports scales to its delegate; addDevice starts the
 * worker that fits the scale (the connect worker for a scale that offers service FFB0, a broadcast
 * worker for one that advertises its readings) with the scan info and a copy of the user info;
 * removeDevice stops it. What the workers report reaches the ICDeviceManagerDelegate on the main
 * thread.
 * <p>
 * A broadcast scale is known by manufacturer data under company id 0xFFFF whose next byte names
 * the kind: 1 broadcast, 2 BM02, 3 BM15.
 */
public class ICDeviceManager {

    /**
     * A scan record that lists this service counts as a connect scale even if it also carries
     * broadcast manufacturer data, because onScan checks the service first.
     */
    private static final ParcelUuid CONNECT_SCALE_SERVICE = ParcelUuid.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
    private static final int BROADCAST_COMPANY_ID = 0xFFFF;
    /**
     * Kinds 1 to 3 equal the byte after the company id, so onScan stores that byte directly; 0
     * lies outside that range, so only the service check yields KIND_CONNECT.
     */
    private static final int KIND_CONNECT = 0;
    private static final int KIND_BROADCAST = 1;
    private static final int KIND_BM02 = 2;
    private static final int KIND_BM15 = 3;

    private static final ICDeviceManager instance = new ICDeviceManager();

    /**
     * Every delegate call goes through this main-looper handler, and so do worker takedowns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ICDeviceManagerSettingManager settingManager = new ICDeviceManagerSettingManager(this);
    private Context context;
    private ICDeviceManagerDelegate delegate;
    /**
     * Workers get clones of this, so a worker sees later changes only through updateUserInfo.
     */
    private ICUserInfo userInfo = new ICUserInfo();
    private ICScanDeviceDelegate scanDelegate;
    /** Scales seen by the scan, by address. */
    private final Map<String, FoundScale> foundScales = new HashMap<>();
    /** Devices added before their scale was seen; their worker starts when it is. */
    private final Map<String, ICDevice> pendingDevices = new HashMap<>();
    /**
     * One worker per MAC address; addDevice refuses a second one while this map or pendingDevices
     * holds the address.
     */
    private final Map<String, ICBaseWorker> workers = new HashMap<>();
    /**
     * Workers that called startScan; while this set is not empty the scan keeps running even
     * without a scan delegate.
     */
    private final Set<ICBaseWorker> scanningWorkers = new HashSet<>();
    /**
     * Callbacks waiting for an answer, keyed by event id; onSettingFeedBack removes each one on
     * its first answer.
     */
    private final Map<Integer, ICDeviceManagerSettingManager.ICSettingCallback> settingCallbacks = new HashMap<>();
    /**
     * The last event id handed out; sendSetting pre-increments it, so the first setting gets 1,
     * the next 2.
     */
    private int lastSettingEventId;
    /**
     * Whether scanCallback is registered; updateScan compares its wanted state to this, so the
     * scanner is started or stopped only on a change.
     */
    private boolean scanning;

    /**
     * The newest advertisement of one address; onScan replaces it each time, so startWorker uses
     * the latest RSSI and name.
     */
    private static class FoundScale {
        final ICScanDeviceInfo info;
        final BluetoothDevice bluetoothDevice;
        final int kind;

        FoundScale(ICScanDeviceInfo info, BluetoothDevice bluetoothDevice, int kind) {
            this.info = info;
            this.bluetoothDevice = bluetoothDevice;
            this.kind = kind;
        }
    }

    public static ICDeviceManager shared() {
        return instance;
    }

    /** Scanning for scales needs the location permission. */
    public static boolean checkBlePermission(Context context) {
        // The check is for this process and uid, and only for coarse location.
        return context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the activity for the permission that checkBlePermission checks, as request 1. */
    public static void requestBlePermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public ICDeviceManagerSettingManager getSettingManager() {
        return settingManager;
    }

    /** May be called again; the delegate hears onInitFinish each time. */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        // The application context is kept, so the singleton holds no reference to the caller's
        // activity.
        context = config.context.getApplicationContext();
        final BluetoothAdapter adapter = adapter();
        // Posted, so onInitFinish arrives on the main thread after this call returns; the
        // Bluetooth state reported is the one read before posting.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onInitFinish(true);
                    delegate.onBleState(adapter != null && adapter.isEnabled() ? ICConstant.ICBleState.ICBleStatePoweredOn : ICConstant.ICBleState.ICBleStatePoweredOff);
                }
            }
        });
    }

    /** Each running worker gets the new user info, with the one it had. */
    public void updateUserInfo(ICUserInfo info) {
        // Cloned so the caller's later edits don't leak in; each worker then gets its own clone,
        // with its previous info passed along for comparison.
        userInfo = info.clone();
        // The loop runs over a copy, so a worker callback that adds or removes workers does not
        // disturb it.
        for (ICBaseWorker worker : new ArrayList<>(workers.values())) {
            ICUserInfo old = worker.userInfo;
            worker.userInfo = userInfo.clone();
            worker.onUpdateUserInfo(old, worker.userInfo);
        }
    }

    /**
     * Replaces any earlier scan delegate; only the latest one receives results.
     */
    public void scanDevice(ICScanDeviceDelegate delegate) {
        scanDelegate = delegate;
        updateScan();
    }

    /** Stops reporting to the scan delegate; added broadcast scales are still listened to. */
    public void stopScan() {
        scanDelegate = null;
        updateScan();
    }

    /**
     * Success means the device was accepted, not that it is connected. With a known scale the
     * worker starts now. Otherwise the device waits in pendingDevices and the scan runs, until
     * onScan sees that address.
     */
    public void addDevice(ICDevice device, ICConstant.ICAddDeviceCallBack callBack) {
        String mac = device.getMacAddr();
        // A duplicate address fails whether its worker is running or still pending.
        if (workers.containsKey(mac) || pendingDevices.containsKey(mac)) {
            callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndExist);
            return;
        }
        FoundScale found = foundScales.get(mac);
        if (found != null) {
            startWorker(device, found);
        } else {
            pendingDevices.put(mac, device);
            updateScan();
        }
        callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess);
    }

    /**
     * The worker leaves the map before stop, so its later events fail the identity check in
     * onWorkerEvent. onWorkerOver then only deallocs it. updateScan may stop the scan if this was
     * the last pending device.
     */
    public void removeDevice(ICDevice device, ICConstant.ICRemoveDeviceCallBack callBack) {
        String mac = device.getMacAddr();
        ICBaseWorker worker = workers.remove(mac);
        boolean wasPending = pendingDevices.remove(mac) != null;
        if (worker != null) {
            worker.stop();
        }
        updateScan();
        // Removing a device that was only pending also counts as success.
        callBack.onCallBack(device, worker != null || wasPending
                ? ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess
                : ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist);
    }

    // What the workers call.

    public Context getContext() {
        return context;
    }

    /** The device object the scan found, which the connection is made with. */
    public BluetoothDevice getBluetoothDevice(String mac) {
        FoundScale found = foundScales.get(mac);
        // With no scan result for the address, the device is built from the address through the
        // adapter.
        return found != null ? found.bluetoothDevice : adapter().getRemoteDevice(mac);
    }

    /**
     * A Set, so a worker that asks to scan twice counts once and one stop removes it.
     */
    public void setWorkerScan(ICBaseWorker worker, boolean on) {
        if (on) {
            scanningWorkers.add(worker);
        } else {
            scanningWorkers.remove(worker);
        }
        updateScan();
    }

    /** Events of a worker that was removed are dropped. */
    public void onWorkerEvent(ICBaseWorker worker, final ICWUploadEvent.ICWUploadEventType type, final Object data) {
        // Drops events from a worker that was removed, or replaced by a newer worker for the same
        // address.
        if (workers.get(worker.device.getMacAddr()) != worker) {
            return;
        }
        final ICDevice device = worker.device;
        // The delegate is checked when the post runs, so a delegate cleared in the meantime
        // receives nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    dispatch(device, type, data);
                }
            }
        });
    }

    /** The worker is taken down after the events it posted before. */
    public void onWorkerOver(final ICBaseWorker worker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The identity check keeps a newer worker added for the same address meanwhile;
                // dealloc runs in either case.
                String mac = worker.device.getMacAddr();
                if (workers.get(mac) == worker) {
                    workers.remove(mac);
                }
                worker.dealloc();
            }
        });
    }

    public void onSettingFeedBack(Integer eventId, ICConstant.ICSettingCallBackCode code) {
        // An unknown or already answered event id finds no callback and does nothing.
        ICDeviceManagerSettingManager.ICSettingCallback callback = settingCallbacks.remove(eventId);
        if (callback != null) {
            callback.onCallBack(code);
        }
    }

    void sendSetting(ICDevice device, ICSettingPublishEvent.ICSettingPublishCode code, Object data, ICDeviceManagerSettingManager.ICSettingCallback callback) {
        // A device that is still pending has no worker, so its setting fails at once without using
        // an event id.
        ICBaseWorker worker = workers.get(device.getMacAddr());
        if (worker == null) {
            callback.onCallBack(ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            return;
        }
        int eventId = ++lastSettingEventId;
        // Stored before the worker is called, so a worker that answers inside onSettingCmdEvent
        // still finds the callback.
        settingCallbacks.put(eventId, callback);
        worker.onSettingCmdEvent(eventId, code, data);
    }

    /**
     * Maps worker events to delegate calls; any other event type, or data of any other shape, is
     * ignored.
     */
    private void dispatch(ICDevice device, ICWUploadEvent.ICWUploadEventType type, Object data) {
        switch (type) {
            case ICWUploadEventTypeConnected:
                delegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
                break;
            case ICWUploadEventTypeDisConnected:
                delegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected);
                break;
            case ICWUploadEventTypeUploadData:
                if (data instanceof ICWeightData) {
                    delegate.onReceiveWeightData(device, (ICWeightData) data);
                } else if (data instanceof ICWeightCenterData) {
                    delegate.onReceiveWeightCenterData(device, (ICWeightCenterData) data);
                } else if (data instanceof Map && Integer.valueOf(1).equals(((Map<?, ?>) data).get("type"))) {
                    delegate.onReceiveWeightUnitChanged(device, ICConstant.ICWeightUnit.valueOf((Integer) ((Map<?, ?>) data).get("unit")));
                }
                break;
        }
    }

    private void startWorker(ICDevice device, FoundScale found) {
        ICBaseWorker worker;
        // KIND_BROADCAST, 1, falls to the last branch together with any other value.
        if (found.kind == KIND_CONNECT) {
            worker = new ICWeightScaleWoker();
        } else if (found.kind == KIND_BM02) {
            worker = new ICWeightScaleBroadcastBM02Woker();
        } else if (found.kind == KIND_BM15) {
            worker = new ICWeightScaleBroadcastBM15Woker();
        } else {
            worker = new ICWeightScaleBroadcastWoker();
        }
        // These fields are set before initWorker, which may connect or scan through manager and
        // device.
        worker.device = device;
        worker.scanInfo = found.info;
        worker.userInfo = userInfo.clone();
        worker.manager = this;
        // The worker enters the map before initWorker, so events it posts from there pass the
        // identity check in onWorkerEvent.
        workers.put(device.getMacAddr(), worker);
        worker.initWorker();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Scans while the app, a pending device or a broadcast worker needs it. */
    private void updateScan() {
        // Example: the scan delegate is null, no device is pending, and one broadcast worker is in
        // scanningWorkers; wanted is true, so the scan keeps running.
        boolean wanted = scanDelegate != null || !pendingDevices.isEmpty() || !scanningWorkers.isEmpty();
        BluetoothAdapter adapter = context == null ? null : adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // If there is no scanner, for instance before initMgrWithConfig, scanning stays unchanged,
        // so a later call tries again.
        if (wanted == scanning || scanner == null) {
            return;
        }
        if (wanted) {
            scanner.startScan(scanCallback);
        } else {
            scanner.stopScan(scanCallback);
        }
        scanning = wanted;
    }

    /**
     * Results reach the manager only through onScanResult.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onScan(result);
        }
    };

    private void onScan(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        String mac = result.getDevice().getAddress();
        // The raw record is parsed, so the payload keeps its two company-id bytes; the checks
        // below and the workers both read it that way.
        byte[] manufacturerData = manufacturerData(record.getBytes());
        int kind;
        // The company id is little-endian: payload FF FF 02 … gives 0xFFFF and kind byte 2.
        if (record.getServiceUuids() != null && record.getServiceUuids().contains(CONNECT_SCALE_SERVICE)) {
            kind = KIND_CONNECT;
        } else if (manufacturerData != null && manufacturerData.length >= 3
                && ((manufacturerData[0] & 0xff) | (manufacturerData[1] & 0xff) << 8) == BROADCAST_COMPANY_ID
                && manufacturerData[2] >= KIND_BROADCAST && manufacturerData[2] <= KIND_BM15) {
            // Example: payload FF FF 03 … stores kind 3, KIND_BM15.
            kind = manufacturerData[2];
        } else {
            // Other advertisers are neither stored nor reported.
            return;
        }
        // Every found scale is typed as a fat scale; only the communication type depends on the
        // kind.
        ICScanDeviceInfo info = new ICScanDeviceInfo(mac, record.getDeviceName(), result.getRssi(), ICConstant.ICDeviceType.ICDeviceTypeFatScale,
                kind == KIND_CONNECT ? ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect : ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast);
        FoundScale found = new FoundScale(info, result.getDevice(), kind);
        foundScales.put(mac, found);

        ICBleUScanDeviceModel model = new ICBleUScanDeviceModel();
        model.manfactureData = manufacturerData;
        // The loop runs over a copy, because onScanDevice may call stopScan and change the set.
        // Each worker gets only advertisements from its own address. The copy is taken before the
        // pending worker below starts, so a new worker first hears from the next advertisement.
        for (ICBaseWorker worker : new ArrayList<>(scanningWorkers)) {
            if (mac.equals(worker.device.getMacAddr())) {
                worker.onScanDevice(model);
            }
        }
        // The device leaves pending before its worker starts, so a repeated advertisement cannot
        // start a second worker; updateScan may then stop the scan.
        ICDevice pending = pendingDevices.remove(mac);
        if (pending != null) {
            startWorker(pending, found);
            updateScan();
        }
        if (scanDelegate != null) {
            // Every advertisement is reported, repeats of the same scale included.
            scanDelegate.onScanResult(info);
        }
    }

    /** The payload of the manufacturer-specific data field (0xFF), company id first; null if none. */
    private static byte[] manufacturerData(byte[] record) {
        // Each structure is a length byte, a type byte, then length - 1 data bytes. Example: 02 01
        // 06 05 FF FF FF 01 00; the first structure (type 01) moves i to 3, and the second has
        // type FF, so the bytes from index 5 to index 8 come back: FF FF 01 00. A zero length, or
        // a length running past the end, stops the walk. Only the first FF structure is returned.
        int i = 0;
        while (record != null && i + 1 < record.length) {
            int length = record[i] & 0xff;
            if (length == 0 || i + 1 + length > record.length) {
                break;
            }
            if ((record[i + 1] & 0xff) == 0xFF) {
                return Arrays.copyOfRange(record, i + 2, i + 1 + length);
            }
            i += 1 + length;
        }
        return null;
    }
}
