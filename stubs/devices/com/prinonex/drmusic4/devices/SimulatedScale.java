// A stand-in for a BLE weighing scale (a device), on Robolectric's Bluetooth shadows; see the class comment.
package com.prinonex.drmusic4.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for a weighing scale, on Robolectric's Bluetooth shadows (test class path only). It
 * speaks the packet format of the cn.galvilio.icbleprotocol stand-in: [type][n][payload][xor].
 * <p>
 * A connect scale advertises service FFB0 and, once the app opens a GATT connection, serves FFB1
 * (write) and FFB2 (notify): it acknowledges each command with 0xCC {cmd, 1} (and the point-info
 * command 5 with 0x05) and notifies the readings of a weighing. A broadcast scale advertises its
 * readings in manufacturer data [0xFF 0xFF][kind][packet], each reading a few times as a real
 * scale repeats its adverts. A weighing: live readings (0xCE), a stable one (0xCA), then the
 * impedance (0xCB, type 0xFD, state 1, adc); weights in grams at one decimal of kg, unit kg. The
 * kind: 1 plain, 2 BM02 (the same packets in 8-byte pieces at bytes 12 to 19 of the
 * manufacturer data, each piece advertised once), 3 BM15 (packet 0x01 of state 0 live, 1 stable,
 * 2 impedance).
 */
public class SimulatedScale {
    private static final UUID SERVICE = UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String address;
    /** 0 a connect scale, else the broadcast kind. */
    private final int kind;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify;
    private final List<byte[]> commands = new CopyOnWriteArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    /** What a broadcast scale advertises now: 0 kg until someone steps on it. */
    private byte[] advertised;

    public SimulatedScale(String name, String address, boolean broadcast) {
        this(name, address, broadcast ? 1 : 0);
    }

    public SimulatedScale(String name, String address, int kind) {
        this.name = name;
        this.address = address;
        this.kind = kind;
        advertised = kind == 2 ? new byte[17] : kind == 3 ? bm15(0, 0, 0) : weightPacket(0xCE, 0);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    public String getAddress() {
        return address;
    }

    /** The commands the app wrote, oldest first (byte 0 is the command). */
    public List<byte[]> getCommands() {
        return commands;
    }

    /** One advertisement, seen by every LE scan running on the default adapter. */
    public void advertise() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        if (kind > 0) {
            record.write(advertised.length + 4);
            record.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) kind}, 0, 4);
            record.write(advertised, 0, advertised.length);
        } else {
            record.write(new byte[]{3, 0x03, (byte) 0xB0, (byte) 0xFF}, 0, 4);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -50, 0);
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A live (unstable) reading. */
    public void live(double kg) {
        send(kind == 3 ? bm15(0, kg, 0) : weightPacket(0xCE, kg));
    }

    /** A live reading with the temperature (0xA9); not on a BM15 scale. */
    public void liveWithTemperature(double kg) {
        send(weightPacket(0xA9, kg));
    }

    /** The stable reading alone, as from a scale that measures no impedance. */
    public void stable(double kg) {
        send(kind == 3 ? bm15(1, kg, 0) : weightPacket(0xCA, kg));
    }

    /** The stable reading, then the impedance measured with it. */
    public void stable(double kg, int adc) {
        stable(kg);
        send(kind == 3 ? bm15(2, kg, adc) : packet(0xCB, 0xFD, 0x00, 1, 0, adc & 0xff, adc >> 8));
    }

    private void send(byte[] packet) {
        if (kind == 2) {
            for (int i = 0; i < packet.length; i += 8) {
                advertised = new byte[17];
                System.arraycopy(packet, i, advertised, 9, Math.min(8, packet.length - i));
                advertise();
            }
            advertised = new byte[17];
        } else if (kind > 0) {
            advertised = packet;
            for (int i = 0; i < 3; i++) {
                advertise();
            }
        } else {
            notifyApp(packet);
        }
    }

    private static byte[] weightPacket(int type, double kg) {
        int grams = (int) Math.round(kg * 1000);
        return packet(type, grams & 0xff, grams >> 8 & 0xff, grams >> 16 & 0xff, 1, 0, 0, 0, 0, 0, 0);
    }

    private static byte[] bm15(int state, double kg, int adc) {
        int grams = (int) Math.round(kg * 1000);
        return packet(0x01, state, grams & 0xff, grams >> 8 & 0xff, grams >> 16 & 0xff, 1, 0, 0, 0, adc & 0xff, adc >> 8);
    }

    private static byte[] packet(int type, int... payload) {
        byte[] packet = new byte[payload.length + 3];
        packet[0] = (byte) type;
        packet[1] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            packet[i + 2] = (byte) payload[i];
        }
        for (int i = 0; i < packet.length - 1; i++) {
            packet[packet.length - 1] ^= packet[i];
        }
        return packet;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new ScaleSide());
        // The link comes up a moment later, after connectGatt has returned to the app.
        main.post(newGatt::connect);
    }

    private void answer(byte[] command) {
        int cmd = command[0] & 0xff;
        if (cmd == 5) {
            notifyApp(packet(0x05, 1, 1, 1, 1));
        } else {
            notifyApp(packet(0xCC, cmd, 1));
        }
    }

    private void notifyApp(byte[] packet) {
        BluetoothGattDescriptor cccd = notify.getDescriptor(CLIENT_CONFIG);
        if (gatt == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        notify.setValue(packet);
        appCallback.onCharacteristicChanged(gatt, notify);
    }

    /** Sees the app's writes on their way to its own callback; the rest passes straight through. */
    private class ScaleSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            appCallback.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] command = c.getValue().clone();
            commands.add(command);
            appCallback.onCharacteristicWrite(g, c, status);
            main.post(() -> answer(command));
        }
    }
}
