package com.prinonex.drmusic4.v2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Service.ForegroundServiceXPAD;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.G;
import java.lang.ref.WeakReference;

public class DashBoardActivityV2 extends Ver2BaseActivity
    implements View.OnClickListener, OnAudioPlayerEventListener {

    String TAG = DashBoardActivityV2.class.getSimpleName();

    boolean isFinish,D;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        if(D) {
            Debug.loge(new Exception(), "============================onSaveInstanceState========================= : " + isFinish);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(D) {
            Debug.loge(new Exception(), "============================onResume=========================");

        }
        // All service start, binding and resume signalling happens only on API 23 and above; below
        // that, onResume does nothing beyond the superclass.
        if(Build.VERSION.SDK_INT>=23) {
            if (!G.TFLAG) {
                // The flag is set before the start so that later resumes skip starting the service
                // again for as long as it stays true.
                G.TFLAG = true;
                Intent startIntent = new Intent(this, ForegroundServiceXPAD.class);
                startIntent.setAction("Start");

                // From Android O, a service started from the app must go through
                // startForegroundService, which then requires the service to promote itself to the
                // foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }
            }
            // Binding happens only while no Messenger is held, so repeated resumes do not stack
            // bindings.
            if (mService == null) {
                doBindService();
            }

            // Tell the service the app is back in the foreground
            if (isPause) {
                isPause = false;
                // Message 21991 pairs with the 21990 timer hand-off sent in onPause.
                sendServiceMsg(21991, "", "");
            }
        }
    }

    private ServiceConnection mConnection;
    Messenger mService;


    /**
     * Holding the activity weakly lets a queued message outlive a destroyed activity without
     * keeping it in memory; such messages are dropped.
     */
    @SuppressLint("HandlerLeak")
    static class IncomingHandler extends Handler {
        private final WeakReference<DashBoardActivityV2> mActivity;

        IncomingHandler(DashBoardActivityV2 activity) {
            mActivity = new WeakReference<>(activity);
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

    void doBindService() {
        bindService(new Intent(this, ForegroundServiceXPAD.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    void doUnbindService() {
        // unbindService throws if the connection was never bound, so the call is guarded by the
        // Messenger having been set.
        if (mService != null) {
            unbindService(mConnection);
        }
    }

    // 블루투스 통신을 위한 리시버
    private final BroadcastReceiver mGattUpdateReceiver;

    /**
     * Each action here must match the exact string the Bluetooth side broadcasts, or the receiver
     * never sees it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.prinonex.drmusic4.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    private enum AudioState {Playing, Next, Released}
    enum BuwiTypeWhich {
        Fst,
        Snd,
        Thd
    }
    /**
     * These static arrays are shared by every instance and hold three slots, so indexes must be 0
     * to 2.
     */
    static SeekBar arrSeekBar[] = new SeekBar[3];
    static TextView[] arrTextView = new TextView[3];
    static LinearLayout[] arrImageViewPlus = new LinearLayout[3];
    static LinearLayout[] arrImageViewMinus = new LinearLayout[3];
    static ImageButton[] arrImageButtonPlus = new ImageButton[3];
    static ImageButton[] arrImageButtonMinus = new ImageButton[3];
    static LinearLayout[] arrBatteryCircleView = new LinearLayout[3];
    static boolean isPause = false;
    boolean isTimerRunning = false;
    int curTimer = 1800;

    private void setEnabledBuwiControls(int index, boolean enabled) {
        arrBatteryCircleView[index].setEnabled(enabled);
        arrSeekBar[index].setEnabled(enabled);
        // Progress resets to 0 on both enable and disable.
        arrSeekBar[index].setProgress(0);
        arrImageViewPlus[index].setEnabled(enabled);
        arrImageViewMinus[index].setEnabled(enabled);
        arrImageButtonPlus[index].setEnabled(enabled);
        arrImageButtonMinus[index].setEnabled(enabled);
        if (enabled) {
            arrTextView[index].setVisibility(View.VISIBLE);
        } else {
            arrTextView[index].setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinish) {
            if(D){
                Log.e(TAG, "onPause isFinish True !!!");
            }

            // Stop receiving GATT updates before zeroing levels and stopping playback, then
            // finish.
            unregisterReceiver(mGattUpdateReceiver);

            BluetoothDeviceInfo bluetoothDeviceInfos[] = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
            for (int i = 0; i < arrSeekBar.length; i++) {
                arrSeekBar[i].setProgress(0);
                setCurrentPowerLevel(i, 0);
            }
            sendPowerLevelZero();
            for (int i = 0; i < bluetoothDeviceInfos.length; i++) {
                // Zero is sent only to enabled devices in connection state 2 with a type other
                // than NONE.
                if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == 2) {
                    if (bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                        sendPowerLevel(bluetoothDeviceInfos[i], 0);
                    }
                }
            }
            stopOperation();
            stopSong();
            finish();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // isPause is set even when finishing, so a later resume still sends 21991.
            isPause = true;
            // Hand the remaining timer over to the service while paused
            if (isTimerRunning) {
                sendServiceMsg(21990, "TIMER_TIME", String.valueOf(curTimer));
                doTimerPause(false);
            }
            Debug.loge(new Exception(), "isPause : " + isPause +
                    "isTimerRunning :  " + isTimerRunning);
        }
    }

    final void completeProgramUnit(final int i) {

    }

    final void nowPlayingProgramUnit(final int i) {

    }
}
