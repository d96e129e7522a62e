// A stand-in for a stimulation pad (a device), on Robolectric's Bluetooth shadows; see the class comment.
package com.prinonex.drmusic4.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.prinonex.drmusic4.ble.ACGattAttributes;
import com.prinonex.drmusic4.etc.EncryptCustom;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for one stimulation pad, on Robolectric's Bluetooth shadows (test class path only).
 * It advertises its name to the LE scan callbacks on the default adapter, serves the device
 * information and pad services when the app opens a GATT connection, keeps every command the app
 * writes, and answers the handshake: "C" with its colour, "N" with its serial, "D" with its key
 * token ("SMD" until the app has given it a date key with "D,token", which it echoes). Commands
 * and replies go through EncryptCustom with the session key: "SMD" at each connect, the token
 * once it is exchanged. Notifications go out only on characteristics whose notification the app
 * enabled. Everything else is up to the app.
 */
public class SimulatedPad {
    private final String address;
    private final int rssi;
    private final BluetoothDevice device;
    private final EncryptCustom encrypt = new EncryptCustom();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final BluetoothGattService infoService;
    private final BluetoothGattService padService;
    private final BluetoothGattCharacteristic statusNotify;
    private final BluetoothGattCharacteristic dataNotify;
    private final BluetoothGattCharacteristic cmdWrite;
    private final BluetoothGattCharacteristic dataWrite;

    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final List<byte[]> musicSync = new CopyOnWriteArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private volatile String key = "SMD";
    private String token;
    private String color = "0,0,0";

    private final String serial = "PAD-0001";

    public SimulatedPad(String name, String address, int rssi, String hardware, String firmware) {
        this.address = address;
        this.rssi = rssi;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);

        infoService = new BluetoothGattService(uuid(ACGattAttributes.DEVICE_INFO_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        addReadable(ACGattAttributes.MODEL_NUMBER_STRING, name);
        addReadable(ACGattAttributes.SERIAL_NUMBER_STRING, serial);
        addReadable(ACGattAttributes.HARDWARE_REVISION_STRING, hardware);
        addReadable(ACGattAttributes.FIRMWARE_REVISION_STRING, firmware);
        addReadable(ACGattAttributes.SOFTWARE_REVISION_STRING, firmware);
        addReadable(ACGattAttributes.MANUFACTURER_NAME_STRING, "SIM");

        padService = new BluetoothGattService(uuid(ACGattAttributes.DR_MUSIC_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        statusNotify = addNotifying(ACGattAttributes.DEVICE_STATUS_NOTIFY);
        dataNotify = addNotifying(ACGattAttributes.DEVICE_DATA_NOTIFY);
        cmdWrite = addWritable(ACGattAttributes.DEVICE_CMD_WRITE);
        dataWrite = addWritable(ACGattAttributes.DEVICE_DATA_WRITE);
    }

    /** A pad with hardware "HW1.0" and firmware "FW2.3". */
    public SimulatedPad(String name, String address, int rssi) {
        this(name, address, rssi, "HW1.0", "FW2.3");
    }

    public BluetoothDevice getDevice() { return device; }
    public String getAddress() { return address; }

    /** Decrypted commands the app wrote to the command characteristic, oldest first. */
    public List<String> getCommands() { return commands; }

    /** Raw bytes the app wrote to the data characteristic (music sync values), oldest first. */
    public List<byte[]> getMusicSync() { return musicSync; }

    /** The date key token the app gave this pad, or null. */
    public String getToken() { return token; }

    /** The last colour set with "C,r,g,b". */
    public String getColor() { return color; }

    /** One advertisement, seen by every LE scan running on the default adapter. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** "BL,raw" on the data notification (raw 3350..4000 is 0..100 %). */
    public void sendBattery(int raw) { notify(dataNotify, "BL," + raw); }

    /** A status notification such as "E,1" (emergency stop), "E,2" (fault), "B,1" (low battery), "L,n". */
    public void sendStatus(String status) { notify(statusNotify, status); }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        key = "SMD";
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(infoService);
        shadowGatt.addDiscoverableService(padService);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new PadSide());
        // The link comes up a moment later, after connectGatt has returned to the app.
        main.post(() -> shadowGatt.notifyConnection(address));
    }

    private void answer(String command) {
        String[] t = command.split(",");
        if (t[0].equals("D")) {
            if (t.length > 1) token = t[1];
            notify(dataNotify, "D," + (token == null ? "SMD" : token));
            if (token != null) key = token;
        } else if (t[0].equals("N")) {
            notify(dataNotify, "N," + serial);
        } else if (t[0].equals("C")) {
            if (t.length > 1) color = command.substring(2);
            else notify(dataNotify, "C," + color);
        }
    }

    private void notify(BluetoothGattCharacteristic c, String text) {
        BluetoothGattDescriptor cccd = c.getDescriptor(uuid(ACGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (gatt == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        c.setValue(encrypt.encryptData(text, key));
        appCallback.onCharacteristicChanged(gatt, c);
    }

    /** Sees the app's writes on their way to its own callback; the rest passes straight through. */
    private class PadSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Reported a moment later, as a real stack does: the shadow calls back inside gatt.disconnect().
            main.post(() -> appCallback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            appCallback.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            appCallback.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c == cmdWrite) {
                final String command = encrypt.decryptData(c.getValue(), key);
                commands.add(command);
                main.post(() -> answer(command));
            } else if (c == dataWrite) {
                musicSync.add(c.getValue().clone());
            }
            appCallback.onCharacteristicWrite(g, c, status);
        }
    }

    private static UUID uuid(String s) { return UUID.fromString(s); }

    private void addReadable(String uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.US_ASCII));
        infoService.addCharacteristic(c);
    }

    private BluetoothGattCharacteristic addNotifying(String uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(uuid(ACGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        padService.addCharacteristic(c);
        return c;
    }

    private BluetoothGattCharacteristic addWritable(String uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        padService.addCharacteristic(c);
        return c;
    }
}
