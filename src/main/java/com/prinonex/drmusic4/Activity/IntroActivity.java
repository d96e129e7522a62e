/*
 * Shows a splash screen, asks for the microphone, fine location and external storage read
 * permissions, and then opens the next screen. onCreate optionally logs every stored preference,
 * starts the permission request and reads the INTENT_PARAM_GENDER extra. When all permissions are
 * granted, MSG_SHOW_TIMER is queued on LoopHandler with a 3000 ms delay. When it fires,
 * openGuidePage either opens SSelectActivityV2 or stores the gender and finishes. If a permission
 * is denied, the denial is only logged and the activity stays open.
 */
package com.prinonex.drmusic4.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.SettingVariables;
import com.prinonex.drmusic4.v2.SSelectActivityV2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntroActivity extends AppCompatActivity {

    private static final String TAG = IntroActivity.class.getSimpleName();

    public static final int MSG_SHOW_TIMER = 1001;

    /**
     * Created when the instance is built, before onCreate, so it is ready when the permission
     * listener queues a message.
     */
    private final LoopHandler mLoopHandler = new LoopHandler(this);

    SharedPreferences sharedPref;

    private boolean D = false;

    String param_gender =  "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, ?> maps = sharedPref.getAll();
        Iterator<String> iter = maps.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        // Builds one line per preference key and logs it only when D is true. The builder is reset
        // after each key so each line holds a single key.
        while (iter.hasNext()) {
            String key = iter.next();

            sb.append("key : " + key + " value : ");
            Object obj = sharedPref.getAll().get(key);

            if (obj instanceof Boolean) {
                sb.append(obj);
            } else if (obj instanceof String) {
                sb.append(obj);
            } else {
                sb.append(obj);
            }

            if(D) Log.e(TAG, sb.toString());
            sb = new StringBuilder();
        }
        // The extra is read after this call. The delayed message cannot run while onCreate is
        // still executing, so param_gender is set before openGuidePage reads it.
        requestTedPermission();

        param_gender = getIntent().getStringExtra("INTENT_PARAM_GENDER");
        if(param_gender == null) {
            param_gender =  "";
        }
    }

    private void requestTedPermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if(D) Log.d(TAG, "모든 권한이 승인 되어 있습니다.");
                // Waits 3 seconds before leaving the splash screen; the wait is only queued once
                // every permission has been granted.
                mLoopHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMER, 3000);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // A denial only logs, so nothing is queued and the splash screen stays on screen.
                if(D) Log.d(TAG, "권한 승인 거부 되었습니다.["+ deniedPermissions.toString()+"]");
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(R.string.permission_rationale_msg)
                .setDeniedMessage(R.string.permission_denied_msg)
                .setPermissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }


    /**
     * An empty or unknown extra opens SSelectActivityV2. "male" or "female" stores the gender in
     * BluetoothDataSingleton and finishes without starting another activity here.
     */
    private void openGuidePage() {

        // showGuide is read and logged but does not choose the branch taken below.
        boolean showGuide = sharedPref.getBoolean(SettingVariables.KEY_SHOW_GUIDE, true);
        if(D) Log.e(TAG, "openGuidePage() : " + showGuide);

        if(param_gender.length() == 0) {
            startActivity(new Intent(IntroActivity.this, SSelectActivityV2.class));
            finish();
        }
        else {
            GenderType type = GenderType.MAN;
            if(param_gender.equals("male")) {
                type = GenderType.MAN;
            }
            else if(param_gender.equals("female")) {
                type = GenderType.WOMAN;
            }
            else {
               startActivity(new Intent(IntroActivity.this, SSelectActivityV2.class));
                finish();
                return;
            }

            if(D) Log.e("DEV", "select gender : " + type);
            BluetoothDataSingleton.getInstance().setmGender(type);
            finish();
        }
    }

    /**
     * Empty, so the back key cannot close the splash screen while it waits.
     */
    @Override
    public void onBackPressed() {

    }

    private void handleMessageLoop(Message msg) {

        switch (msg.what) {

            case MSG_SHOW_TIMER:
            {
                if(D) Log.e("DEV", "IntroActivity MSG_SHOW_TIMER ");
                openGuidePage();
                // Drops any other MSG_SHOW_TIMER still queued, so openGuidePage runs once even if
                // the grant callback fires more than once.
                mLoopHandler.removeMessages(MSG_SHOW_TIMER);
            }
            break;
            default:
                if(D) Log.e("DEV", "IntroActivity handleMessageLoop default :  " + msg.what);
                break;
        }
    }

    class LoopHandler extends Handler {

        /**
         * Holds the activity weakly. If the activity has been collected, handleMessage drops the
         * message instead of calling into it.
         */
        private final WeakReference<IntroActivity> mActivity;
        LoopHandler(IntroActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IntroActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessageLoop(msg);
            }
        }
    }
}
