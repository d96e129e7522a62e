package com.prinonex.drmusic4.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.CustomAlertDialog;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.ProgramSelectDetailFragment;
import com.prinonex.drmusic4.ProgramSelectFragment;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Service.ForegroundServiceXPAD;
import com.prinonex.drmusic4.adpater.DeviceListAdapter;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.ble.SetBleService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiType;
import com.prinonex.drmusic4.data.DeviceColorType;
import com.prinonex.drmusic4.data.DeviceInfo;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.EncryptCustom;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.OutlineTextView;
import com.prinonex.drmusic4.etc.Util;
import com.prinonex.drmusic4.etc.VersionManager;
import com.prinonex.drmusic4.v2.DashBoardActivityV2;
import com.prinonex.drmusic4.v2.MainActivityV2;

import java.util.Calendar;
import java.util.List;

/**
 * Serves as the touch listener for connected colour buttons and occupied body slots, and as the
 * drag listener for the three body slots. The fragment callback it implements is left empty.
 */
public class MainActivity extends AppCompatActivity implements
        ProgramSelectFragment.OnFragmentInteractionListener
        , ProgramSelectDetailFragment.OnFragmentInteractionListener
        , View.OnTouchListener ,View.OnDragListener{


    public static final boolean FACTORY = false;
    private static final String TAG = "MainActivity";

    /**
     * Gates the extra Debug.loge calls in the dialog helpers, onStop and onRestart; the other
     * Debug.loge calls log whether or not it is set.
     */
    private static final boolean D = true;

    @BindView(R.id.ll_mainview_top)
    LinearLayout ll_mainview_top;
    @BindView(R.id.ll_mainview_bottom)
    LinearLayout ll_mainview_bottom;
    @BindView(R.id.iv_main_to_dashboard)
    ImageView iv_main_to_dashboard;
    @BindView(R.id.iv_main_configuration)
    ImageView iv_main_configuration;

    @BindView(R.id.iv_main_sselect)
    ImageView iv_main_sselect;
    @BindView(R.id.tv_mainProgram)
    TextView tv_mainProgram;
    @BindView(R.id.ll_main_button_program)
    LinearLayout ll_main_button_program;
    @BindView(R.id.ll_mainView)
    LinearLayout ll_mainView;


    @BindView(R.id.deviceButton1)
    FrameLayout fl_deviceButton1;
    @BindView(R.id.deviceButton2)
    FrameLayout fl_deviceButton2;
    @BindView(R.id.deviceButton3)
    FrameLayout fl_deviceButton3;

    @BindView(R.id.tv_mainLArm)
    TextView tv_mainLArm;
    @BindView(R.id.tv_mainAbs)
    OutlineTextView tv_mainAbs;
    @BindView(R.id.tv_mainRArm)
    TextView tv_mainRArm;
    @BindView(R.id.tv_guide1)
    TextView tv_guide1;
    @BindView(R.id.tv_guide2)
    TextView tv_guide2;
    @BindView(R.id.tv_guide12)
    TextView tv_guide12;
    @BindView(R.id.tv_guide13)
    TextView tv_guide13;
    @BindView(R.id.tv_guide14)
    TextView tv_guide14;

    /**
     * Body-part drop targets. onDrag takes the body part from the text of a TextView child
     * ("L-Arm", "Abs" or "R-Arm"), and each slot's tag holds the colour of the device placed on
     * it, or INITIAL_BLANK while it is empty.
     */
    @BindView(R.id.fl_deviceImageRarm)
    FrameLayout fl_deviceImageRarm;
    @BindView(R.id.fl_deviceImageAbs)
    FrameLayout fl_deviceImageAbs;
    @BindView(R.id.fl_deviceImageLarm)
    FrameLayout fl_deviceImageLarm;
    /**
     * Head image; a long click on it offers to disconnect every connected device at once.
     */
    @BindView(R.id.fl_deviceImageHead)
    FrameLayout fl_deviceImageHead;

    /**
     * Colour buttons. The mappings in onCreate and onActivityResult make 1 yellow (default L-Arm),
     * 2 blue (default Abs) and 3 red (default R-Arm). A free button opens the scan screen, and a
     * linked one carries its colour as the tag and reacts through onTouch.
     */
    @BindView(R.id.iv_deviceBtn1)
    ImageView iv_deviceBtn1;
    @BindView(R.id.iv_deviceBtn2)
    ImageView iv_deviceBtn2;
    @BindView(R.id.iv_deviceBtn3)
    ImageView iv_deviceBtn3;
    @BindView(R.id.tv_mainDeviceDescription)
    TextView tv_mainDeviceDescription;

    /**
     * Rings behind the colour buttons, in the same yellow, blue, red order. A free button shows
     * its colour's _bg drawable here, and a linked button shows the full colour circle.
     */
    @BindView(R.id.iv_deviceBtnBg1)
    ImageView iv_deviceBtnBg1;
    @BindView(R.id.iv_deviceBtnBg2)
    ImageView iv_deviceBtnBg2;
    @BindView(R.id.iv_deviceBtnBg3)
    ImageView iv_deviceBtnBg3;

    @BindView(R.id.rl_mainview_top_1)
    RelativeLayout rl_mainview_top_1;
    @BindView(R.id.rl_mainview_top_2)
    RelativeLayout rl_mainview_top_2;
    @BindView(R.id.rl_mainview_bottom_1)
    RelativeLayout rl_mainview_bottom_1;
    @BindView(R.id.rl_mainview_bottom_2)
    RelativeLayout rl_mainview_bottom_2;
    @BindView(R.id.rl_mainview_bottom_3)
    RelativeLayout rl_mainview_bottom_3;

    @BindView(R.id.btnYahaza)
    Button btnYahaza;

    private DeviceListAdapter mLeDeviceListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    /**
     * Created in onCreate after the views are bound. It runs the 500 ms delayed slot resets after
     * a disconnect and the CheckForLongPress callback.
     */
    private Handler mHandler;
    private AlertDialog mAlertDialog;

    /**
     * In onTouch, a release sooner than this counts as a tap; a hold this long fires _longPressed
     * and starts a drag.
     */
    public static int LONG_PRESS_TIME = 500; // 500ms
    /**
     * Hold time that headOnTouchListener waits before posting _headLongPressed.
     */
    public static int HEAD_LONG_PRESS_TIME = 2000; // 2s
    /**
     * Red, green and blue components (0 to 255) of each device colour, filled by setCircleColor in
     * onCreate. During the handshake they are sent to the device as "r,g,b".
     */
    private int[] circleColorRed = new int[3];
    private int[] circleColorBlue = new int[3];
    private int[] circleColorYellow = new int[3];

    private DeviceInfo[] mDevice = new DeviceInfo[3];

    private final static int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 5000;
    /**
     * Static lookup tables indexed by DeviceColorType ordinal, so a colour tag reaches its button
     * through DeviceColorType.valueOf(tag).ordinal(). They are filled in onCreate, and because
     * they are static they point at the views of the most recently created instance.
     */
    static ImageView arrIvDeviceBtn[] = new ImageView[3];
    static ImageView arrIvDeviceBtnBg[] = new ImageView[3];
    // extra 로 넘기기위한 .
    View nowChoiceView;
    /**
     * Colour button that was last tapped (scan) or long-pressed (drag). onActivityResult binds the
     * scanned device to this view, so it must be set before the scan screen opens.
     */
    ImageView nowOnClickIv;
    /**
     * Body slot last long-pressed, which is dragged with itself as the local state.
     */
    FrameLayout nowOnClickFl;

    /**
     * Set when a drag leaves a view (ACTION_DRAG_EXITED) and cleared by other drag events. When a
     * button's drag ends without a body slot taking it, this flag decides whether its circle is
     * restored. It is static, so every instance shares it.
     */
    static boolean dragFlag;
    /**
     * Body slots indexed by getBuwiTypeArrayIndex, which is the BuwiType ordinal minus one.
     */
    static FrameLayout arrFlDeviceImage[] = new FrameLayout[3];
    /**
     * Tag that marks a colour button or body slot as free. The drag and dialog handlers call
     * equals on tags, so every button and slot is given this tag in onCreate before any touch can
     * arrive.
     */
    private String INITIAL_BLANK = "";
    private final int RSSI_RANGE = -80;

    private float mLastMotionX = 0, mLastMotionY = 0;
    private int mTouchSlop;
    private boolean mHasPerformedLongPress;
    private CheckForLongPress mPendingCheckForLongPress;

    /**
     * Time of the last ACTION_DOWN in onTouch. ACTION_UP compares it with endTime to tell a tap
     * from a long press.
     */
    long startTime = 0;
    long endTime = 0;

    private Handler mTouchHandler;
    /**
     * Shown while a scanned device connects. The receiver dismisses it when the device's date
     * reply (notify code 9) arrives, which finishes the connect.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set when a scan result arrives so that the next onResume does not rebuild the screen from
     * the slot array while this connect is still under way. onResume clears it again.
     */
    private boolean bDeviceScanActivity =false;

    /**
     * Carries _longPressed, posted on touch-down and removed on touch-up.
     */
    final Handler _handler = new Handler();
    /**
     * Carries _headLongPressed for headOnTouchListener.
     */
    final Handler _headHandler = new Handler();

    private boolean[] mConnected = new boolean[3];
    /**
     * Decrypts the date reply with the slot's current private key.
     */
    private EncryptCustom mEncrypt;

    /**
     * Null until onServiceConnected runs and again after the service disconnects. The send helpers
     * skip their writes while it is null.
     */
    private BluetoothLeService mBluetoothLeService;

    // true 이면 블루투스 지원 여부 검사를 건너뜀
    private boolean UI_TEST_BT_NOT_SUPPORT = false;

    public MainActivity() {
        super();
    }


    /**
     * Receives the TedPermission result. Both outcomes are only logged, so the screen carries on
     * whether or not the permissions were granted.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Log.d(TAG, "모든 권한이 승인 되어 있습니다.");
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Log.d(TAG, "권한 승인 거부 되었습니다.["+deniedPermissions.toString()+"]");
        }
    };


    /**
     * Request codes passed to startActivityForResult. onActivityResult acts on the scan and
     * S-select codes, and the RESPONSE constants are the result codes it checks for on those two.
     */
    private static final int REQUEST_CODE_INTROACTIVITY_TO_MAINACTIVITY = 102;

    private static final int REQUEST_CODE_MAINACTIVITY_TO_PROGRAMSELECTACTIVITY = 578;
    private static final int REQUEST_CODE_MAINACTIVITY_TO_DEVICESCANACITIVITY = 579;
    private static final int RESPONSE_CODE_DEVICESCANACTIVITY_TO_MAINACTIVITY = 501;
    private static final int REQUEST_CODE_MAINACTIVITY_TO_SSELECTACTIVITY = 688;
    private static final int RESPONSE_CODE_SSELECTACTIVITY_TO_MAINACTIVITY = 212;


    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Stores the service taken from the local binder and initialises it. If initialisation
        // fails the activity finishes, unless UI_TEST_BT_NOT_SUPPORT skips the check.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!UI_TEST_BT_NOT_SUPPORT) {
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                    finish();
                }
            }
        }

        // Clears the reference, so the send helpers stop writing until the service binds again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * The one dialog that both alert helpers create and replace. The left-button listener reads
     * its message and attached view to decide what to disconnect, so it must be the dialog the
     * user is answering.
     */
    CustomAlertDialog customAlertDialog;

    /**
     * Confirm button for every dialog this screen shows, chosen by message text. The
     * disconnect-all message frees the whole screen and disconnects every connected slot. The
     * single-disconnect message frees the button or body slot attached to the dialog. The
     * connect-request message only closes the dialog.
     */
    private View.OnClickListener dialogLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (customAlertDialog != null) {
                customAlertDialog.dismiss();
                String strMsg = customAlertDialog.getMsg();
                Drawable foregroundDrawable_shadow = getDrawable(R.drawable.shadow);
                Drawable foregroundDrawable_default = getDrawable(R.drawable.intro_circle_default);
                Drawable foregroundDrawable_red = getDrawable(R.drawable.intro_circle_red);
                Drawable foregroundDrawable_blue = getDrawable(R.drawable.intro_circle_blue);
                Drawable foregroundDrawable_yellow = getDrawable(R.drawable.intro_circle_yellow);
                Drawable backgroundDrawable_red = getDrawable(R.drawable.intro_circle_red_bg);
                Drawable backgroundDrawable_blue = getDrawable(R.drawable.intro_circle_blue_bg);
                Drawable backgroundDrawable_yellow = getDrawable(R.drawable.intro_circle_yellow_bg);
                if (strMsg.equals(getString(R.string.dialog_what_disconnect_all_hidden))) {
                    // The screen is freed before the disconnects are issued.
                    // BluetoothGatt.disconnect completes asynchronously, so the UI does not wait
                    // for it.
                    uiAllReset();
                    BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                    for (int i = 0; i < bdi.length; i++) {
                        if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                            bdi[i].getMBluetoothGatt().disconnect();
                            final BluetoothDeviceInfo fbdi = bdi[i];
                            // Each slot is cleared 500 ms after its disconnect() call instead of
                            // at once. The final local copy lets the delayed Runnable capture the
                            // slot from inside the loop.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fbdi.initialBluetoothDeviceInfo();
                                }
                            }, 500);
                        }
                    }
                } else if (strMsg.equals(getString(R.string.dialog_what_disconnect))) {
                    // The dialog carries the view that was tapped: either a colour button
                    // (ImageView) or a body slot (FrameLayout).
                    View view = customAlertDialog.getSelectView();
                    Debug.loge(new Exception(), "dialog_what_disconnect view : " + view);
                    BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                    // 이미지뷰 , 프레임레이아웃으로 구분.
                    if (view instanceof ImageView) {
                        // For a colour button, its circle is cleared, the ring behind it goes back
                        // to the colour's _bg drawable, and a tap opens the scan screen again.
                        ImageView iv = (ImageView) view;
                        iv.setImageDrawable(null);
                        if (iv.getTag().equals("RED")) {
                            iv_deviceBtnBg3.setImageDrawable(backgroundDrawable_red);
                        } else if (iv.getTag().equals("BLUE")) {
                            iv_deviceBtnBg2.setImageDrawable(backgroundDrawable_blue);
                        } else if (iv.getTag().equals("YELLOW")) {
                            iv_deviceBtnBg1.setImageDrawable(backgroundDrawable_yellow);
                        }
                        iv.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
                        iv.setOnTouchListener(null);
                        // Disconnects the first enabled, connected slot whose tag matches the
                        // button's colour, then stops searching.
                        for (int j = 0; j < bdi.length; j++) {
                            if (bdi[j].isBBluetoothEnable() && bdi[j].getMConnected() == BluetoothProfile.STATE_CONNECTED && bdi[j].getStrTag().equals(iv.getTag())) {
                                bdi[j].getMBluetoothGatt().disconnect();
                                final BluetoothDeviceInfo bdif = bdi[j];
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bdif.initialBluetoothDeviceInfo();
                                    }
                                }, 500);
                                break;
                            }
                        }
                        // The tag is cleared only after the slot search, because that search
                        // matches on it.
                        iv.setTag(INITIAL_BLANK);
                    } else if (view instanceof FrameLayout) {
                        // For a body slot, the slot goes back to the shadow image and keeps
                        // accepting drops. The matching device slot is disconnected, and the
                        // colour button with the same tag is reset to an empty circle that opens
                        // the scan screen.
                        FrameLayout fl = (FrameLayout) view;
                        fl.setBackground(foregroundDrawable_shadow);
                        fl.setOnTouchListener(null);
                        fl.setOnDragListener(MainActivity.this);
                        for (int j = 0; j < bdi.length; j++) {
                            if (bdi[j].isBBluetoothEnable() && bdi[j].getMConnected() == BluetoothProfile.STATE_CONNECTED && bdi[j].getStrTag().equals(fl.getTag())) {
                                bdi[j].getMBluetoothGatt().disconnect();
                                final BluetoothDeviceInfo bdif = bdi[j];
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bdif.initialBluetoothDeviceInfo();
                                    }
                                }, 500);
                                break;
                            }
                        }
                        // fl.getTag() is still the colour at this point; it is cleared only at the
                        // end of this branch.
                        if (fl.getTag().equals("RED")) {
                            iv_deviceBtn3.setImageDrawable(foregroundDrawable_default);
                            iv_deviceBtn3.setBackground(foregroundDrawable_red);
                            iv_deviceBtn3.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
                            iv_deviceBtn3.setOnTouchListener(null);
                            iv_deviceBtn3.setTag(INITIAL_BLANK);
                        } else if (fl.getTag().equals("BLUE")) {
                            iv_deviceBtn2.setImageDrawable(foregroundDrawable_default);
                            iv_deviceBtn2.setBackground(foregroundDrawable_blue);
                            iv_deviceBtn2.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
                            iv_deviceBtn2.setOnTouchListener(null);
                            iv_deviceBtn2.setTag(INITIAL_BLANK);
                        } else if (fl.getTag().equals("YELLOW")) {
                            iv_deviceBtn1.setImageDrawable(foregroundDrawable_default);
                            iv_deviceBtn1.setBackground(foregroundDrawable_yellow);
                            iv_deviceBtn1.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
                            iv_deviceBtn1.setOnTouchListener(null);
                            iv_deviceBtn1.setTag(INITIAL_BLANK);
                        }
                        fl.setTag(INITIAL_BLANK);
                    }
                } else if (strMsg.equals(getString(R.string.device_connect_request))) {
                }
            }
        }
    };

    /**
     * Cancel button: closes the dialog and changes nothing.
     */
    private View.OnClickListener dialogRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (customAlertDialog != null) {
                customAlertDialog.dismiss();
            }
        }
    };
    /**
     * Records which colour button was tapped before opening the scan screen, because
     * onActivityResult binds the result to nowOnClickIv.
     */
    View.OnClickListener deviceButtonShowDeviceScanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nowOnClickIv = (ImageView) v;
            startActivityDeviceScan();
        }
    };
    /**
     * Opens program selection only while getBuwiConnectionDeviceCount is above zero. Otherwise it
     * shows the connect-request dialog, which has no right button and whose confirm just closes
     * it.
     */
    View.OnClickListener programShowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e(TAG, "programShowOnClickListener  getBuwiConnectionDeviceCount : " + BluetoothDataSingleton.getInstance().getBuwiConnectionDeviceCount());
            Log.e(TAG, "programShowOnClickListener  getConnectionDeviceCount : " + BluetoothDataSingleton.getInstance().getConnectionDeviceCount());
            if (BluetoothDataSingleton.getInstance().getBuwiConnectionDeviceCount() > 0) {
                startActivityProgramSelect();
            } else {
                alertDialogShow1(getString(R.string.device_connect_request), null);
            }
        }
    };

    /**
     * Schedules CheckForLongPress on mHandler after the system long-press timeout minus
     * delayOffset. For example, a 500 ms timeout with delayOffset 100 fires after 400 ms. One
     * Runnable instance is reused so that removeLongPressCallback can cancel it.
     */
    private void postCheckForLongClick(int delayOffset) {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mHandler.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() - delayOffset);
    }

    /**
     * Handler.removeCallbacks matches by instance, which is why the pending Runnable is kept in a
     * field.
     */
    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            mHandler.removeCallbacks(mPendingCheckForLongPress);
        }
    }

    /**
     * Shows a toast and returns true, which CheckForLongPress records in mHasPerformedLongPress.
     */
    public boolean performLongClick() {
        Log.d("CLICK", "Long Click OK");
        Toast.makeText(this, "Long Click OK!!", Toast.LENGTH_SHORT).show();
        return true;
    }

    private void performOneClick() {
        Log.d("CLICK", "One Click OK");
        Toast.makeText(this, "One Click OK!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores only a marker int under "TEST", which onCreate logs when the activity is recreated.
     * No screen state is saved; a recreated activity redraws from the singleton in onResume.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.e(TAG,"onSaveInstanceState");
        savedInstanceState.putInt("TEST",1);

    }

    /**
     * Both restore overloads only log.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e(TAG,"onRestoreInstanceState111");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.e(TAG,"onRestoreInstanceState222");

    }

    /**
     * Asks for microphone, fine location and external storage read through TedPermission, which
     * shows the rationale and denied messages itself and reports to permissionlistener. It is
     * called only on the external-launch path of onCreate's delayed step.
     */
    private void requestTedPermission(){

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(R.string.permission_rationale_msg)
                .setDeniedMessage(R.string.permission_denied_msg)
                .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }
    /**
     * The order of steps matters. The delayed intro/permission step reads arg_param_gender parsed
     * above it. ButterKnife must bind the views before any tag or listener is set. The static
     * lookup arrays need the bound views. The GATT receiver is registered at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate===================================");

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // When the launcher starts the app again while this task already has other activities on
        // top, this new instance finishes at once and the existing task is shown instead of a
        // second copy.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.e(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }
        if (savedInstanceState != null) {
            Log.e(TAG, "savedInstanceState != null");
            Log.e(TAG, "TEST "+savedInstanceState.getInt("TEST"));
        } else {
            Log.e(TAG, "savedInstanceState == null");
        }


        // Defaults the gender to MAN; the external-launch path may overwrite it 50 ms later.
        BluetoothDataSingleton.getInstance().setmGender(GenderType.MAN);

        // MainActivityV2 is started before the rest of setup and comes up over this screen. This
        // activity stays underneath and still owns the service binding and the GATT receiver.
        Intent i = new Intent(MainActivity.this, MainActivityV2.class);
        startActivity(i);

        /* 외부 앱에서의 실행 요청 대응한 Intent 처리 부분 */
        Intent callingIntent = getIntent();
        // Another app can start this screen with a VIEW intent whose query holds gender and
        // program. For "?gender=female&program=3", arg_param_gender becomes "female" and
        // arg_param_program becomes 3; a missing gender gives "" and a missing or non-numeric
        // program 0. Both fields are static, so they stay set for later instances in the same
        // process.
        if (Intent.ACTION_VIEW.equals(callingIntent.getAction()) && callingIntent.getData() != null) {
            Uri uri = callingIntent.getData();	// 전달받은 모든 query string 추출
            arg_param_gender = uri.getQueryParameter(PARAM_GENDER) != null ? uri.getQueryParameter(PARAM_GENDER) : "";
            try {
                arg_param_program = Integer.parseInt(uri.getQueryParameter(PARAM_PROGRAM));
            } catch (NumberFormatException e) {
                arg_param_program = 0;
            }
        } // else: 외부 요청 없으므로 기본 시작

        Log.e(TAG, "arg_param_gender :  " + arg_param_gender);


        mEncrypt = new EncryptCustom();
        mTouchHandler = new Handler();

        final ViewConfiguration configuration = ViewConfiguration.get(this);
        mTouchSlop = configuration.getScaledTouchSlop();


        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        BluetoothDataSingleton.getInstance().setContext(this.getBaseContext());
        Log.e(TAG, "select get gender : "+ BluetoothDataSingleton.getInstance().getmGender() );

        if (!UI_TEST_BT_NOT_SUPPORT) {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth, which the check
        // below turns into a toast and an early finish.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        Log.e(TAG, "Drmusic4Application.getDrmusic4Application(getBaseContext()).getBluetoothDeviceInfos().length : " + BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos().length);

        // Checks if Bluetooth is supported on the device.
        if (!UI_TEST_BT_NOT_SUPPORT) {
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        mLeDeviceListAdapter = new DeviceListAdapter(this);

        // BIND_AUTO_CREATE starts BluetoothLeService if it is not running. mBluetoothLeService
        // stays null until onServiceConnected runs, so a connect from a scan result depends on the
        // binding having completed by then.
        Intent gattServiceIntent = new Intent(getBaseContext(), BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Runs 50 ms later, after onCreate has returned. Without a gender from an external launch,
        // IntroActivity opens for a result. With one, permissions are requested here and the
        // gender is mapped: "female" gives WOMAN and any other value MAN. For example,
        // "?gender=female" skips IntroActivity and sets WOMAN.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                if(!UI_TEST_BT_NOT_SUPPORT){
                    if(arg_param_gender.length() == 0){
                        Intent intent = new Intent(MainActivity.this,IntroActivity.class);

                        if(arg_param_gender.equals("male")||arg_param_gender.equals("female")){
                            intent.putExtra("INTENT_PARAM_GENDER",arg_param_gender);
                        }
                        startActivityForResult(intent,REQUEST_CODE_INTROACTIVITY_TO_MAINACTIVITY);
                    }else{
                        // 권한 요청
                        requestTedPermission();

                        GenderType genderType = GenderType.MAN;
                        if(arg_param_gender.equals("male")){
                            genderType = GenderType.MAN;
                        }else if(arg_param_gender.equals("female")){
                            genderType = GenderType.WOMAN;
                        }
                        Log.e("DEV","select gender : "+genderType);

                        BluetoothDataSingleton.getInstance().setmGender(genderType);
                    }
                }
            }
        }, 50);
        // ButterKnife.bind looks up the annotated fields in the layout inflated by setContentView,
        // so it must follow that call, and every view access below depends on it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Html.fromHtml lets the guide strings carry markup such as bold or colour.
        tv_guide1.setText(Html.fromHtml(getString(R.string.main_guide1)));
        tv_guide12.setText(Html.fromHtml(getString(R.string.main_guide12)));
        tv_guide13.setText(Html.fromHtml(getString(R.string.main_guide13)));
        tv_guide14.setText(Html.fromHtml(getString(R.string.main_guide14)));




        // An external launch with a gender swaps the second guide text and shows "다음" on the
        // program button instead of "Program".
        if(arg_param_gender.length() > 0){
            tv_guide2.setText(Html.fromHtml(getString(R.string.main_guide2_yahaza)));
            tv_mainProgram.setText("다음");
        }else{
            tv_mainProgram.setText("Program");
            tv_guide2.setText(Html.fromHtml(getString(R.string.main_guide2_normal)));
        }

        // The dashboard shortcut starts hidden; onResume shows it once G.SELECTED_PROGRAM_ID is
        // not -1 and getBuwiConnectionDeviceCount is above zero.
        iv_main_to_dashboard.setVisibility(View.GONE);

        // 초기 Drag 와 onClick 처리를 위해 초기 tag 값을 지정해 줍니다.
        fl_deviceImageAbs.setTag(INITIAL_BLANK);
        fl_deviceImageLarm.setTag(INITIAL_BLANK);
        fl_deviceImageRarm.setTag(INITIAL_BLANK);

        // Colour buttons start free as well; the dialog and drag handlers call equals on these
        // tags, so they must not be null.
        iv_deviceBtn1.setTag(INITIAL_BLANK);
        iv_deviceBtn2.setTag(INITIAL_BLANK);
        iv_deviceBtn3.setTag(INITIAL_BLANK);


        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFallingSkyFontToView(tv_mainAbs, tv_mainLArm, tv_mainRArm, tv_mainProgram, tv_guide1, tv_guide2);
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareRToView(tv_mainDeviceDescription);

        // A tap on a free colour button opens the scan screen. After a successful connect,
        // onActivityResult swaps this for touch handling.
        iv_deviceBtn1.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
        iv_deviceBtn2.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
        iv_deviceBtn3.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);


        // Three entries fit this array only if ABS, L_ARM and R_ARM have ordinals 1 to 3, because
        // getBuwiTypeArrayIndex subtracts one.
        arrFlDeviceImage[getBuwiTypeArrayIndex(BuwiType.ABS)] = fl_deviceImageAbs;
        arrFlDeviceImage[getBuwiTypeArrayIndex(BuwiType.L_ARM)] = fl_deviceImageLarm;
        arrFlDeviceImage[getBuwiTypeArrayIndex(BuwiType.R_ARM)] = fl_deviceImageRarm;

        // Indexing by DeviceColorType ordinal lets DeviceColorType.valueOf(tag) reach the right
        // button, so the colour tags must match the enum constant names exactly.
        arrIvDeviceBtn[DeviceColorType.YELLOW.ordinal()] = iv_deviceBtn1;
        arrIvDeviceBtn[DeviceColorType.BLUE.ordinal()] = iv_deviceBtn2;
        arrIvDeviceBtn[DeviceColorType.RED.ordinal()] = iv_deviceBtn3;

        arrIvDeviceBtnBg[DeviceColorType.YELLOW.ordinal()] = iv_deviceBtnBg1;
        arrIvDeviceBtnBg[DeviceColorType.BLUE.ordinal()] = iv_deviceBtnBg2;
        arrIvDeviceBtnBg[DeviceColorType.RED.ordinal()] = iv_deviceBtnBg3;

        // From API 23, when the app is not exempt from battery optimisation, the system screen
        // asking for the exemption opens on every create until the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                // ignoring battery optimization
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        // A long click on the head runs _headLongPressed. Returning false leaves the long click
        // unconsumed.
        fl_deviceImageHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                runOnUiThread(_headLongPressed);
                return false;
            }
        });

        iv_main_to_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityDashboard();
            }
        });
        ll_main_button_program.setOnClickListener(programShowOnClickListener);

        // Created only here. The dialog confirms and the long-click check post to it, and those
        // can only run after onCreate has finished.
        mHandler = new Handler();
        //initial color
        setCircleColor(R.color.colorIntroCircleChoiceForegroundColorRed);
        setCircleColor(R.color.colorIntroCircleChoiceForegroundColorBlue);
        setCircleColor(R.color.colorIntroCircleChoiceForegroundColorYellow);


        iv_main_configuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityConfiguration();
            }
        });


        iv_main_sselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitySselect();
            }
        });

        // -1 marks that no program is selected. startActivityDashboard passes this id on, and
        // onResume shows the shortcut only when it is not -1.
        G.SELECTED_PROGRAM_ID = -1;


        // Registered for the activity's whole life, not only while it is in front: MainActivityV2
        // and the dashboard cover it, and the connect handshake below still has to run.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

    }

    private void startActivityConfiguration() {
        // Settings opens as a plain activity with no result expected.
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));

    }

    /**
     * Opens SSelectActivity for a result, naming this class as its parent. onActivityResult only
     * logs the result.
     */
    private void startActivitySselect() {
        Intent intent = new Intent(MainActivity.this, SSelectActivity.class);
        intent.putExtra("INTENT_PARENT_ACTIVITY",getClass().getSimpleName());
        startActivityForResult(intent, REQUEST_CODE_MAINACTIVITY_TO_SSELECTACTIVITY);
    }

    /**
     * 인덱스 때문에
     *
     * @param buwitypeenum
     */
    private int getBuwiTypeArrayIndex(BuwiType buwitypeenum) {
        // Maps a BuwiType to its arrFlDeviceImage index. An ordinal of 0 would give -1, so the
        // callers skip BuwiType.NONE before indexing.
        return buwitypeenum.ordinal() - 1;
    }

    /**
     * Positions inside the circleColor arrays. These name colour channels, not the device colours.
     */
    static final int RED_INDEX = 0, GREEN_INDEX = 1, BLUE_INDEX = 2;

    /**
     * Reads the colour, keeps its low 24 bits as six hex digits and parses each pair back as a
     * channel. For example, 0xFFFF8000 formats to "FF8000" and yields 255, 128 and 0. The switch
     * stores the result only for the three circle colour ids; any other id is parsed and logged
     * but kept nowhere.
     */
    private void setCircleColor(int colorid) {
        int color = ContextCompat.getColor(this.getBaseContext(), colorid);
        String colorHex = String.format("%06X", 0xFFFFFF & color);
        Log.i(TAG, "color hex : " + colorHex);
        Log.i(TAG, "color hex 0 : " + colorHex.substring(0, 2));
        Log.i(TAG, "color hex 1 : " + colorHex.substring(2, 4));
        Log.i(TAG, "color hex 2 : " + colorHex.substring(4, 6));
        int colorR = Integer.parseInt(colorHex.substring(0, 2), 16);
        int colorG = Integer.parseInt(colorHex.substring(2, 4), 16);
        int colorB = Integer.parseInt(colorHex.substring(4, 6), 16);
        Log.i(TAG, "setCircleColor : " + colorR + "," + colorG + "," + colorB);

        switch (colorid) {
            case (R.color.colorIntroCircleChoiceForegroundColorBlue):
                circleColorBlue[RED_INDEX] = colorR; // red
                circleColorBlue[GREEN_INDEX] = colorG; // green
                circleColorBlue[BLUE_INDEX] = colorB; // blue
                break;
            case (R.color.colorIntroCircleChoiceForegroundColorRed):
                circleColorRed[RED_INDEX] = colorR; // red
                circleColorRed[GREEN_INDEX] = colorG; // green
                circleColorRed[BLUE_INDEX] = colorB; // blue
                break;
            case (R.color.colorIntroCircleChoiceForegroundColorYellow):
                circleColorYellow[RED_INDEX] = colorR; // red
                circleColorYellow[GREEN_INDEX] = colorG; // green
                circleColorYellow[BLUE_INDEX] = colorB; // blue
                break;
        }

    }

    /**
     * @return a IntentFilter which you can use to receive notifications when various actions related to
     * BLE occur. You can pass the Intent to Activity.registerReceiver(BroadcastReceiver) and then
     * check for these actions in the BroadcastReceiver.onReceive method.
     */

    private static IntentFilter makeGattUpdateIntentFilter() {
        // These action strings must match the ones onReceive compares against; an action added
        // here without a branch there would be received and ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * The scan result is the only case that does real work: it connects the chosen device into a
     * free slot and turns the tapped colour button into a linked one. A scan that ends with any
     * other result code, including a cancel, leaves the button as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("DEV", "onActivityResult request Code : " + requestCode);
        Log.e("DEV", "onActivityResult resultCode  : " + resultCode);
        if (requestCode == REQUEST_CODE_MAINACTIVITY_TO_DEVICESCANACITIVITY) {
            Log.e("DEV", "REQUEST_CODE_MAINACTIVITY_TO_DEVICESCANACITIVITY");
            if (resultCode == RESPONSE_CODE_DEVICESCANACTIVITY_TO_MAINACTIVITY) {
                // Set before the address check, so even a result that connects nothing keeps the
                // next onResume from redrawing the screen.
                bDeviceScanActivity = true;
                // The tapped button's circle and background are cleared at once, before the
                // connect is attempted.
                nowOnClickIv.setImageDrawable(null);
                nowOnClickIv.setBackground(null);
                String deviceName = data.getStringExtra("DEVICE_NAME");
                String deviceAddress = data.getStringExtra("DEVICE_ADDRESS");
                if (deviceAddress.equals("00:00:00:00:00:00")) {
                    Debug.loge(new Exception(), "onActivityResult device null");
                } else {
                    // ProgressDialog.show already displays the dialog. It can be cancelled and is
                    // otherwise dismissed when the date reply arrives in the receiver.
                    mProgressDialog = ProgressDialog.show(this, getResources().getText(R.string.wait_connecting),
                            getResources().getText(R.string.wait_minute), true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    // Only slots whose enabled flag is false are taken. On a successful connect
                    // the method returns at once, so one scan result fills at most one slot. A
                    // failed connect frees its slot again, shows a toast and the loop moves on to the
                    // next free slot.
                    // With every slot in use nothing connects and the progress dialog stays until
                    // cancelled.
                    for (int i = 0; i < BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos().length; i++) {
                        Log.e(TAG, "for fuction :  count : " + i);
                        // 비어 있는 슬롯에 장치를 등록하고 연결을 시도
                        if (!BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].isBBluetoothEnable()) {
                            BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].setBBluetoothEnable(true);
                            BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].getDeviceInfo().setName(deviceName);
                            BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].getDeviceInfo().setAddress(deviceAddress);
                            // If connect returns true, the slot is set up for this button. The
                            // connected state itself is set later, when the GATT_CONNECTED
                            // broadcast arrives for this slot.
                            if (mBluetoothLeService.connect(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).getDeviceInfo().getAddress())) {
                                // Records the model in default shared preferences under
                                // VersionManager.MODEL_VERSION.
                                saveModelInfo(VersionManager.DR_MUSIC_4);
                                mBluetoothLeService.setUseXORer(true);
                                // The key is reset before the handshake; the date reply later
                                // stores the device's value as the new key.
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].resetPrivateKey();
                                // The button's view id links the slot to the button. onDrag finds
                                // the slot for a dragged button by comparing against this id.
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].setUiId(nowOnClickIv.getId());
                                // From now on the button reports taps and long presses through
                                // onTouch instead of opening the scan screen.
                                nowOnClickIv.setOnClickListener(null);
                                nowOnClickIv.setOnTouchListener(this);
                                BuwiType buwiType = BuwiType.NONE;
                                String strTag;
                                // The button decides both the colour tag and the default body
                                // part: 3 is RED on R-Arm, 2 is BLUE on Abs, 1 is YELLOW on L-Arm.
                                // The ring behind it switches to the full colour circle.
                                if (nowOnClickIv.equals(iv_deviceBtn3)) {
                                    strTag = "RED";
                                    buwiType = BuwiType.R_ARM;
                                    iv_deviceBtnBg3.setImageDrawable(getDrawableFromTag("RED"));
                                } else if (nowOnClickIv.equals(iv_deviceBtn2)) {
                                    strTag = "BLUE";
                                    iv_deviceBtnBg2.setImageDrawable(getDrawableFromTag("BLUE"));
                                    buwiType = BuwiType.ABS;
                                } else if (nowOnClickIv.equals(iv_deviceBtn1)) {
                                    strTag = "YELLOW";
                                    iv_deviceBtnBg1.setImageDrawable(getDrawableFromTag("YELLOW"));
                                    buwiType = BuwiType.L_ARM;
                                } else {
                                    strTag = "";
                                }
                                // The same tag goes on the button and on the device slot; the
                                // disconnect and drag paths find one from the other through it.
                                nowOnClickIv.setTag(strTag);
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].setStrTag(strTag);
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setBuwiType(buwiType);
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setBackgroundColor(getDrawableFromTag(strTag));
                                return;
                            }
                            // Frees the slot again after a failed connect, so a later scan can
                            // reuse it.
                            BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos()[i].setBBluetoothEnable(false);
                            showToast(R.string.not_connecting);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_MAINACTIVITY_TO_SSELECTACTIVITY) {
            Log.e("DEV", "REQUEST_CODE_MAINACTIVITY_TO_SSELECTACTIVITY");
            if (resultCode == RESPONSE_CODE_SSELECTACTIVITY_TO_MAINACTIVITY) {
                Log.e("DEV", "RESPONSE_CODE_SSELECTACTIVITY_TO_MAINACTIVITY");
            }
        }
    }

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        // Every action names its slot by EXTRA_ARRAY_ORDINAL (0 when missing), and all updates go
        // to that slot. The address is only logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.e(TAG, "mGattUpdateReceiver action : " + action);
            final int buwiType = intent.getIntExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_BUWI",0);
            final String address = intent.getStringExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_ADDRESS");
            final int ordinal = intent.getIntExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_ARRAY_ORDINAL",0);
            if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "ACTION_GATT_CONNECTED : buwiType : "+buwiType+", address : "+address+", ordinal : "+ordinal);
                Log.e(TAG, "ACTION_GATT_CONNECTED : bdi address : "+BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getDeviceInfo().getAddress());

                // Marks the slot connected. The disconnect dialogs, onDestroy, _headLongPressed
                // and onResume treat only slots in this state as live.
                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).setMConnected(BluetoothProfile.STATE_CONNECTED);

            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "ACTION_GATT_DISCONNECTED address : "+address+", ordinal : "+ordinal);

                BluetoothDeviceInfo bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal);

                // 연결중 해제시 .....
                if (bdi.getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                    // Frees the body slot the device was on, if it had one, so that slot accepts
                    // drops again. Then its colour button goes back to a scan button with the free
                    // ring, and the slot data is cleared.
                    showToast(R.string.disconnected);
                    String strTag = bdi.getStrTag();
                    getDrawableFromTag(strTag);
                    if (!bdi.getBuwiType().equals(BuwiType.NONE)) {
                        arrFlDeviceImage[getBuwiTypeArrayIndex(bdi.getBuwiType())].setBackground(getDrawable(R.drawable.shadow));
                        arrFlDeviceImage[getBuwiTypeArrayIndex(bdi.getBuwiType())].setOnTouchListener(null);
                        arrFlDeviceImage[getBuwiTypeArrayIndex(bdi.getBuwiType())].setTag(INITIAL_BLANK);
                        arrFlDeviceImage[getBuwiTypeArrayIndex(bdi.getBuwiType())].setOnDragListener(MainActivity.this);

                    }
                    // DeviceColorType.valueOf needs the tag to be exactly "RED", "BLUE" or
                    // "YELLOW"; for any other string it throws IllegalArgumentException.
                    arrIvDeviceBtn[DeviceColorType.valueOf(strTag).ordinal()].setTag(INITIAL_BLANK);
                    arrIvDeviceBtn[DeviceColorType.valueOf(strTag).ordinal()].setImageDrawable(null); // 제거되었습니다.
                    arrIvDeviceBtn[DeviceColorType.valueOf(strTag).ordinal()].setBackground(null); // 제거되었습니다.
                    arrIvDeviceBtn[DeviceColorType.valueOf(strTag).ordinal()].setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
                    arrIvDeviceBtn[DeviceColorType.valueOf(strTag).ordinal()].setOnTouchListener(null);
                    arrIvDeviceBtnBg[DeviceColorType.valueOf(strTag).ordinal()].setImageDrawable(getDrawableBgFromTag(strTag)); // 배경이 들어갑니다.
                    bdi.initialBluetoothDeviceInfo();
                }
                // 메인 프로그램 진입에 대한 부분
                if (BluetoothDataSingleton.getInstance().getConnectionDeviceCount() == 0) {
                    Drawable bg = ll_main_button_program.getBackground();
                    if (bg instanceof ShapeDrawable) {
                        final Paint bgPaint = ((ShapeDrawable) bg).getPaint();
                        bgPaint.setColor(ContextCompat.getColor(getBaseContext(), R.color.default_transparent));
                    } else if (bg instanceof GradientDrawable) {
                        final int color = ContextCompat.getColor(getBaseContext(), R.color.default_transparent);
                        ((GradientDrawable) bg).setColor(color);
                    } else if (bg instanceof ColorDrawable) {
                        ((ColorDrawable) bg).setColor(ContextCompat.getColor(getBaseContext(), R.color.default_transparent));
                    }
                }
            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Passes the slot's GATT to SetBleService.setNotifyGattService as soon as its
                // services are discovered.
                Log.e(TAG,"ACTION_GATT_SERVICES_DISCOVEREDa");
                // 성공적으로 서비스를 발견 하였을때
                SetBleService.setNotifyGattService(mBluetoothLeService,
                        BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getMBluetoothGatt(), false);

            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                // Codes other than 2 to 5 and 9 match no branch below and are ignored.
                int data_notify = intent.getIntExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_NOTIFY",0);
                byte[] data_value = intent.getByteArrayExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_DATA");
                Log.e(TAG, "notify : "+data_notify+", address : "+address);
                // 9 : date
                if (data_notify == 9) {
                    // Only the date reply is decrypted, using the slot's current private key. It
                    // must hold at least two comma-separated fields with "D" first. The second
                    // field becomes the slot's new key.
                    String data_notify_decode = mEncrypt.decryptData(data_value,BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getPrivateKey());
                    Log.e(TAG, "data_notify decode : " + data_notify_decode);
                    String[] tokens_notify = data_notify_decode.split(",");
                    if (tokens_notify[0].equals("D")) { //date string hex
                        Log.i(TAG, "DATE : " + tokens_notify[1]);
                        BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).setPrivateKey(tokens_notify[1]);

                        // For "SMD", today's date is converted by Util.changeDateToHexStr and
                        // written back with sendDateSetting; any other value only stays stored as
                        // the key.
                        if (tokens_notify[1].equals("SMD")) { //initial form
                            Calendar c = Calendar.getInstance();
                            String today = Util.changeDateToHexStr(c.get(Calendar.YEAR),
                                    c.get(Calendar.MONTH) + 1,
                                    c.get(Calendar.DATE));
                            Log.i(TAG, "today : " + today);
                            sendDateSetting(today, BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                        } else {  // already changed date
                            BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).setPrivateKey(tokens_notify[1]);
                        }

                        // This reply finishes a connect. The progress dialog closes and the
                        // program button colour is refreshed, but only once mProgressDialog has
                        // been created by a scan on this screen.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mainProgramDisabledCheck();
                        }
                    } // 날짜에 대한 정보 가져오기.

                }

                // 2 : model, 3 : serial, 4 : hardware, 5 : firmware
                if (data_notify == 2) {
                    // The model, serial, hardware and firmware replies arrive unencrypted and are
                    // stored as strings decoded with the platform's default charset.
                    BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getDeviceInfo().setModel(new String(data_value));
                }
                if (data_notify == 3) {

                    BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getDeviceInfo().setSerial(new String(data_value));
                }
                if (data_notify == 4) {
                    BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getDeviceInfo().setHardware(new String(data_value));
                    Log.e(TAG, "verinfo hw : "+new String(data_value));
                }
                if (data_notify == 5) {
                    Log.e(TAG, "verinfo fw : "+new String(data_value));
                    BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getDeviceInfo().setFirmware(new String(data_value));
                }

                // The model reply (code 2) starts the rest of the handshake in a fixed order:
                // color, then serial request, then date request, whose reply (code 9) completes
                // the connect. The color comes from the tag of the slot named by ordinal (set when
                // its connect started, here or in MainActivityV2). An untagged slot sends a plain
                // color request instead.
                if(data_notify == 2)
                {
                    if(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getStrTag().equals("RED"))
                    {
                        // For example, circleColorRed of {255, 0, 0} is sent as "C,255,0,0".
                        sendColorSetting(arrayColorToString(circleColorRed), BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                    }else if(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getStrTag().equals("BLUE"))
                    {
                        sendColorSetting(arrayColorToString(circleColorBlue), BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                    }else if(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal).getStrTag().equals("YELLOW"))
                    {
                        sendColorSetting(arrayColorToString(circleColorYellow), BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                    }else{
                        //color setting request
                        sendColorRequest(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                    }

                    //serial setting request
                    sendSerialRequest(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                    //date setting request
                    sendDateRequest(BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(ordinal));
                }


            }
        }
    };

    /**
     * The result arrives in the REQUEST_CODE_MAINACTIVITY_TO_DEVICESCANACITIVITY branch of
     * onActivityResult, which binds it to nowOnClickIv.
     */
    private void startActivityDeviceScan() {
        Intent i = new Intent(MainActivity.this, DeviceScanActivity.class);
        startActivityForResult(i, REQUEST_CODE_MAINACTIVITY_TO_DEVICESCANACITIVITY);
    }

    /**
     * Query parameter names that onCreate reads from an external VIEW intent.
     */
    public static String PARAM_GENDER="gender"; // male ,female
    public static String PARAM_PROGRAM="program";

    static String arg_param_gender="";
    static int arg_param_program;


    /**
     * When an external launch gave both a gender and a program above zero, this goes straight to
     * DashBoardActivityV2 with a zero-based id; program=3 sends "2". Otherwise
     * ProgramSelectActivity opens for a result, naming this class as its parent.
     */
    private void startActivityProgramSelect() {

        if(arg_param_program > 0 && arg_param_gender.length() > 0){
            Intent i = new Intent(MainActivity.this, DashBoardActivityV2.class);
            i.putExtra("KEY_PROGRAM_ID", String.valueOf(arg_param_program - 1));
            startActivity(i);

        }else{

            Intent i = new Intent(MainActivity.this, ProgramSelectActivity.class);
            i.putExtra("INTENT_PARENT_ACTIVITY",getClass().getSimpleName());
            Log.e("DEV",getClass().getSimpleName());
            startActivityForResult(i, REQUEST_CODE_MAINACTIVITY_TO_PROGRAMSELECTACTIVITY);
        }
    }

    /**
     * Resets all three fl_deviceButton frames when isConnected is false and does nothing
     * otherwise.
     */
    private void displayUpdate(int ordinal, boolean isConnected) {
        if (!isConnected) {
            resetFlImageView(fl_deviceButton1);
            resetFlImageView(fl_deviceButton2);
            resetFlImageView(fl_deviceButton3);
        }
    }

    /**
     * Expects the frame's first two children to be ImageViews; any other child type throws
     * ClassCastException. The first child gets the default ring, the second the default circle,
     * and touch handling is removed.
     */
    private void resetFlImageView(FrameLayout fl) {
        ImageView iv1 = (ImageView) fl.getChildAt(0);
        ImageView iv2 = (ImageView) fl.getChildAt(1);
        iv1.setImageDrawable(getDrawable(R.drawable.intro_circle_default_bg));
        iv2.setImageDrawable(getDrawable(R.drawable.intro_circle_default));
        fl.setOnTouchListener(null);
        fl.invalidate();
    }


    /**
     * Back leaves the app entirely: the task goes to the background, this activity finishes, and
     * the process is killed, which ends every activity and service running in it.
     */
    @Override
    public void onBackPressed() {
        Debug.loge(new Exception(), "onBackPressed !!");
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the dashboard with the selected program id as a string. The shortcut that calls this
     * is shown only when that id is not -1.
     */
    private void startActivityDashboard() {
        Intent i = new Intent(MainActivity.this, DashBoardActivityV2.class);
        i.putExtra("KEY_PROGRAM_ID", String.valueOf(G.SELECTED_PROGRAM_ID));
        startActivity(i);
    }

    /**
     * Shows a two-button dialog holding the message and the related view. If a dialog is already
     * showing, the request is dropped. A new dialog replaces customAlertDialog, which the button
     * listeners read.
     */
    private void alertDialogShow2(String strMsg, View view) {
        if (D) Debug.loge(new Exception(), "alertDialogShow2");

        if (customAlertDialog != null) {
            if (D) Debug.loge(new Exception(), "alertDialogShow2 : " + customAlertDialog.isShowing());
            if (!customAlertDialog.isShowing()) {
                customAlertDialog = new CustomAlertDialog(this,MainActivity.class.getSimpleName(), strMsg, view, dialogLeftListener, dialogRightListener);
                customAlertDialog.setCancelable(true);
                customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                customAlertDialog.show();
            } else {
                if (D) Debug.loge(new Exception(), "alertDialogShow2 isshowing true");
            }
        } else {
            customAlertDialog = new CustomAlertDialog(this,MainActivity.class.getSimpleName(), strMsg, view, dialogLeftListener, dialogRightListener);
            customAlertDialog.setCancelable(true);
            customAlertDialog.getWindow().setGravity(Gravity.CENTER);
            customAlertDialog.show();
        }
    }

    /**
     * Same as alertDialogShow2, but with no right-button listener.
     */
    private void alertDialogShow1(String strMsg, View view) {
        if (customAlertDialog != null) {
            if (!customAlertDialog.isShowing()) {
                customAlertDialog = new CustomAlertDialog(this,MainActivity.class.getSimpleName(), strMsg, view, dialogLeftListener, null);
                customAlertDialog.setCancelable(true);
                customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                customAlertDialog.show();
            } else {
                if (D) Debug.loge(new Exception(), "alertDialogShow1 isshowing true");
            }
        } else {
            customAlertDialog = new CustomAlertDialog(this,MainActivity.class.getSimpleName(), strMsg, view, dialogLeftListener, null);
            customAlertDialog.setCancelable(true);
            customAlertDialog.getWindow().setGravity(Gravity.CENTER);
            customAlertDialog.show();
        }
    }

    /**
     * The remaining lifecycle callbacks here only log.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (D) Debug.loge(new Exception(), "onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (D) Debug.loge(new Exception(), "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Debug.loge(new Exception(), "onStart()");
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        Debug.loge(new Exception(), "onPostResume()");
    }

    /**
     * Only logs. A VIEW intent delivered here does not update the gender or program, which only
     * onCreate parses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG,"onNewIntent===================================");
    }

    /**
     * Each cleanup step has its own try, so one failure does not skip the rest. For example, after
     * the early finish for a missing adapter, neither the receiver nor the service was registered,
     * and unregistering them throws. The steps run in order: receiver, service binding, the
     * foreground service, then GATT disconnects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy===================================");

        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            Log.e(TAG,"err or : "+e.toString());
        }
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
            Log.e(TAG,"err or : "+e.toString());
        }
        // OFF SERVICE
        try {
            // From API 23 on, a running ForegroundServiceXPAD is sent an intent with the "Stop"
            // action through startService after G.TFLAG is set to false.
            if (isServiceRunning()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    G.TFLAG = false;
                    Intent intent1 = new Intent(MainActivity.this, ForegroundServiceXPAD.class);
                    intent1.setAction("Stop");
                    startService(intent1);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"err or : "+e.toString());
        }
        try {
            // Disconnects every enabled and connected slot; the slot data itself is left in the
            // singleton.
            BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
            for (int i = 0; i < bluetoothDeviceInfos.length; i++) {
                if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothDeviceInfos[i].getMBluetoothGatt().disconnect();
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"err or : "+e.toString());

        }
    }

    /**
     * Handles drops on the body slots. The drag's local state is the dragged view: a FrameLayout
     * means a device is moving from one body slot to another, and an ImageView means a colour
     * button is being dropped onto a body slot. Returning true for every event keeps this view
     * receiving the rest of each drag.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getLocalState() instanceof FrameLayout) {
            final FrameLayout dropped = (FrameLayout) event.getLocalState();
            if (event.getAction() == DragEvent.ACTION_DROP) {
                if (v instanceof FrameLayout) {
                    FrameLayout dropTarget = (FrameLayout) v;
                    TextView dropTargetTextView = null;
                    // Keeps the last TextView child as the label; its text chooses the body part.
                    for (int i = 0; i < dropTarget.getChildCount(); i++) {
                        if (dropTarget.getChildAt(i) instanceof TextView) {
                            dropTargetTextView = (TextView) dropTarget.getChildAt(i);
                        }
                    }
                    if (dropTargetTextView != null) {
                        // 상하체가 올라와 있는 경우
                        if (!dropTarget.getTag().equals(INITIAL_BLANK)) {
                            ImageView deviceBtn = null;
                            if (dropTarget.getTag().equals("RED")) {
                                deviceBtn = iv_deviceBtn3;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_red));
                            } else if (dropTarget.getTag().equals("BLUE")) {
                                deviceBtn = iv_deviceBtn2;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_blue));
                            } else if (dropTarget.getTag().equals("YELLOW")) {
                                deviceBtn = iv_deviceBtn1;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_yellow));
                            }
                            if (deviceBtn != null) {
                                deviceBtn.setImageDrawable(null);
                                deviceBtn.setOnTouchListener(this);
                            }

                        }
                        // 현재 상체가 올라오려 하는 경우 ,
                        // 즉 하나의 값만 들어가야 하는 경우가 생깁니다.
                        // 밑으로왔을 떄 처리를 하는 것 입니다.
                        if (dropped.getTag().equals("RED")) {
                            dropTarget.setBackground(getDrawable(R.drawable.intro_circle_red));
                        } else if (dropped.getTag().equals("BLUE")) {
                            dropTarget.setBackground(getDrawable(R.drawable.intro_circle_blue));
                        } else if (dropped.getTag().equals("YELLOW")) {
                            dropTarget.setBackground(getDrawable(R.drawable.intro_circle_yellow));
                        }

                        dropTarget.setTag(dropped.getTag());
                        final String dropTargetText = dropTargetTextView.getText().toString();
                        for (int i = 0; i < BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos().length; i++) {

                            // The tags are compared with ==, which matches when both come from the
                            // same colour literal, because Java interns string literals.
                            if (BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).getUiId()>0 && BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).getStrTag() == dropped.getTag()) {

                                BuwiType buwiType = BuwiType.NONE;
                                if (dropTargetText.equals("L-Arm")) {
                                    buwiType = BuwiType.L_ARM;
                                } else if (dropTargetText.equals("Abs")) {
                                    buwiType = BuwiType.ABS;
                                } else if (dropTargetText.equals("R-Arm")) {
                                    buwiType = BuwiType.R_ARM;
                                }
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setBuwiType(buwiType);
                                break;
                            }
                        }

                        // 상하체 복구
                        dropped.setOnTouchListener(null);
                        dropped.setTag(INITIAL_BLANK);
                        dropped.setOnClickListener(null);
                        dropTarget.setOnTouchListener(this);
                        dropped.setBackground(getDrawable(R.drawable.shadow));
                        return true;
                    }
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                Log.e("DEV", "onDrag ACTION_DRAG_ENDED : " + v.toString());
            } else {
                Log.e("DEV", "onDrag else : " + v.toString());
            }
        } else if (event.getLocalState() instanceof ImageView) {
            final ImageView dropped = (ImageView) event.getLocalState();
            if (event.getAction() == DragEvent.ACTION_DROP) {
                Log.e("DEV", "onDrag ACTION_DROP : " + v.toString());
                if (v instanceof FrameLayout) {
                    FrameLayout dropTarget = (FrameLayout) v;
                    TextView dropTargetTextView = null;
                    for (int i = 0; i < dropTarget.getChildCount(); i++) {
                        if (dropTarget.getChildAt(i) instanceof TextView) {
                            dropTargetTextView = (TextView) dropTarget.getChildAt(i);
                        }
                    }

                    if (dropTargetTextView != null) {
                        final String dropTargetText = dropTargetTextView.getText().toString();
                        // Makes the matching body slot visible. A label other than the three body
                        // parts makes the dragged button visible instead.
                        if (dropTargetText.equals("L-Arm")) {
                            fl_deviceImageLarm.setVisibility(View.VISIBLE);

                        } else if (dropTargetText.equals("Abs")) {
                            fl_deviceImageAbs.setVisibility(View.VISIBLE);

                        } else if (dropTargetText.equals("R-Arm")) {
                            fl_deviceImageRarm.setVisibility(View.VISIBLE);
                        } else {
                            dropped.setVisibility(View.VISIBLE);
                        }

                        //start add device
                        Drawable bg = ll_main_button_program.getBackground();
                        if (bg instanceof ShapeDrawable) {
                            final Paint bgPaint = ((ShapeDrawable) bg).getPaint();
                            bgPaint.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
                        } else if (bg instanceof GradientDrawable) {
                            final int color = ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel);
                            ((GradientDrawable) bg).setColor(color);
                        } else if (bg instanceof ColorDrawable) {
                            ((ColorDrawable) bg).setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
                        }
                        //end add device


                        Debug.loge(new Exception(), "dropTarget.getTag() : " + dropTarget.getTag());
                        Debug.loge(new Exception(), "fl_deviceImageLarm.getTag() : " + fl_deviceImageLarm.getTag());
                        Debug.loge(new Exception(), "fl_deviceImageAbs.getTag() : " + fl_deviceImageAbs.getTag());
                        Debug.loge(new Exception(), "fl_deviceImageRarm.getTag() : " + fl_deviceImageRarm.getTag());
                        // 상하체가 올라와 있는 경우
                        if (!dropTarget.getTag().equals(INITIAL_BLANK)) {
                            ImageView deviceBtn = null;
                            if (dropTarget.getTag().equals("RED")) {
                                deviceBtn = iv_deviceBtn3;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_red));
                            } else if (dropTarget.getTag().equals("BLUE")) {
                                deviceBtn = iv_deviceBtn2;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_blue));
                            } else if (dropTarget.getTag().equals("YELLOW")) {
                                deviceBtn = iv_deviceBtn1;
                                deviceBtn.setBackground(getDrawable(R.drawable.intro_circle_yellow));
                            }
                            if (deviceBtn != null) {
                                deviceBtn.setImageDrawable(null);
                                deviceBtn.setOnTouchListener(this);
                            }

                        }
                        // The target takes the dragged button's colour circle and tag. The button
                        // loses its touch, drag and click handlers and stays inert until the
                        // device is freed.
                        final Drawable bgtag = getDrawableFromTag((String) dropped.getTag());
                        dropTarget.setBackground(bgtag);
                        dropTarget.setTag(dropped.getTag());
                        dropped.setOnTouchListener(null);
                        dropped.setOnDragListener(null);
                        dropped.setOnClickListener(null);
                        dropTarget.setOnTouchListener(this);
                        Log.e(TAG, "dropped.getTag() : " + dropped.getTag());
                        Log.e(TAG, "dropTarget.getTag() : " + dropTarget.getTag());
                        // The device slot is found by the button's view id, stored when the device
                        // connected. That slot gets the body part, the colour drawable and the
                        // colour tag.
                        for (int i = 0; i < BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos().length; i++) {
                            if (BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).getUiId()>0 && BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).getUiId() == dropped.getId()) {
                                BuwiType buwiType = BuwiType.NONE;
                                if (dropTargetText.equals("L-Arm")) {
                                    buwiType = BuwiType.L_ARM;
                                } else if (dropTargetText.equals("Abs")) {
                                    buwiType = BuwiType.ABS;
                                } else if (dropTargetText.equals("R-Arm")) {
                                    buwiType = BuwiType.R_ARM;
                                }
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setBuwiType(buwiType);
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setBackgroundColor(bgtag);
                                BluetoothDataSingleton.getInstance().getBluetoothDeviceInfo(i).setStrTag((String) dropped.getTag());
                                break;
                            }
                        }
                    } else {
                        // 도넛(원) 이미지 복원
                        dropped.setImageDrawable(null);
                        dropped.setBackground(getDrawableFromTag((String) dropped.getTag()));

                    }


                } else {
                    // A drop on anything other than a FrameLayout puts the button's colour circle
                    // back.
                    dropped.setImageDrawable(null);
                    dropped.setBackground(getDrawableFromTag((String) dropped.getTag()));
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                Log.e("DEV", "onDrag ACTION_DRAG_ENDED : " + v.toString());
                // At drag end, a body slot carrying this button's tag means the drop succeeded,
                // and only a log line follows. Otherwise the button's circle is restored when the
                // drag ended above the status bar height (a y of 0 is excluded) or after it left a
                // view.
                if (fl_deviceImageAbs.getTag().equals(dropped.getTag())) {
                    // 일치한다면
                    Log.e("DEV", "1111111111111111");
                } else if (fl_deviceImageLarm.getTag().equals(dropped.getTag())) {
                    Log.e("DEV", "222222222222222");
                } else if (fl_deviceImageRarm.getTag().equals(dropped.getTag())) {
                    Log.e("DEV", "333333333333333");
                } else {
                    if (event.getY() != 0 && event.getY() < getStatusBarHeight()) {
                        Log.e("DEV", "4444 dropped.getTag() : " + dropped.getTag());
                        dropped.setImageDrawable(null);
                        dropped.setBackground(getDrawableFromTag((String) dropped.getTag()));
                    }
                    if (dragFlag) {
                        // 다른 view 로 이미지가 이동 되었습니다.
                        dropped.setImageDrawable(null);
                        dropped.setBackground(getDrawableFromTag((String) dropped.getTag()));
                        dragFlag = false;
                    }
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                Log.e("DEV", "onDrag ACTION_DRAG_EXITED : " + v.toString());
                dragFlag = true;
                // 다른 view 로 이미지가 이동

            } else {
                Log.e("DEV", "onDrag else : " + v.toString());
                dragFlag = false;
            }
        }
        return true;
    }

    /**
     * Looks up the framework's status_bar_height dimension by name and returns it in pixels, or 0
     * when that resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Fires LONG_PRESS_TIME after a touch-down and drags the touched view with itself as the local
     * state, which onDrag uses to tell a button from a body slot. While a colour button is being
     * dragged, its place shows the default circle.
     */
    Runnable _longPressed = new Runnable() {
        public void run() {
            Debug.loge(new Exception(), "long press!!!");
            if (nowChoiceView instanceof ImageView) {
                nowOnClickIv = (ImageView) nowChoiceView;
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(nowOnClickIv);
                nowOnClickIv.startDrag(null, shadowBuilder, nowOnClickIv, 0);
                if (nowOnClickIv.equals(iv_deviceBtn1) || nowOnClickIv.equals(iv_deviceBtn2) ||
                        nowOnClickIv.equals(iv_deviceBtn3)) {
                    nowOnClickIv.setBackground(null);
                    nowOnClickIv.setImageDrawable(getDrawable(R.drawable.intro_circle_default));
                }
            } else if (nowChoiceView instanceof FrameLayout) {
                nowOnClickFl = (FrameLayout) nowChoiceView;
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(nowOnClickFl);
                nowOnClickFl.startDrag(null, shadowBuilder, nowOnClickFl, 0);
            }
        }
    };


    /**
     * Shared by linked colour buttons and occupied body slots. Down posts _longPressed. Up cancels
     * it and, if less than LONG_PRESS_TIME has passed, treats the gesture as a tap that opens the
     * disconnect dialog for a view with a non-empty tag. For example, down then up 300 ms later is
     * a tap; at 500 ms the drag has already begun. Returning true consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Debug.loge(new Exception(), "MotionEvent.ACTION_DOWN : " + v);
                nowChoiceView = v;
                startTime = System.currentTimeMillis();//현재 절대 시간 (ms) 반환
                _handler.postDelayed(_longPressed, LONG_PRESS_TIME);
                break;

            case MotionEvent.ACTION_UP:
                Debug.loge(new Exception(), "MotionEvent.ACTION_UP");
                _handler.removeCallbacks(_longPressed);
                endTime = System.currentTimeMillis();
                Debug.loge(new Exception(), "down up diff time :  " + (endTime - startTime) / 1000.0);
                double timeInterval = endTime - startTime;
                if (timeInterval < LONG_PRESS_TIME) {
                    Debug.loge(new Exception(), "diff : " + timeInterval);
                    if (v.getTag() != null) {
                        Debug.loge(new Exception(), "v.getTAg() : " + v.getTag());
                        if (v.getTag().toString().length() > 0) {
                            alertDialogShow2(getString(R.string.dialog_what_disconnect), v);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Debug.loge(new Exception(), "MotionEvent.ACTION_MOVE : " + v);
                break;
            case MotionEvent.ACTION_CANCEL:
                Debug.loge(new Exception(), "MotionEvent.ACTION_CANCEL");
        }
        return true;
    }

    /**
     * Offers to disconnect all devices only when at least one slot is enabled and connected. The
     * dialog carries the head view, and its confirm frees every slot.
     */
    Runnable _headLongPressed = new Runnable() {
        public void run() {
            Debug.loge(new Exception(), "_headLongPressed long press!!!");
            BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
            boolean anyConnected = false;
            for (int i = 0; i < bluetoothDeviceInfos.length; i++) {
                if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                    anyConnected = true;
                    break;
                }
            }
            if (anyConnected) {
                alertDialogShow2(getString(R.string.dialog_what_disconnect_all_hidden), fl_deviceImageHead);
            } else {
                Log.i(TAG, "연결된 장치가 없습니다~~");
            }
        }
    };

    /**
     * Posts _headLongPressed HEAD_LONG_PRESS_TIME after a touch-down and cancels it on up or
     * cancel. Returning false leaves the event to the view's own handling.
     */
    View.OnTouchListener headOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Debug.loge(new Exception(), "fl_deviceImageHead MotionEvent.ACTION_DOWN : " + v);
                    // delay to longpressed 2s
                    _headHandler.postDelayed(_headLongPressed, HEAD_LONG_PRESS_TIME);
                    break;
                case MotionEvent.ACTION_UP:
                    Debug.loge(new Exception(), "fl_deviceImageHead MotionEvent.ACTION_UP");
                    _headHandler.removeCallbacks(_headLongPressed);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Debug.loge(new Exception(), "fl_deviceImageHead MotionEvent.ACTION_MOVE : " + v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Debug.loge(new Exception(), "fl_deviceImageHead MotionEvent.ACTION_CANCEL");
                    _headHandler.removeCallbacks(_headLongPressed);
                    break;
            }
            return false;
        }

    };


    /**
     * Posted by postCheckForLongClick; records in mHasPerformedLongPress whether performLongClick
     * handled the press.
     */
    class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            if (performLongClick()) {
                mHasPerformedLongPress = true;
            }
        }
    }

    /**
     * Updates the S-select icon for the current gender and asks to turn Bluetooth on if it is off.
     * Unless this resume follows a scan result, it redraws the buttons and body slots from the
     * slot array. Last, it refreshes the program button and the dashboard shortcut.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Debug.loge(new Exception(), "onResume");
        Log.e(TAG, "onResume select get gender : "+ BluetoothDataSingleton.getInstance().getmGender() );
        if(BluetoothDataSingleton.getInstance().getmGender()!=null){
            if(BluetoothDataSingleton.getInstance().getmGender().equals(GenderType.MAN)){
                iv_main_sselect.setImageDrawable(getDrawable(R.drawable.icon_sselect_man));
            }else{
                iv_main_sselect.setImageDrawable(getDrawable(R.drawable.icon_sselect_woman));
            }
        }


        // The enable request's result code is not handled in onActivityResult; this check simply
        // runs again on the next resume.
        if (!UI_TEST_BT_NOT_SUPPORT) {
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled, fire an intent to display a dialog asking the user to grant permission to enable it.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }


        iv_deviceBtnBg3.setVisibility(View.GONE);
        iv_deviceBtnBg2.setVisibility(View.GONE);
        iv_deviceBtnBg1.setVisibility(View.GONE);
        Drawable bg1 = iv_deviceBtnBg3.getDrawable();
        Drawable bg2 = iv_deviceBtnBg2.getDrawable();
        Drawable bg3 = iv_deviceBtnBg1.getDrawable();
        iv_deviceBtnBg3.setVisibility(View.VISIBLE);
        iv_deviceBtnBg2.setVisibility(View.VISIBLE);
        iv_deviceBtnBg1.setVisibility(View.VISIBLE);
        iv_deviceBtnBg3.setImageDrawable(bg1);
        iv_deviceBtnBg2.setImageDrawable(bg2);
        iv_deviceBtnBg1.setImageDrawable(bg3);

        // 장치 스캔 화면에서 돌아온 경우가 아니면 연결 상태로 UI 를 다시 구성
        if (!bDeviceScanActivity) {
            uiAllReset();
            BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos() ;
            Log.e(TAG, "bdi.length : " + bdi.length);
            for (int i = 0; i < bdi.length; i++) {
                // Only enabled and connected slots are redrawn. With a body part, that slot shows
                // the colour circle and tag, the ring behind the button shows the full colour, and
                // the button loses its circle and switches to touch handling. Without one, the
                // button gets only its tag and loses its circle.
                if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                    final String strtag = bdi[i].getStrTag();
                    final BuwiType buwiType = bdi[i].getBuwiType();
                    Log.e(TAG, "tag : " + strtag + ", getBuwiType : " + buwiType.toString());
                    if (!buwiType.equals(BuwiType.NONE)) {
                        final Drawable bgtagDrawable = getDrawableFromTag(strtag);
                        arrFlDeviceImage[getBuwiTypeArrayIndex(buwiType)].setBackground(bgtagDrawable);
                        arrFlDeviceImage[getBuwiTypeArrayIndex(buwiType)].setTag(strtag);
                        arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setBackground(null); //도넛삭제
                        arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setImageDrawable(null); //도넛삭제
                        arrIvDeviceBtnBg[DeviceColorType.valueOf(strtag).ordinal()].setImageDrawable(bgtagDrawable);
                        arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setTag(strtag); // Tag 설정 나중에 남아 있으면 해제 시켜야 합니다.
                        arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setOnClickListener(null);
                        arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setOnTouchListener(this); // 이벤트 입력 .
                    } else { // 상,하체를 설정하지 않았을 경우..
                        if (strtag.length() > 0) {
                            arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setTag(strtag);
                            arrIvDeviceBtn[DeviceColorType.valueOf(strtag).ordinal()].setImageDrawable(null);
                        }

                    }

                    // These drop listeners are set only inside the loop, so a pass with no
                    // connected slot adds none.
                    fl_deviceImageAbs.setOnDragListener(this);
                    fl_deviceImageLarm.setOnDragListener(this);
                    fl_deviceImageRarm.setOnDragListener(this);
                }
            }
        } else {
            bDeviceScanActivity = false;
        }

        // The program button colour follows getConnectionBuwiCount on every resume.
        mainProgramDisabledCheck();


        // Nothing in this method hides the shortcut again once it has been shown.
        if ((G.SELECTED_PROGRAM_ID != -1) && (BluetoothDataSingleton.getInstance().getBuwiConnectionDeviceCount() > 0)) {
            iv_main_to_dashboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a colour tag to its full colour circle; any other tag gives null, and
     * setBackground(null) then clears the background.
     */
    private Drawable getDrawableFromTag(String strtag) {
        Log.e(TAG, "getDrawableFromTag tag : " + strtag);
        Drawable drawable = null;
        if (strtag.equals("RED")) {
            drawable = getDrawable(R.drawable.intro_circle_red);
        } else if (strtag.equals("BLUE")) {
            drawable = getDrawable(R.drawable.intro_circle_blue);
        } else if (strtag.equals("YELLOW")) {
            drawable = getDrawable(R.drawable.intro_circle_yellow);
        }
        return drawable;
    }

    /**
     * Maps a colour tag to the _bg ring drawable shown behind a free button, or null for any other
     * tag.
     */
    private Drawable getDrawableBgFromTag(String strtag) {
        Log.e(TAG, "getDrawableBgFromTag tag : " + strtag);
        Drawable drawable = null;
        if (strtag.equals("RED")) {
            drawable = getDrawable(R.drawable.intro_circle_red_bg);
        } else if (strtag.equals("BLUE")) {
            drawable = getDrawable(R.drawable.intro_circle_blue_bg);
        } else if (strtag.equals("YELLOW")) {
            drawable = getDrawable(R.drawable.intro_circle_yellow_bg);
        }
        return drawable;
    }

    /**
     * Puts every body slot and colour button into the free state: shadow slots with free tags and
     * no touch handling, empty buttons that open the scan screen, and each button's _bg ring. The
     * singleton is not touched, so callers disconnect devices or reapply saved state themselves.
     */
    private void uiAllReset() {
        Log.e(TAG, "uiAllReset()!!!!!!!!!!!");
        Drawable foregroundDrawable_shadow = getDrawable(R.drawable.shadow);
        fl_deviceImageAbs.setBackground(foregroundDrawable_shadow);
        fl_deviceImageRarm.setBackground(foregroundDrawable_shadow);
        fl_deviceImageLarm.setBackground(foregroundDrawable_shadow);
        fl_deviceImageAbs.setOnTouchListener(null);
        fl_deviceImageRarm.setOnTouchListener(null);
        fl_deviceImageLarm.setOnTouchListener(null);
        fl_deviceImageAbs.setTag(INITIAL_BLANK);
        fl_deviceImageRarm.setTag(INITIAL_BLANK);
        fl_deviceImageLarm.setTag(INITIAL_BLANK);
        iv_deviceBtn3.setImageDrawable(null);
        iv_deviceBtn2.setImageDrawable(null);
        iv_deviceBtn1.setImageDrawable(null);
        iv_deviceBtn3.setBackground(null);
        iv_deviceBtn2.setBackground(null);
        iv_deviceBtn1.setBackground(null);
        iv_deviceBtnBg3.setImageDrawable(getDrawableBgFromTag("RED"));
        iv_deviceBtnBg2.setImageDrawable(getDrawableBgFromTag("BLUE"));
        iv_deviceBtnBg1.setImageDrawable(getDrawableBgFromTag("YELLOW"));
        iv_deviceBtn1.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
        iv_deviceBtn1.setOnTouchListener(null);
        iv_deviceBtn2.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
        iv_deviceBtn2.setOnTouchListener(null);
        iv_deviceBtn3.setOnClickListener(deviceButtonShowDeviceScanOnClickListener);
        iv_deviceBtn3.setOnTouchListener(null);
        iv_deviceBtn1.setTag(INITIAL_BLANK);
        iv_deviceBtn2.setTag(INITIAL_BLANK);
        iv_deviceBtn3.setTag(INITIAL_BLANK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Debug.loge(new Exception(), "onPause");
    }

    /**
     * Long toast centred on the screen.
     */
    private void showToast(int resIdString) {
        Toast toast = Toast.makeText(getBaseContext(), getString(resIdString), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * ForegroundServiceXPAD 서비스가 실행 중이면 true.
     */
    public boolean isServiceRunning() {
        // Checks each running service's class name against ForegroundServiceXPAD's fully qualified
        // name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.prinonex.drmusic4.Service.ForegroundServiceXPAD".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints the program button's background transparent when getConnectionBuwiCount is zero and
     * in the enabled colour otherwise. The drawable is changed in place for shape, gradient and
     * colour backgrounds; any other background type is left unchanged.
     */
    private void mainProgramDisabledCheck() {
        Drawable bg = ll_main_button_program.getBackground();
        if (BluetoothDataSingleton.getInstance().getConnectionBuwiCount() == 0) {
            // 색상 처리(초기 색상 , disable)
            Log.e(TAG, "mainProgramDisabledCheck color nok: ");
            if (bg instanceof ShapeDrawable) {
                final Paint bgPaint = ((ShapeDrawable) bg).getPaint();
                bgPaint.setColor(ContextCompat.getColor(getBaseContext(), R.color.default_transparent));
            } else if (bg instanceof GradientDrawable) {
                final int color = ContextCompat.getColor(getBaseContext(), R.color.default_transparent);
                ((GradientDrawable) bg).setColor(color);
            } else if (bg instanceof ColorDrawable) {
                ((ColorDrawable) bg).setColor(ContextCompat.getColor(getBaseContext(), R.color.default_transparent));

            }
        } else {
            // 색상 처리(활성 색상)
            Log.e(TAG, "mainProgramDisabledCheck color ok: ");
            if (bg instanceof ShapeDrawable) {
                final Paint bgPaint = ((ShapeDrawable) bg).getPaint();
                bgPaint.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
            } else if (bg instanceof GradientDrawable) {
                final int color = ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel);
                ((GradientDrawable) bg).setColor(color);
            } else if (bg instanceof ColorDrawable) {
                ((ColorDrawable) bg).setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));

            }
        }
    }

    /**
     * Joins three channels as "r,g,b"; {255, 128, 0} gives "255,128,0".
     */
    private String arrayColorToString(int[] colorNum){
        return colorNum[0]+","+colorNum[1]+","+colorNum[2];
    }
    /**
     * apply writes the preference asynchronously, so the call does not block the UI thread.
     */
    private void saveModelInfo(String deviceName) {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        pref.putString(VersionManager.MODEL_VERSION, deviceName);
        pref.apply();
    }

    private void closeAlertDialog() {
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }
    /**
     * Commands are short strings written through writeCharacteristic with 0 as the second
     * argument: "C" asks for the colour, "C,r,g,b" sets it, "N" asks for the serial, "D" asks for
     * the date and "D,<hex>" sets it. Each helper writes nothing while the service is unbound.
     */
    private void sendColorRequest(BluetoothDeviceInfo bdi){
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeCharacteristic(bdi, 0, "C");
        }
    }
    private void sendColorSetting(String value, BluetoothDeviceInfo bdi){
        if (mBluetoothLeService != null) {
            Log.e(TAG, "sendColorSetting address : "+bdi.getDeviceInfo().getAddress()+" value : "+"C,"+value);
            mBluetoothLeService.writeCharacteristic(bdi, 0, "C,"+value);
        }
    }
    private void sendSerialRequest(BluetoothDeviceInfo bdi){
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeCharacteristic(bdi, 0, "N");
        }
    }

    private void sendDateRequest(BluetoothDeviceInfo bdi){
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeCharacteristic(bdi, 0, "D");
        }
    }

    /**
     * todayHex comes from Util.changeDateToHexStr in the date-reply handler.
     */
    private void sendDateSetting(String todayHex, BluetoothDeviceInfo bdi){
        if (mBluetoothLeService != null) {
            mBluetoothLeService.writeCharacteristic(bdi, 0, "D"+","+todayHex);
        }
    }

    /**
     * Fragment interactions are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

}
