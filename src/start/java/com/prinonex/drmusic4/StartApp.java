package com.prinonex.drmusic4;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as a phone's launcher does it: the MAIN/LAUNCHER intent goes to the manifest's
 * launcher activity with the permissions granted; the main looper runs; every activity the app starts is created in
 * turn (the host's part), until nothing more starts. Prints the activities in order and the texts of the screen on
 * top, and writes target/start-screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<Activity> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the phone's part: the manifest requires Bluetooth LE, so the device running the app has it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        for (ServiceInfo service : info.services) {
            // the system's part: a bound service is created and its binder handed to whoever binds it
            Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
            Service created = Robolectric.setupService(type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), created.onBind(new Intent(app, type)));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int round = 0; round < 20 && runOnce(); round++) { }
        Activity top = null;
        for (Activity a : opened) if (!a.isFinishing() && !a.isDestroyed()) top = a;
        if (top == null) { System.out.println("no screen open"); return; }
        System.out.println("screen on top: " + top.getClass().getName());
        if (ShadowToast.shownToastCount() > 0) System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        View decor = top.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("java.io.tmpdir"), "start-screen.png"); // the build directory (pom)
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("asked outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("opened: " + type.getName());
        opened.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Runs the looper a few seconds, then opens what was started and hands results back; true if anything moved. */
    private boolean runOnce() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        boolean moved = false;
        for (Activity a : new ArrayList<>(opened)) {
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) started.add(0, next); // handed out newest first
            for (Intent next : started) open(next);
            moved |= !started.isEmpty();
        }
        return moved;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
