package com.prinonex.drmusic4.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Service.ForegroundServiceXPAD;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.EncryptCustom;
import com.prinonex.drmusic4.etc.G;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Two pads in slots 0 and 1 as pairing and the D handshake leave them (enabled, connected, body
 * part set, key from the pad), the BLE service the dashboard binds (it keeps what the app writes
 * to each pad, per write type), and the timer service bound for real.
 */
public class DashboardRig {
    static final String KEY = "0007E801";

    public static class RecordingLeService extends BluetoothLeService {
        final List<String> writes = new ArrayList<>();

        @Override
        public void writeCharacteristic(BluetoothDeviceInfo bdi, int writeType, String data) {
            writes.add(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfoIndex(bdi) + ":" + writeType + ":" + data);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final RecordingLeService le;
    final ForegroundServiceXPAD timerService;

    public DashboardRig() {
        BluetoothDataSingleton s = BluetoothDataSingleton.getInstance();
        s.setmGender(GenderType.MAN);
        s.setBluetoothDeviceInfos(new BluetoothDeviceInfo[]{new BluetoothDeviceInfo(), new BluetoothDeviceInfo(), new BluetoothDeviceInfo()});
        pad(0, "00:11:22:33:44:01", BuwiTypeV2.FRONT_ABS);
        pad(1, "00:11:22:33:44:02", BuwiTypeV2.FRONT_LEFT_BICEPS);
        G.TFLAG = false;
        le = Robolectric.setupService(RecordingLeService.class);
        timerService = Robolectric.setupService(ForegroundServiceXPAD.class);
        ShadowApplication sa = shadowOf(app);
        sa.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), le.onBind(null));
        sa.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ForegroundServiceXPAD.class),
                new ComponentName(app, ForegroundServiceXPAD.class), timerService.onBind(null));
    }

    private void pad(int slot, String address, BuwiTypeV2 type) {
        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[slot];
        bdi.setBBluetoothEnable(true);
        bdi.getDeviceInfo().setAddress(address);
        bdi.setMConnected(BluetoothProfile.STATE_CONNECTED);
        bdi.setBuwiTypeV2(type);
        bdi.setPrivateKey(KEY);
        bdi.setMBluetoothGatt(ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)));
    }

    ActivityController<DashBoardActivityV2> dashboard(String programId) {
        Intent intent = new Intent(app, DashBoardActivityV2.class).putExtra("KEY_PROGRAM_ID", programId);
        ActivityController<DashBoardActivityV2> c = Robolectric.buildActivity(DashBoardActivityV2.class, intent).setup();
        OPEN.add(c);
        idle();
        return c;
    }

    private static final List<ActivityController<DashBoardActivityV2>> OPEN = new ArrayList<>();

    /** Destroys the dashboards a test opened, so their 1 s timers stop before the next test. */
    static void closeAll() {
        for (ActivityController<DashBoardActivityV2> c : OPEN) c.destroy();
        OPEN.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Writes of one type (0 command, 1 music-sync data) to the pad in a slot, in order. */
    List<String> writes(int slot, int type) {
        List<String> out = new ArrayList<>();
        for (String w : le.writes) {
            if (w.startsWith(slot + ":" + type + ":")) out.add(w.substring(4));
        }
        return out;
    }

    /** A notification from the pad in a slot, as BluetoothLeService broadcasts it. */
    void notifyFromPad(int slot, int notify, String text) {
        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[slot];
        app.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE).setPackage(app.getPackageName())
                .putExtra(BluetoothLeService.EXTRA_ARRAY_ORDINAL, slot)
                .putExtra(BluetoothLeService.EXTRA_BUWI, bdi.getBuwiTypeV2().ordinal())
                .putExtra(BluetoothLeService.EXTRA_NOTIFY, notify)
                .putExtra(BluetoothLeService.EXTRA_DATA, new EncryptCustom().encryptData(text, KEY)));
        idle();
    }

    /** Lets the dashboard's 1 s timer tick once. */
    static void tick() throws InterruptedException {
        Thread.sleep(1100);
        idle();
    }
}
