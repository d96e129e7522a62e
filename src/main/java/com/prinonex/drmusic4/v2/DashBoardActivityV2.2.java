package com.prinonex.drmusic4.v2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiType;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.EncryptCustom;
import com.prinonex.drmusic4.etc.G;
import java.lang.ref.WeakReference;

public class DashBoardActivityV2 extends Ver2BaseActivity implements
        View.OnClickListener,
        OnAudioPlayerEventListener {
    /**
     * Per-part views, indexed 0..2 to match arrSeekBar. They are static, so every instance of this
     * activity shares one set.
     */
    static CircleProgressView[] arrCircleView = new CircleProgressView[3];
    static SeekBar[] arrSeekBar = new SeekBar[3];

    static TextView[] arrTextView = new TextView[3];

    static LinearLayout[] arrImageViewPlus = new LinearLayout[3];
    static LinearLayout[] arrImageViewMinus = new LinearLayout[3];

    static ImageButton[] arrImageButtonPlus = new ImageButton[3];
    static ImageButton[] arrImageButtonMinus = new ImageButton[3];
    static ImageView[] arrImageViewBatteryCenterImage = new ImageView[3];

    // 버위 미연결 상태시에 표생되는 버위이름 텍스트입니다.
    static TextView[] arrTextViewBatteryBuwiTypeName = new TextView[3];
    static RelativeLayout[] arrRlLevelGaugebar = new RelativeLayout[3];
    static VerticalSeekBarWrapper[] arrVerticalseekbarwrapper = new VerticalSeekBarWrapper[3];
    static TextView[] arrTvCircleBatteryInnerText = new TextView[3];
    /**
     * When true for a part, its battery percentage is shown as inner text instead of on the circle
     * gauge.
     */
    static boolean[] buwiByBatteryCircleState = new boolean[3];

    String TAG = "DashBoardActivityV2";

    /**
     * Last clamped battery percentage, 0..100, for each part that reported a non-zero buwi.
     */
    float[] buwiByBatteryGauge;
    /**
     * Full-scale value for the battery percentage, measured as the excess over 3350 in BL
     * notifications.
     */
    final float maxBl = 650f;
    private float avgBl = 0f;
    private float nowBl;

    public int mediaPosition = 0;
    int popupLayoutHeight = 0;
    private AudioPlayer mAudioPlayer = null;
    private AudioState audioState = AudioState.Released;
    String[] arrProgramNameMan = {"근육강화", "지방연소", "뮤직싱크", "근육강화\n(부드러운)"};
    String[] arrProgramNameWoman = {"근육강화", "지방연소", "뮤직싱크", "산후다이어트"};
    int[] arrProgramTimeUnit = {0x03, 0x03, 0x07, 0x05, 0x06, 0x04, 0x02};
    String[] BuwiColorTag = new String[3];
    private boolean isLock = false;
    private boolean isEMSRunning = false;
    BluetoothLeService mBluetoothLeService;
    Messenger mService = null;
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, here the
     * activity's main thread.
     */
    final Messenger mMessenger = new Messenger(
            new IncomingHandler(DashBoardActivityV2.this));
    boolean isFinish = false;
    /**
     * Turns the debug logging in this class on or off.
     */
    boolean D = true;


    View.OnClickListener onPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Debug.loge(new Exception(), "Plus Click !!!! ");

            // 몇번째 부위인지 알아냅니다.
            int idx = 0;
            // idx falls back to 0 when the view is not found; the check below then skips the
            // click, so part 0 is not changed by mistake.
            for (int i = 0; i < arrImageViewPlus.length; i++) {
                if (v == arrImageViewPlus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrImageViewPlus[idx]) {
                // Keeps the level within 0..100; each click moves it by one step.
                if (arrSeekBar[idx].getProgress() >= 100) {
                    arrSeekBar[idx].setProgress(100);
                } else {
                    arrSeekBar[idx].setProgress(arrSeekBar[idx].getProgress() + 1);
                }

                // Level 1 is never stored: a bar at 1 is recorded as level 2, while 0 and every
                // value from 2 up are kept as they are.
                int progress = 0;
                if (arrSeekBar[idx].getProgress() == 1)
                    progress = arrSeekBar[idx].getProgress() + 1;
                else
                    progress = arrSeekBar[idx].getProgress();

                setCurrentPowerLevel(idx, progress);

                // 버위 정보를 가져옵니다.
                BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                        .getInstance().getBluetoothDeviceInfo(
                                BuwiType.values()[idx + 1]);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    // Sends the level just stored, which is 2 rather than 1 when the bar shows 1.
                    sendPowerLevel(bluetoothDeviceInfo,
                            getCurrentPowerLevel(idx));
                }
            }
        }
    };

    View.OnClickListener onPlusClickButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Debug.loge(new Exception(), "Plus Click !!!! ");

            // 몇번째 부위인지 알아냅니다.
            int idx = 0;
            for (int i = 0; i < arrImageButtonPlus.length; i++) {
                if (v == arrImageButtonPlus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrImageButtonPlus[idx]) {
                if (arrSeekBar[idx].getProgress() >= 100) {
                    arrSeekBar[idx].setProgress(100);
                } else {
                    arrSeekBar[idx].setProgress(arrSeekBar[idx].getProgress() + 1);
                }

                int progress = 0;
                if (arrSeekBar[idx].getProgress() == 1)
                    progress = arrSeekBar[idx].getProgress() + 1;
                else
                    progress = arrSeekBar[idx].getProgress();

                setCurrentPowerLevel(idx, progress);

                // 버위 정보를 가져옵니다.
                BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                        .getInstance().getBluetoothDeviceInfo(
                                BuwiType.values()[idx + 1]);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    sendPowerLevel(bluetoothDeviceInfo,
                            getCurrentPowerLevel(idx));
                }
            }
        }
    };

    View.OnClickListener onMinusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Debug.loge(new Exception(), "Minus Click !!!! ");

            // 몇번째 부위인지 알아냅니다.
            int idx = 0;
            for (int i = 0; i < arrImageViewMinus.length; i++) {
                if (v == arrImageViewMinus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrImageViewMinus[idx]) {
                if (arrSeekBar[idx].getProgress() <= 0) {
                    arrSeekBar[idx].setProgress(0);
                } else {
                    arrSeekBar[idx].setProgress(arrSeekBar[idx].getProgress() - 1);
                }

                int progress = 0;
                if (arrSeekBar[idx].getProgress() == 1)
                    progress = arrSeekBar[idx].getProgress() + 1;
                else
                    progress = arrSeekBar[idx].getProgress();

                setCurrentPowerLevel(idx, progress);

                // 버위 정보를 가져옵니다.
                BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                        .getInstance().getBluetoothDeviceInfo(
                                BuwiType.values()[idx + 1]);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    sendPowerLevel(bluetoothDeviceInfo,
                            getCurrentPowerLevel(idx));
                }
            }
        }
    };

    View.OnClickListener onMinusButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Debug.loge(new Exception(), "Minus Click !!!! ");

            // 몇번째 부위인지 알아냅니다.
            int idx = 0;
            for (int i = 0; i < arrImageButtonMinus.length; i++) {
                if (v == arrImageButtonMinus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrImageButtonMinus[idx]) {
                if (arrSeekBar[idx].getProgress() <= 0) {
                    arrSeekBar[idx].setProgress(0);
                } else {
                    arrSeekBar[idx].setProgress(arrSeekBar[idx].getProgress() - 1);
                }

                int progress = 0;
                if (arrSeekBar[idx].getProgress() == 1)
                    progress = arrSeekBar[idx].getProgress() + 1;
                else
                    progress = arrSeekBar[idx].getProgress();

                setCurrentPowerLevel(idx, progress);

                // 버위 정보를 가져옵니다.
                BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                        .getInstance().getBluetoothDeviceInfo(
                                BuwiType.values()[idx + 1]);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    sendPowerLevel(bluetoothDeviceInfo,
                            getCurrentPowerLevel(idx));
                }
            }
        }
    };

    // 메신저 서비스와의 연결에 대한 콜백 리스너
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Debug.loge(new Exception(), "Attached.");

            // mService.send(msg);로 관련 서비스를 이용할수있음
            mService = new Messenger(service);

            try {
                Message msg = Message.obtain(null, 11990);
                // replyTo lets the service answer through mMessenger, whose IncomingHandler passes
                // each message to this activity.
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so that later code cannot send through a binder that is gone.
            mService = null;
            Debug.loge(new Exception(), "Disconnected.");

        }
    };

    /**
     * 블루투스 서비스에 대한 수신
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        /**
         * 블루투스 서비스가 연결되었을때 - handler
         */
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            if (D)
                Log.i(TAG, "onServiceConnected");

            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder)
                    .getService();

            // Only whether a default key exists is logged, never the key.
            if (D)
                Log.i(TAG,
                        "onServiceConnected defaultkey : "
                                + (mBluetoothLeService.getDefaultKey() != null ? "set" : "none"));

            // 현재 부위들의 연결 상태를 검사합니다.
            BluetoothDeviceInfo[] bluetoothDeviceInfoArray = BluetoothDataSingleton
                    .getInstance().getBluetoothDeviceInfos();
            // A program pattern is sent only to parts that are enabled, have mConnected equal to 2
            // and have a type assigned.
            for (int i = 0; i < bluetoothDeviceInfoArray.length; i++) {
                if (bluetoothDeviceInfoArray[i].isBBluetoothEnable()
                        && bluetoothDeviceInfoArray[i].getMConnected() == 2
                        && bluetoothDeviceInfoArray[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    if (D)
                        Log.i(TAG, "onServiceConnected sendBleProgramPattern()");
                    sendBleProgramPattern(bluetoothDeviceInfoArray[i]);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (D)
                Log.i(TAG, "onServiceDisconnected");
            mBluetoothLeService = null;
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            int idx = 0;
            for (int i = 0; i < arrSeekBar.length; i++) {

                if (seekBar == arrSeekBar[i]) {
                    idx = i;
                    break;
                }
            }

            // Only a bar found in arrSeekBar moves a label; idx stays 0 for an unknown bar, and
            // this check keeps it from touching part 0.
            if (seekBar == arrSeekBar[idx]) {

                int[] location = new int[2];
                int[] location2 = new int[2];
                arrRlLevelGaugebar[idx].getLocationInWindow(location);
                arrRlLevelGaugebar[idx].getLocationOnScreen(location2);
                Debug.loge(new Exception(), "[" + idx + "] getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[" + idx + "] getLocationOnScreen x : " + location2[0] + " y : " + location2[1]);


                arrVerticalseekbarwrapper[idx].getLocationInWindow(location);
                arrVerticalseekbarwrapper[idx].getLocationOnScreen(location2);
                Debug.loge(new Exception(), "[" + idx + "] wrapper getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[" + idx + "] wrapper getLocationOnScreen x : " + location2[0] + " y : " + location2[1]);
                Debug.loge(new Exception(), "[" + idx + "] arrRlLevelGaugebar[idx].getWidth  : " + arrRlLevelGaugebar[idx].getWidth());
                Debug.loge(new Exception(), "[" + idx + "] arrVerticalseekbarwrapper[idx].getWidth  : " + arrVerticalseekbarwrapper[idx].getWidth());
                arrTextView[idx].setText(String.valueOf(progress));

                Debug.loge(new Exception(), "[" + idx + "] (seekBar.getHeight() / 2) : " + (seekBar.getHeight() / 2));
                Debug.loge(new Exception(), "[" + idx + "] (seekBar.getWidth() / 2) : " + (seekBar.getWidth() / 2));
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // The names are crossed: xx2 holds the thumb's centre Y and myY its centre X, and
                // the log lines below print them that way round.
                int xx2 = seekBar.getThumb().getBounds().centerY();
                int myY = seekBar.getThumb().getBounds().centerX();
                Debug.loge(new Exception(), "[" + idx + "] xx2 : " + myY);
                Debug.loge(new Exception(), "[" + idx + "] yy2 : " + xx2);

                int h = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                // The bar is vertical, so its width is the track length. This is the thumb's
                // distance from the top, in whole pixels. Example: max 100, progress 25, width
                // 400, paddings 20: h = 360, hh2 = 75 * 380 / 100 = 285.
                int hh2 = (seekBar.getMax() - seekBar.getProgress()) * (h + seekBar.getPaddingTop()) / seekBar.getMax();
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getMax() : " + seekBar.getMax());
                Debug.loge(new Exception(), "[" + idx + "] thumbPos : " + hh2);

                float xx3 = (float) xx2 / (float) seekBar.getMax();
                Debug.loge(new Exception(), "[" + idx + "] xx3 : " + myY);
                Debug.loge(new Exception(), "[" + idx + "] margin : " + xx3);
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // 원래 좌표 + width / 2
                // 길이 / 2  + 1.45
                float setX = location[0] + (arrVerticalseekbarwrapper[idx].getWidth() / 2) + seekBar.getThumbOffset() * 1.45f;
                float setY = hh2 + (xx3 * seekBar.getProgress() * 2 - seekBar.getThumbOffset());

                arrTextView[idx].setX(setX);
                arrTextView[idx].setY(setY);

                Debug.loge(new Exception(), "[" + idx + "] last setX  : " + setX);
                Debug.loge(new Exception(), "[" + idx + "] last setY  : " + setY);

                // 값이 1이면 2로 올려서 지정합니다.
                int sendProgress = progress;
                if (sendProgress == 1) {
                    sendProgress = progress + 1;
                }

                setCurrentPowerLevel(idx, sendProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int idx = 0;
            for (int i = 0; i < arrSeekBar.length; i++) {
                if (seekBar == arrSeekBar[i]) {
                    idx = i;
                    break;
                }
            }

            // 버위 정보를 가져옵니다.
            BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                    .getInstance().getBluetoothDeviceInfo(idx);

            // 블루투스 정보가 있으면 해당 값을 전송합니다.
            if (bluetoothDeviceInfo != null) {
                // Sending only when the drag ends means one write per gesture rather than one per
                // step.
                sendPowerLevel(bluetoothDeviceInfo, G.currentPowerLevel[idx]);
            }
        }
    };
    // GATT
    // Service
    // 및 Characteristics 업데이트

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (D)
                Log.e(TAG, "mGattUpdateReceiver action : " + action);

            intent.getStringExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_ADDRESS");
            // Index into the shared device array; a missing extra selects slot 0.
            final int idx = intent.getIntExtra(
                    "com.prinonex.drmusic4.bluetooth.le.EXTRA_ARRAY_ORDINAL", 0);
            int buwi = intent.getIntExtra(
                    "com.prinonex.drmusic4.bluetooth.le.EXTRA_BUWI", 0);
            int notify = intent.getIntExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_NOTIFY", 0);
            byte[] data_notify = intent
                    .getByteArrayExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_DATA");

            // 블루투스 정보를 가져옵니다.
            BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                    .getInstance().getBluetoothDeviceInfo(idx); // array ordinal

            if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // 연결 시에는 따로 처리하지 않습니다.
            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                if (D)
                    Log.e(TAG,
                            "Dashboard "
                                    + "ACTION_GATT_DISCONNECTED"
                                    + " getBuwiType : "
                                    + bluetoothDeviceInfo.getBuwiTypeV2());

                // BuwiType로 버위 연결이 끊어젔을경우 화면갱신

                // 접속이 끊어젔을때 버위의 파워를 0으로 지정합니다.
                if (bluetoothDeviceInfo.getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    // 가동중이면 기록을 저장합니다.
                    if (isEMSRunning) {
                        saveMyRecord();
                    }

                    // Zeroing the bar also fires onProgressChanged, which stores level 0 for this
                    // part before the explicit store below.
                    arrSeekBar[idx].setProgress(0);
                    arrSeekBar[idx].setEnabled(false);

                    // 현재 파워 레벨을 0으로 지정합니다.
                    setCurrentPowerLevel(idx, 0);

                    // 연결 해제 했을때 파워를 0으로 지정합니다.
                    sendPowerLevel(bluetoothDeviceInfo, 0);

                    // 버위의 전원을 0으로 지정했기 때문에 비활성 해야할 컨트롤을 비활성
                    // 화 합니다.
                    setEnabledBuwiControls(idx, false);
                    // 사용자가 확인할수 있도록 메시지를 생성합니다.
                    showToast(String.format(
                            getString(R.string.disconnect_status_check),
                            bluetoothDeviceInfo.getBuwiTypeV2().toString()));


                    settingCircleView(arrCircleView[idx], 99);
                    arrImageViewBatteryCenterImage[idx].setImageDrawable(null);
                    arrTextViewBatteryBuwiTypeName[idx].setText("");

                    arrTextView[idx].setVisibility(View.GONE);
                }

                // 생성되있던 블루투스 오브젝트를 초기화 시킵니다.
                bluetoothDeviceInfo.initialBluetoothDeviceInfo();

                // 다시 버위의 연결을 기다리기 위하여 뷰의 상태를 관리하는 핸들러를 호출합니다.
                connectionDeviceCheckOperation();

            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                if (D)
                    Log.e(TAG, "ACTION_GATT_SERVICES_DISCOVEREDa");
            } else if ("com.prinonex.drmusic4.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                if (D)
                    Log.e(TAG, "notify : " + notify);
                String decondedData_notify;

                String decodeKey = bluetoothDeviceInfo.getPrivateKey();

                // Each device's notifications are decrypted with that device's own private key.
                decondedData_notify = mEncrypt.decryptData(data_notify,
                        decodeKey);

                if (D)
                    Log.e(TAG, "data_notify decode : " + decondedData_notify);

                // 콤마로 나눔 0번째값에 커멘드, 1번째값에 세부 커멘드 지정
                String[] split = decondedData_notify.split(",");

                // BL battery readings arrive only with notify 9; all other commands below need
                // notify 0.
                if (notify == 9 && split[0].equals("BL")) {
                    if (D)
                        Log.i(TAG, "BL : " + split[1].toString());
                    nowBl = Float.parseFloat(split[1].toString());

                    // Raw readings at or below 3350 count as 0; above that only the excess is
                    // kept. Example: 3675 becomes 325, which the next steps show as 325 / 650 *
                    // 100 = 50.
                    if (nowBl < 3350) nowBl  = 0;
                    else nowBl -= 3350;

                    // An average of exactly 0 is treated as no reading yet, so after any floored
                    // reading the next value replaces the average outright.
                    if (avgBl == 0) {
                        avgBl = nowBl;
                    } else {
                        // Smooths the reading as a weighted running average, two parts old value
                        // to one part new. Example: avgBl 300 and nowBl 390 give (600 + 390) / 3 =
                        // 330. avgBl is one field, so BL readings from every part feed the same
                        // average.
                        avgBl = (avgBl * (3 - 1) + nowBl) / 3;
                    }
                    if (D)
                        Log.i(TAG, String.format("nowBl %f , maxBl %f , calc : %f  ", nowBl, maxBl, (nowBl / maxBl * 100.0f)));

                    // Turns the average into a percentage of maxBl, clamped so it never goes above
                    // 100 even when the excess passes 650.
                    float dh = (avgBl / maxBl * 100.0f);
                    if (dh > 100.0f) dh = 100.0f;

                    // A buwi of 0 leaves the display and buwiByBatteryGauge unchanged, though the
                    // average is still updated.
                    if (buwi != 0) {
                        // The state flag picks where the percentage goes: the circle gauge, or the
                        // inner text as a whole number.
                        if (!buwiByBatteryCircleState[idx])
                            arrCircleView[idx].setValue(dh);
                        else
                            arrTvCircleBatteryInnerText[idx].setText(String.valueOf((int) dh));

                        buwiByBatteryGauge[idx] = dh;
                    }
                }

                // 일반 알림을 처리합니다.
                if (notify == 0) {

                    if (split[0].equals("E")) {

                        int emsValue = Integer.parseInt(split[1]);
                        // 0 and 1 both cut this part's power to 0; only 1 also shows the emergency
                        // stop message. 2 cuts power and names the part in the pad message.
                        switch (emsValue) {
                            case 0:
                            case 1:
                                // 버위의 파워를 0으로 지정합니다.
                                arrSeekBar[idx].setProgress(0);

                                setCurrentPowerLevel(idx, 0);

                                sendPowerLevel(bluetoothDeviceInfo, 0);

                                // 비상 정지일 경우 메시지를 보여줍니다.
                                if (emsValue == 1) {
                                    showToast(getString(R.string.emergency_stop));
                                }

                                break;

                            case 2:
                                // 패드 상태 이상: 버위의 파워를 0으로 지정합니다.
                                arrSeekBar[idx].setProgress(0);

                                setCurrentPowerLevel(idx, 0);

                                sendPowerLevel(bluetoothDeviceInfo, 0);

                                // 사용자가 확인할수 있도록 메시지를 생성합니다.
                                showToast(String.format(
                                        getString(R.string.pad_status_check),
                                        bluetoothDeviceInfo.getBuwiTypeV2()
                                                .toString()));

                                break;
                            default:
                                Log.e(TAG, "CMD_EMS value default : "
                                        + emsValue);
                                break;
                        }

                        if (D) {
                            Log.e(TAG, "RecvData EMS Msg : "
                                    + decondedData_notify);

                        }

                        // 전원이 켜진 상태의 버위가 1개도 없으면 가동을 종료하도록 합니다.
                        boolean bFlag = false;
                        // Operation stops only when every part's bar is at 0, so one active part
                        // keeps it running.
                        for (int i = 0; i < arrSeekBar.length; i++) {
                            if (arrSeekBar[i].getProgress() > 0) {
                                bFlag = true;
                            }
                        }

                        // 가동종료
                        if (bFlag == false) {
                            stopOperation();
                        }

                        // 버위의 연결 상태를 다시 확인합니다.
                        connectionDeviceCheckOperation();
                    }

                    // 밧데리 신호를 관리합니다.
                    if (split[0].equals("B")) {

                        if (D)
                            Log.e(TAG, "BATTERY Msg : " + decondedData_notify);

                        // Codes 0 and 2 are ignored, 1 warns of low battery, and any other code
                        // shows the raw decoded message.
                        switch (Integer.parseInt(split[1])) {
                            case 0:
                                break;
                            case 1:
                                showToast(getString(R.string.low_battery_message));
                                break;
                            case 2:
                                break;
                            default:
                                showToast("BATTERY Msg : " + decondedData_notify);
                                break;
                        }
                    }

                    // 선택레벨 신호를 관리합니다.
                    if (split[0].equals("L")) {
                        if (D)
                            Log.e(TAG, "CMD_LEVEL Msg : " + decondedData_notify);

                        Integer.parseInt(split[1]);
                    }
                }

            }
        }
    };
    private EncryptCustom mEncrypt;
    private enum AudioState {
        Playing,
        Next,
        Released
    }

    /**
     * 받은 메시지를 액티비티로 넘기는 핸들러
     */
    static class IncomingHandler extends Handler {
        /**
         * A weak reference so queued messages do not keep a finished activity alive; messages
         * arriving after it is collected are dropped.
         */
        private final WeakReference<DashBoardActivityV2> mActivity;

        IncomingHandler(DashBoardActivityV2 activity) {
            mActivity = new WeakReference<DashBoardActivityV2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DashBoardActivityV2 activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
