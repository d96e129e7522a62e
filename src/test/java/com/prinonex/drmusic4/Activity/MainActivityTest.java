package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.PadRig;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.devices.SimulatedPad;
import com.prinonex.drmusic4.etc.VersionManager;
import com.prinonex.drmusic4.v2.MainActivityV2;
import com.prinonex.drmusic4.v2.SSelectActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J1 start and J16's pairing path on the older home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensV2HomeThenIntroThenGenderScreen() {
        PadRig rig = new PadRig();
        Intent launcher = rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        PadRig.idle();
        // getNextStartedActivity hands out the latest first: the first started is the v2 home,
        // IntroActivity comes after it (a battery-optimisation prompt may come between).
        List<String> started = new ArrayList<>();
        Intent intro = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            started.add(0, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
            if (started.get(0).equals(IntroActivity.class.getName())) intro = i;
        }
        assertEquals(MainActivityV2.class.getName(), started.get(0));
        assertEquals(IntroActivity.class.getName(), started.get(started.size() - 1));

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent gender = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(SSelectActivityV2.class.getName(), gender.getComponent().getClassName());
        assertTrue(introActivity.isFinishing());

        SSelectActivityV2 sselect = Robolectric.buildActivity(SSelectActivityV2.class, gender).setup().get();
        PadRig.idle();
        sselect.findViewById(R.id.ll_v2_sselect_woman).performClick();
        PadRig.idle();
        assertEquals(GenderType.WOMAN, BluetoothDataSingleton.getInstance().getmGender());
        assertTrue(sselect.isFinishing()); // back onto the v2 home
    }

    @Test
    public void redRingPairsPadWithRedColour() throws Exception {
        new PadRig();
        SimulatedPad pad = new SimulatedPad(VersionManager.DR_MUSIC_4, "00:11:22:33:44:77", -50);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PadRig.idle();

        main.findViewById(R.id.iv_deviceBtn3).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, 501, new Intent()
                .putExtra("DEVICE_NAME", VersionManager.DR_MUSIC_4).putExtra("DEVICE_ADDRESS", pad.getAddress()));

        BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(0);
        assertTrue(PadRig.runUntil(() -> pad.getToken() != null && pad.getToken().equals(bdi.getPrivateKey())));
        assertEquals("RED", bdi.getStrTag());
        assertEquals("229,57,53", pad.getColor());
        assertEquals(VersionManager.DR_MUSIC_4, bdi.getDeviceInfo().getModel());
    }
}
