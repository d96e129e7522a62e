/*
 * Lets the user pick one nearby Bluetooth LE device and hands its name and address back to the
 * calling activity as a result. onCreate starts a ten second LE scan through scanLeDevice. Each
 * scan result is posted to the UI thread, where mLeScanCallback filters it by signal strength and
 * name and adds it to DeviceListAdapter. Tapping a row or the cancel area stops any running scan
 * before finishing, with result code 501 plus device extras for a choice and 502 for a cancel.
 * onDestroy clears G.SHOW_SCANACTIVITY and calls scanLeDevice(false).
 */
package com.prinonex.drmusic4.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.adpater.DeviceListAdapter;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.DescendingObj;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.VersionManager;

import java.util.Collections;

public class DeviceScanActivity extends AppCompatActivity {

    /**
     * Debug switch; while false, none of the Debug.loge calls here run.
     */
    private boolean D = false;
    private Handler mHandler;
    /**
     * Scan length in milliseconds, so the posted stop runs 10 seconds after scanLeDevice(true).
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBluetoothAdapter;
    private DeviceListAdapter mDevListAdapter;
    ListView lv_ble;
    /**
     * True between a scan start and its stop, and read by both click handlers so they call
     * stopLeScan only while a scan is running.
     */
    private boolean mScanning;
    private ProgressBar progressBar;
    private TextView tv_scan_search;

    /**
     * Weakest RSSI in dBm that is still listed: a result at -85 is dropped and one at -70 is kept.
     */
    private final int RSSI_RANGE = -80;

    @BindView(R.id.ll_device_scan_cancel)
    LinearLayout ll_device_scan_cancel;

    @BindView(R.id.tv_popupCancel)
    TextView tv_popupCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (D) Debug.loge(new Exception(), "onCreate");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_scan);
        ButterKnife.bind(this);

        setFinishOnTouchOutside(false);

        Toolbar basetoolbar = (Toolbar) findViewById(R.id.basetoolbar);
        TextView toolbar_title = (TextView) basetoolbar.findViewById(R.id.tv_toolbar_title);
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareRToView(toolbar_title);
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFallingSkyFontToView(tv_popupCancel);

        ll_device_scan_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan that already ended on its timer has set mScanning to false, so stopLeScan
                // is not called a second time.
                if (mScanning) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }

                // 502 tells the caller that no device was chosen, unlike 501 for a selection.
                setResult(502);
                finish();
            }
        });

        /**
         * 상태바 작업
         */
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Gravity.RIGHT);
        // The spinner is built in code with right gravity toolbar layout parameters and starts
        // hidden; scanLeDevice shows and hides it.
        progressBar = new ProgressBar(this);

        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(layoutParams);
        mHandler = new Handler();

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        lv_ble = (ListView) findViewById(R.id.lv_ble);

        mDevListAdapter = new DeviceListAdapter(DeviceScanActivity.this);
        lv_ble.setAdapter(mDevListAdapter);

        // Scan results reach the adapter through runOnUiThread posts, and those cannot run before
        // onCreate returns, so the clear below only empties the adapter ahead of the first result.
        scanLeDevice(true);

        mDevListAdapter.clear();
        mDevListAdapter.notifyDataSetChanged();

        lv_ble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (D) Debug.loge(new Exception(), "lv_ble.setOnItemClickListener count : " + mDevListAdapter.getCount());
                // The scan is stopped before the result is set so the radio does not keep scanning
                // after this screen closes.
                if (mScanning) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }

                // The caller gets the device name and address, and no BluetoothDevice object.
                btDeviceInfo info = mDevListAdapter.getItem(position);
                Intent devIntent = new Intent();
                devIntent.putExtra("DEVICE_NAME", info.getDevice().getName());
                devIntent.putExtra("DEVICE_ADDRESS", info.getDevice().getAddress());
                devIntent.putExtra("DEVICE_TAG", "");
                setResult(501, devIntent);
                finish();
            }
        });
    }

    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        // Shows or hides the action bar's custom view, and does nothing when there is no action
        // bar or no custom view.
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            getSupportActionBar().getCustomView().setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    /**
     * true starts a scan and posts a stop after SCAN_PERIOD. false stops the scan, drops the
     * pending stop runnables and hides the progress views. Each true call posts its own stop
     * runnable.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    setSupportProgressBarIndeterminateVisibility(false);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            progressBar.setVisibility(View.VISIBLE);
            setSupportProgressBarIndeterminateVisibility(true);
        } else {
            mScanning = false;
            // Passing null removes every pending callback and message on mHandler, including each
            // queued timed stop.
            mHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            progressBar.setVisibility(View.INVISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        }
        invalidateOptionsMenu();
    }

    // Device scan callback.
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // LeScanCallback is invoked off the main thread, so the work moves to the UI thread,
            // where the list adapter may be changed and sorted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        String name = device.getName();
                        // Devices that report no name or an empty one are skipped before the
                        // signal and name checks.
                        if (name != null && name.length() > 0) {

                            if (rssi < RSSI_RANGE)
                                return;

                            // Only devices whose name exactly equals one of the three
                            // VersionManager names pass; any other name is ignored.
                            if (!device.getName().equals(VersionManager.DR_MUSIC_4) &&
                                    !device.getName().equals(VersionManager.DR_MUSIC_EMS) &&
                                    !device.getName().equals(VersionManager.X_PAD_EMS))
                                return;
                            btDeviceInfo info = new btDeviceInfo();
                            info.setDevice(device);
                            info.setRssi(rssi);
                            // Sorting and the list refresh happen only when addDevice returns
                            // true. The backing list from getBleArray is then reordered with
                            // DescendingObj.
                            if (mDevListAdapter.addDevice(info)) {
                                DescendingObj sort = new DescendingObj();
                                Collections.sort(mDevListAdapter.getBleArray(), sort);
                                mDevListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(D) Debug.loge(new Exception(), "onDestory()");

        G.SHOW_SCANACTIVITY = false;

        // Clears every pending timed stop, so none can run after the activity is gone.
        scanLeDevice(false);
    }

}
