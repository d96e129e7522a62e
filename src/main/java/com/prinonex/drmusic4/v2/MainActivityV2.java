package com.prinonex.drmusic4.v2;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.DeviceColorType;

/**
 * v2 home, started by MainActivity on every creation. It only opens the v2 screens that nothing
 * else starts: pad scan, program select, history, weight and settings. A pad picked in the scan
 * is put in the first free slot and connected through BluetoothLeService; the handshake that
 * follows (colour, serial, date key) runs in MainActivity's receiver, which stays registered
 * underneath this screen. Here the pad only gets its colour tag and, from the user, its body
 * part (BuwiTypeV2), which the dashboard needs to drive it.
 */
public class MainActivityV2 extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivityV2";

    private static final int REQUEST_CODE_MAINACTIVITYV2_TO_DEVICESCANACTIVITYV2 = 579;
    private static final int RESPONSE_CODE_DEVICESCANACTIVITY_TO_MAINACTIVITY = 501;

    private BluetoothLeService mBluetoothLeService;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_main);

        findViewById(R.id.btn_main_v2_scan).setOnClickListener(this);
        findViewById(R.id.btn_main_v2_program).setOnClickListener(this);
        findViewById(R.id.btn_main_v2_mylist).setOnClickListener(this);
        findViewById(R.id.btn_main_v2_weight).setOnClickListener(this);
        findViewById(R.id.btn_main_v2_settings).setOnClickListener(this);

        // The same service instance MainActivity bound and initialized.
        bindService(new Intent(getBaseContext(), BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_main_v2_scan:
                // Any parent other than MyListWeightFragment selects the pad mode of the scan.
                intent = new Intent(this, DeviceScanActivityV2.class);
                intent.putExtra("INTENT_PARENT_ACTIVITY", getClass().getName());
                startActivityForResult(intent, REQUEST_CODE_MAINACTIVITYV2_TO_DEVICESCANACTIVITYV2);
                break;
            case R.id.btn_main_v2_program:
                startActivity(new Intent(this, ProgramSelectActivityV2.class));
                break;
            case R.id.btn_main_v2_mylist:
                intent = new Intent(this, MyListActivityV2Kotlin.class);
                intent.putExtra("menutype", 1);
                startActivity(intent);
                break;
            case R.id.btn_main_v2_weight:
                intent = new Intent(this, MyListActivityV2Kotlin.class);
                intent.putExtra("menutype", 0);
                startActivity(intent);
                break;
            case R.id.btn_main_v2_settings:
                startActivity(new Intent(this, SettingsActivityV2.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MAINACTIVITYV2_TO_DEVICESCANACTIVITYV2
                && resultCode == RESPONSE_CODE_DEVICESCANACTIVITY_TO_MAINACTIVITY) {
            connectDevice(data.getStringExtra("DEVICE_NAME"), data.getStringExtra("DEVICE_ADDRESS"));
        }
    }

    /**
     * Takes the first free slot, as MainActivity does. A failed connect gives the slot back.
     */
    private void connectDevice(String deviceName, String deviceAddress) {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for (int i = 0; i < bdi.length; i++) {
            if (!bdi[i].isBBluetoothEnable()) {
                // The colour tag names the pad in MainActivity's handshake (C,r,g,b), its
                // disconnect handling and VerInfoActivity; slot i takes colour i, the colour of
                // the dashboard's ring i.
                String strTag = DeviceColorType.values()[i].name();
                bdi[i].setBBluetoothEnable(true);
                bdi[i].getDeviceInfo().setName(deviceName);
                bdi[i].getDeviceInfo().setAddress(deviceAddress);
                if (mBluetoothLeService != null && mBluetoothLeService.connect(deviceAddress)) {
                    bdi[i].resetPrivateKey();
                    bdi[i].setStrTag(strTag);
                    showBuwiTypeDialog(bdi[i]);
                    return;
                }
                Log.e(TAG, "connect failed : " + deviceAddress);
                bdi[i].setBBluetoothEnable(false);
                Toast.makeText(this, R.string.not_connecting, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * The list holds the body parts in BuwiTypeV2 order without NONE, so item n is type n + 1.
     */
    private void showBuwiTypeDialog(final BluetoothDeviceInfo bdi) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.v2_main_buwi_title)
                .setItems(R.array.v2_buwi_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bdi.setBuwiTypeV2(BuwiTypeV2.values()[which + 1]);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }
}
