package com.prinonex.drmusic4.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.prinonex.drmusic4.Activity.MainActivity;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Service.ForegroundServiceXPAD;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.VersionManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Two simulated pads paired through the v2 home as a user pairs them (scan, pick, body part,
 * handshake run by MainActivity underneath), pad 0 on the abs and pad 1 on the left biceps, and
 * the timer service bound for real. Tests read what each pad received after its handshake.
 */
public class DashboardRig extends PadRig {
    final SimulatedPad[] pads = {new SimulatedPad(VersionManager.X_PAD_EMS, "00:11:22:33:44:01", -50),
            new SimulatedPad(VersionManager.X_PAD_EMS, "00:11:22:33:44:02", -50)};
    private final int[] seen = new int[2];
    final ForegroundServiceXPAD timerService;

    public DashboardRig() throws InterruptedException {
        BluetoothDataSingleton.getInstance().setmGender(GenderType.MAN);
        G.TFLAG = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        MainActivityV2 home = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        idle();
        pair(home, 0, BuwiTypeV2.FRONT_ABS);
        pair(home, 1, BuwiTypeV2.FRONT_LEFT_BICEPS);
        timerService = Robolectric.setupService(ForegroundServiceXPAD.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ForegroundServiceXPAD.class),
                new ComponentName(app, ForegroundServiceXPAD.class), timerService.onBind(null));
    }

    private void pair(MainActivityV2 home, int n, BuwiTypeV2 part) throws InterruptedException {
        home.findViewById(R.id.btn_main_v2_scan).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        DeviceScanActivityV2 scan = Robolectric.buildActivity(DeviceScanActivityV2.class, scanIntent).setup().get();
        pads[n].advertise();
        idle();
        scan.lv_ble.performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(part.ordinal() - 1);
        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(n);
        if (!runUntil(() -> pads[n].getToken() != null && pads[n].getToken().equals(bdi.getPrivateKey()))) {
            throw new AssertionError("pad " + n + " not paired");
        }
        seen[n] = pads[n].getCommands().size();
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

    /**
     * The next command pad n receives that starts with prefix, passing over the others it
     * received before it; null if none comes within 10 s.
     */
    String next(int n, String prefix) throws InterruptedException {
        String[] found = {null};
        runUntil(() -> {
            List<String> c = pads[n].getCommands();
            while (found[0] == null && seen[n] < c.size()) {
                String s = c.get(seen[n]++);
                if (s.startsWith(prefix)) found[0] = s;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Music-sync bytes pad n received on its data characteristic, as the hex the app wrote. */
    List<String> sync(int n) {
        List<String> out = new ArrayList<>();
        for (byte[] b : pads[n].getMusicSync()) {
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02X", x));
            out.add(sb.toString());
        }
        return out;
    }

    /** Lets the dashboard's 1 s timer tick once. */
    static void tick() throws InterruptedException {
        Thread.sleep(1100);
        idle();
    }
}
