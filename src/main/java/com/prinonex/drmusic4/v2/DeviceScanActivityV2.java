/*
 * Shows a list of nearby Bluetooth devices and hands back the one the user picks. It runs in one
 * of two modes, chosen by the "INTENT_PARENT_ACTIVITY" extra. When that extra equals
 * MyListWeightFragment's class name, ICDeviceManager scans and calls back into onScanResult, and
 * the picked ICScanDeviceInfo goes out through EventMgr.post("SCAN", ...). Otherwise a platform LE
 * scan runs for up to 10 seconds, filtered by device name and signal strength, and the pick
 * returns its name and address with result code 501 (502 on cancel). Both modes fill
 * mDevListAdapter, and onDestroy stops both scanners, the pending stop timer and the guide popup.
 */
package com.prinonex.drmusic4.v2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;

import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.DescendingObj;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.SettingVariables;
import com.prinonex.drmusic4.etc.VersionManager;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceScanActivityV2 extends AppCompatActivity implements ICScanDeviceDelegate {

    static Toast gToast;

    /**
     * Lowest signal strength, in dBm, that the platform scan callback accepts; a device heard at
     * -85 is dropped.
     */
    private final int RSSI_RANGE = -80;
    private TextView tv_scan_search;
    private ProgressBar progressBar;
    /**
     * Holds the caller's class name from the intent, or "" when absent, so the equals checks that
     * pick the mode never see null.
     */
    private String parentActivity = "";
    /**
     * Static, so it is shared across instances; showSortPopup dismisses any earlier popup before
     * making a new one, and onDestroy dismisses and clears it.
     */
    static PopupWindow changeSortPopUp;
    SharedPreferences sharedPref;

    /**
     * Called for each ICDeviceManager result in weight mode. Results are merged by MAC address: a
     * known device only gets its RSSI refreshed and a new one is appended. Every entry in _devices
     * is then handed to the adapter again and the list is redrawn.
     */
    @Override
    public void onScanResult(ICScanDeviceInfo scanDeviceInfo) {

        boolean dup = false;
        for(ICScanDeviceInfo dev : _devices){

            // The MAC comparison ignores case, so "AA:BB:..." and "aa:bb:..." count as the same
            // device.
            if(dev.getMacAddr().equalsIgnoreCase(scanDeviceInfo.getMacAddr())){
                dev.setRssi(scanDeviceInfo.getRssi());
                dup = true;
                break;
            }
        }

        if(dup == false) {
            _devices.add(scanDeviceInfo);
        }

        data.clear();
        // The whole list is re-offered, including entries whose RSSI was just updated in place
        // above.
        for(ICScanDeviceInfo dev : _devices){
            mDevListAdapter.addDevice(dev);
        }

        mDevListAdapter.notifyDataSetChanged();
    }

    View view_device_scan_line1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (D)
            Debug.loge(new Exception(), "onCreate");

        // This value decides the scan mode, the cancel behaviour and what a pick returns for the
        // rest of the activity.
        parentActivity = getIntent().getStringExtra("INTENT_PARENT_ACTIVITY");

        if (parentActivity == null) {
            parentActivity = "";
        }

        if (D)
            Debug.loge(new Exception(), "parentActivity : " + parentActivity);

        // Window features must be requested before setContentView, or the platform throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_activity_device_scan);

        // Binding needs the content view to be set already; InitialVariables then also looks up
        // the divider line, which has no @BindView.
        ButterKnife.bind(this);

        // Touching outside the window doesn't close it, so the screen is left only through cancel,
        // a pick or back.
        setFinishOnTouchOutside(false);

        InitialVariables();
        InitialFontSetting();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so on first use the guide popup shows; the layout listener then stores
        // false.
        boolean checkGuideV2 = sharedPref.getBoolean(SettingVariables.KEY_SHOW_GUIDE_DEVICE_SCAN_V2, true);

        //툴바
        final Toolbar basetoolbar = (Toolbar) findViewById(R.id.basetoolbar);

        //최상단 네비게이션바 텍스트
        TextView toolbarText = (TextView) basetoolbar.findViewById(R.id.tv_toolbar_title);

        // In platform mode, cancel stops a running LE scan and returns 502 with no data. In weight
        // mode it stops the ICDeviceManager scan and finishes without setting a result.
        ll_device_scan_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!parentActivity.equals(MyListWeightFragment.class.getName())) {
                    if (mScanning) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    }
                    setResult(502);
                    finish();
                }
                else {
                    ICDeviceManager.shared().stopScan();
                    finish();
                }
            }
        });

        // The popup needs the divider's on-screen position, which is only known after layout, so a
        // one-shot global layout listener waits for it.
        ViewTreeObserver vto = view_device_scan_line1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] p = new int[2];
                view_device_scan_line1.getLocationOnScreen(p);
                if(parentActivity.equals(MyListWeightFragment.class.getName()) || checkGuideV2 == false) {

                } else {
                    // The anchor is the line's left edge minus its width, and its bottom minus 5
                    // dp. Example: line at x=300, width 200, y=400, height 2, density 3 gives the
                    // point (100, 387).
                    showSortPopup(DeviceScanActivityV2.this, new Point(p[0] - view_device_scan_line1.getMeasuredWidth(), p[1] + view_device_scan_line1.getMeasuredHeight() - getDptoPixel(5.0f)));
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(SettingVariables.KEY_SHOW_GUIDE_DEVICE_SCAN_V2, false);
                    editor.apply();
                }
                // Removing the listener after its first call keeps the popup and the preference
                // write to a single occurrence per activity creation.
                view_device_scan_line1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        final Toolbar.LayoutParams lp;
        lp = new Toolbar.LayoutParams(Gravity.RIGHT);

        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(lp);

        //BLE
        mHandler = new Handler();

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is used only in platform mode, for starting and stopping the LE scan.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        lv_ble = (ListView) findViewById(R.id.lv_ble);

        // The adapter receives "scale" in weight mode and "xpad" otherwise.
        String parent= "scale";
        if (parentActivity.equals(MyListWeightFragment.class.getName())) {

        }
        else {
            parent = "xpad";
        }

        mDevListAdapter = new DeviceListAdapterV2(DeviceScanActivityV2.this, parent);
        lv_ble.setAdapter(mDevListAdapter);

        // In weight mode this activity is the delegate, so results arrive in onScanResult; in
        // platform mode they arrive in mLeScanCallback.
        if (!parentActivity.equals(MyListWeightFragment.class.getName())) {

            scanLeDevice(true);
        }
        else
        {
            ICDeviceManager.shared().scanDevice(DeviceScanActivityV2.this);

        }

        mDevListAdapter.clear();
        mDevListAdapter.notifyDataSetChanged();

        //검색된 BLE아이템 클릭하면 이동한다
        lv_ble.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                Log.e("BJH","onItemClick parentActivity : " + parentActivity);
                Log.e("BJH","name : " + MyListWeightFragment.class.getName());

                // Platform mode: stop the scan, then return the chosen device's name and address
                // with result 501 and an empty DEVICE_TAG.
                if (!parentActivity.equals(MyListWeightFragment.class.getName())) {
                    if (D)
                        Debug.loge(new Exception(), "lv_ble.setOnItemClickListener count : " + mDevListAdapter.getCount());

                    if (mScanning) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    }

                    // The cast matches the mode: platform scans put btDeviceInfo items in the
                    // adapter, while weight mode puts ICScanDeviceInfo items there (cast below).
                    btDeviceInfo device = (btDeviceInfo) mDevListAdapter.getItem(position);

                    Intent intent = new Intent();
                    intent.putExtra("DEVICE_NAME", device.getDevice().getName());
                    intent.putExtra("DEVICE_ADDRESS", device.getDevice().getAddress());
                    intent.putExtra("DEVICE_TAG", "");
                    setResult(501, intent);

                    finish();
                }
                else {
                    Log.e("BJH","onItemClick");
                    ICDeviceManager.shared().stopScan();

                    // Delivers the pick to whatever callback is registered under "SCAN"; if none
                    // is registered, post does nothing and the pick is not passed on.
                    EventMgr.post("SCAN", (ICScanDeviceInfo) mDevListAdapter.getItem(position));

                    Log.e("BJH","onItemClick SCAN : ");


                    finish();
                }


            }
        });

    }



    /**
     * Toggles the action bar's custom view instead of a progress indicator; does nothing when
     * there is no action bar or no custom view.
     */
    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        if(getSupportActionBar()!=null && getSupportActionBar().getCustomView()!=null){
            getSupportActionBar().getCustomView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * False, so every Debug.loge call guarded by D is skipped.
     */
    private boolean D = false ;

    private DeviceListAdapterV2 mDevListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    /**
     * Platform scan length in milliseconds (10 s) before the delayed runnable stops it.
     */
    private static final long SCAN_PERIOD = 10000;

    ListView lv_ble;

    /**
     * Weight-mode results, one entry per MAC address, built up by onScanResult.
     */
    ArrayList<ICScanDeviceInfo> _devices = new ArrayList<ICScanDeviceInfo>();
    private ArrayList<String> data = new ArrayList<String>();

    /**
     * With true, schedules a stop after SCAN_PERIOD, starts the LE scan and shows progress. With
     * false, it only clears mScanning and hides progress; it does not call stopLeScan, so callers
     * stop the scan themselves first.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable(){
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

        }
        else {
            mScanning = false;
            progressBar.setVisibility(View.INVISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        }
        invalidateOptionsMenu();
    }

    /**
     * Scan results arrive off the main thread, so each one is moved onto the UI thread before it
     * touches the adapter.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        String strDeviceName = device.getName();
                        if (strDeviceName != null && strDeviceName.length() > 0) {
                            // Example: rssi -79 passes and -81 is ignored.
                            if(rssi >= RSSI_RANGE){

                                // Only devices whose advertised name matches one of the three
                                // VersionManager names are listed.
                                if (device.getName().equals(VersionManager.DR_MUSIC_4) || device.getName().equals(VersionManager.DR_MUSIC_EMS) || device.getName().equals(VersionManager.X_PAD_EMS))
                                {
                                    btDeviceInfo btDevice = new btDeviceInfo();
                                    btDevice.setDevice(device);
                                    btDevice.setRssi(rssi);

                                    // The adapter's backing list is sorted in place and redrawn
                                    // only when addDevice reports a change.
                                    if (mDevListAdapter.addDevice(btDevice)) {

                                        //내림차순 sort - 신호 센 순서
                                        DescendingObj comp = new DescendingObj();
                                        Collections.sort(mDevListAdapter.getBleArray(), comp);
                                        mDevListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                return;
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
        if (D)
            Debug.loge(new Exception(), "onDestory()");

        // Clears this shared flag while the activity is being destroyed.
        G.SHOW_SCANACTIVITY = false;

        // Both scanners are stopped whichever mode was used, and the pending stop timer is
        // dropped; scanLeDevice(false) then resets the platform-scan state.
        if (mScanning) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);

        ICDeviceManager.shared().stopScan();

        if (changeSortPopUp != null) {
            changeSortPopUp.dismiss();
            changeSortPopUp = null;
        }
    }

    /**
     * Must run after setContentView; view_device_scan_line1 is found only here and is needed by
     * the layout listener.
     */
    private void InitialVariables() {
        view_device_scan_line1 = findViewById(R.id.view_device_scan_line1);
        tv_popupCancel = (TextView)findViewById(R.id.tv_popupCancel);
        ll_device_scan_cancel = (LinearLayout)findViewById(R.id.ll_device_scan_cancel);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
    }

    private void InitialFontSetting() {
        Drmusic4Application app = Drmusic4Application.getDrmusic4Application(getBaseContext());
        app.setFontNanumSquareEBToView(tv_popupCancel);
        app.setFontNanumSquareBToView(tv_toolbar_title);
    }

    /**
     * Builds the guide popup at screen point p. Any intercepted touch, or a tap on its background,
     * text, hand image or close button, dismisses it.
     */
    private void showSortPopup(Activity context, Point p) {
        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.v2_popup_devicescan, null);

        // Creating the PopupWindow
        if (changeSortPopUp != null) {
            changeSortPopUp.dismiss();
            changeSortPopUp = null;
        }

        changeSortPopUp = new PopupWindow(context);
        changeSortPopUp.setContentView(layout);
        changeSortPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setTouchable(true);
        changeSortPopUp.setOutsideTouchable(true);
        // Returning false lets the touch continue to the popup's views after dismiss has been
        // called.
        changeSortPopUp.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                changeSortPopUp.dismiss();
                return false;
            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                changeSortPopUp.dismiss();
                return false;
            }
        });
        // A non-null background is what lets outside touches reach the popup on older platform
        // versions, so setOutsideTouchable takes effect.
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.rl_popupwindow_main);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });




        Log.e("BJH", "p.x : " + p.x + ", p.y : " + p.y);
        // Displaying the popup at the specified location.
        changeSortPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y);
        TextView dragDesc = (TextView) layout.findViewById(R.id.tv_popup_drag_desc);

        Drmusic4Application.getDrmusic4Application(DeviceScanActivityV2.this).setFontNanumSquareBToView(dragDesc);

        dragDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        ImageView imgDrag = (ImageView)layout.findViewById(R.id.iv_popup_hand_image);
        imgDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });

        ImageView xBtn = (ImageView) layout.findViewById(R.id.iv_btn_close);
        xBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });
    }
    @BindView(R.id.tv_popupCancel)
    TextView tv_popupCancel;

    @BindView(R.id.ll_device_scan_cancel)
    LinearLayout ll_device_scan_cancel;

    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;

    /**
     * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
     * truncating; 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
     */
    public int getDptoPixel(float dp){
        Resources r = getBaseContext().getResources();
        return  (int)(dp * r.getDisplayMetrics().density + 0.5f);
    }
}
