package com.prinonex.drmusic4.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.adpater.MusicListAdapter;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.database.Workout;
import com.prinonex.drmusic4.database.WorkoutDBFunc;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.Util;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.LocalDateTime;

/**
 * Dashboard for a timed session that plays music and drives up to three BLE devices, stepping each
 * through its pattern sequence and power level.
 */
public class DashBoardActivityV2 extends Ver2BaseActivity
        implements View.OnClickListener,OnAudioPlayerEventListener {
    @BindView(R.id.btn_main_program)
    Button btn_main_program;
    @BindView(R.id.tv_dashboard_time_value)
    TextView tv_dashboard_time_value;
    @BindView(R.id.ll_musicbar_v2_title_artist)
    LinearLayout ll_musicbar_v2_title_artist;
    @BindView(R.id.ll_musicbar_playbar_v2)
    LinearLayout ll_musicbar_playbar_v2;
    @BindView(R.id.tv_dashboard_program_name)
    TextView tv_dashboard_program_name;

    String TAG = "DashBoardActivityV2";
    boolean isTimerRunning = false;
    int curTimer = 1800;
    private int defaultTime = 1800;
    private int curTimerStart = 0;
    int mProgramId = 0;
    public int mediaPosition;
    private boolean isEMSRunning;
    boolean isFinish;
    private AlertDialog mAlertDialog;
    boolean D;
    LocalDateTime EmsStartTime;
    Messenger mService;
    BluetoothLeService mBluetoothLeService;
    private MusicListAdapter mMusicListAdapter;
    private Timer mTimer;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    static SeekBar [] arrSeekBar = new SeekBar[3];

    private void showListAlert(int nValue) {
        if(D)
            Log.e(TAG, "showListAlert !!!!");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Only the playlist button gets a title, cancel button and song list.
        if (nValue == R.id.ib_musicbarv2_playlist) {
            if(D)
                Log.e(TAG, "showListAlert !!!! ib_music_list ");
            View mView = inflater.inflate(R.layout.dialog_music, null);
            builder.setCustomTitle(mView);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel and choosing a song both swap the play bar back to the title and
                    // artist view that was hidden when the dialog opened.
                    ll_musicbar_playbar_v2.setVisibility(View.GONE);
                    ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);
                }
            });
            builder.setAdapter(mMusicListAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    // The chosen list position becomes the media position that choiceNextPlaySong
                    // uses.
                    mediaPosition = position;
                    choiceNextPlaySong();
                    ll_musicbar_playbar_v2.setVisibility(View.GONE);
                    ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);
                }
            });
        }
        mAlertDialog = builder.create();
        ll_musicbar_playbar_v2.setVisibility(View.VISIBLE);
        ll_musicbar_v2_title_artist.setVisibility(View.GONE);
        // A touch outside the dialog does not dismiss it, so the play bar is not left showing by a
        // stray tap.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // Dialog buttons exist only after show(), so the color is set afterwards.
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    final void sendBleProgramPattern(BluetoothDeviceInfo first) {
        // A null result means the pattern sequence has no entry at the current index.
        String [] patternString = first.getMPatterns().makeProtocolPatternMsg(first.getMPatterns().getCurrentPatternIndex());

        if(patternString != null) {
            for(int i=0;i<patternString.length;i++) {
                if(mBluetoothLeService != null)
                    mBluetoothLeService.writeCharacteristic(first,0,patternString[i]);
                else
                    Log.e(TAG,"mBluetoothLeService is nulsendBleProgramPatternl");
            }
        }
        else {
            if(D) Log.d(TAG, "mPattern.makeProtocolPatternMsg is null -> pattern end !!!  ");
            sendPowerLevel(first,0);
            if(D) Log.d(TAG, "buwi : "+first.getBuwiType()+", ordinal() : "+first.getBuwiTypeV2().ordinal());
            // Only devices whose BuwiTypeV2 ordinal is above 0 have their seek bar reset; a device
            // not found in the singleton (-1) is skipped.
            if(first.getBuwiTypeV2().ordinal() > 0)
            {
                int i = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfoIndex(first);
                if(i != -1)
                    arrSeekBar[i].setProgress(0);
            }
            sendPowerLevelZero();

            // Marks the sequence as stopped and rewinds it to index 0, so the timer no longer
            // advances it and a restart begins from the first pattern.
            first.getMPatterns().setStarted(false);

            first.getMPatterns().setCurrentPatternIndex(0);
        }
    }
    private void setEMSTimer() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on a background thread, so all view and device work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(isTimerRunning)
                        {

                            // Seconds elapsed since G.startTimePlay, both truncated to whole
                            // seconds; started 100 s ago gives 100, so curTimer becomes 1800 - 100
                            // = 1700.
                            int timer = (int)(System.currentTimeMillis()/1000L - G.startTimePlay/1000L);
                            curTimer = 1800 - timer;
                            changeTimeValue(curTimer);
                            progressProgramDisplay(curTimer);

                            BluetoothDeviceInfo [] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                            for(int i=0;i <bdi.length;i++) {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == 2)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) && bdi[i].getMPatterns().isStarted()) {
                                        // Total duration of the patterns up to and including the current one
                                        int checkTimer = 0;
                                        // Sums the durations of patterns 0 through the current
                                        // index, stopping early at the end of the array; with {60,
                                        // 120, 90} and index 1 this gives 180.
                                        for(int j=0;;j++) {
                                            if(j > bdi[i].getMPatterns().getCurrentPatternIndex() || j == bdi[i].getMPatterns().getPatternSequenceTimerValue().length) break;
                                            checkTimer = checkTimer + bdi[i].getMPatterns().getPatternSequenceTimerValue()[j];
                                        }

                                        Log.e(TAG,"patternRemaining  : "+checkTimer);
                                        // The current pattern ends once elapsed time reaches its
                                        // cumulative end. Only one pattern advances per tick, so a
                                        // late tick catches up over the following ticks.
                                        if(checkTimer <= timer) {
                                            if(mProgramId != 2)
                                                completeProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                                            bdi[i].getMPatterns().setCurrentPatternIndex(bdi[i].getMPatterns().getCurrentPatternIndex() + 1);
                                            if(mProgramId != 2)
                                                nowPlayingProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());

                                            Log.i(TAG,"bdi[i].getMPatterns().getCurrentPatternIndex() : "+bdi[i].getMPatterns().getCurrentPatternIndex());
                                            // Sends the next pattern, or stops and resets this
                                            // device when the sequence is past its end.
                                            sendBleProgramPattern(bdi[i]);
                                            // Re-sends the stored power level after the pattern
                                            // change.
                                            sendPowerLevel(bdi[i],G.currentPowerLevel[i]);

                                        }

                                    }
                                }
                            }


                            // Session over: save the record before power levels are zeroed,
                            // because saveMyRecord reads G.currentPowerLevel.
                            if(curTimer <= 0)
                            {
                                curTimer = 0;
                                saveMyRecord();
                                // Loops over arrSeekBar but indexes bdi, so bdi must hold at least
                                // three entries here.
                                for(int i=0;i<arrSeekBar.length;i++)
                                {
                                    if(bdi[i].isBBluetoothEnable()) {
                                        if((bdi[i].getMConnected() == 2)
                                                && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE)) {
                                            if(mProgramId != 2)
                                                completeProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                                            if(D) Log.e("BJHDB","bdi[i].getBuwiTypeV2() : "+bdi[i].getBuwiTypeV2());
                                            sendPowerLevel(bdi[i],0);
                                        }
                                    }
                                    arrSeekBar[i].setProgress(0);
                                    setCurrentPowerLevel(i,0);
                                }
                                sendPowerLevelZero();
                                stopOperation();
                                stopSong();
                            }
                        }
                    }
                });
            }
        };

        // First run comes 1 s after scheduling, then once every second.
        mTimer = new Timer();
        mTimer.schedule(tt, 1000, 1000);
    }
    public void changeTimeValue(  int timer) {
        tv_dashboard_time_value.setText(Util.changeSecToString( timer));
        this.curTimer = timer;
        if(D)
            Log.d(TAG,"changeTimeValue : "+curTimer);
    }
    /**
     * false records when the pause began; true adds the paused seconds to G.pauseTimePlaySum.
     * Paused at 1000 and resumed at 1030 adds 30. Calls must alternate false then true, or the sum
     * picks up time from an older pause start.
     */
    public void doTimerPause(boolean nflag){
        isTimerRunning = nflag;

        if(!isTimerRunning){
            G.tempPauseTimePlaySum = (int)(System.currentTimeMillis()/1000);
        }else{
            G.pauseTimePlaySum = G.pauseTimePlaySum + (int)(System.currentTimeMillis()/1000) - G.tempPauseTimePlaySum;

            Log.e(TAG,"G.pauseTimePlaySum : "+G.pauseTimePlaySum+", G.tempPauseTimePlaySum : "+G.tempPauseTimePlaySum+", (int)(System.currentTimeMillis() / 1000)  : "+(int)(System.currentTimeMillis() / 1000));
        }


    }
    final void sendPowerLevel(BluetoothDeviceInfo deviceInfo,int level) {

        if (D) Log.e(TAG, "sendPowerLevel level " + level);

        // Power commands are dropped unless the timer is running; use sendPowerLevelForce to send
        // while stopped.
        if (isTimerRunning) {
            if (D) Log.e(TAG, "sendPowerLevel level 11" + level);
            if (mBluetoothLeService != null) {
                if (D) Log.e(TAG, "sendPowerLevel level 22" + level);
                // Locale.US keeps the digits ASCII; level 5 sends "L,5".
                String powerlvel = String.format(Locale.US, "L,%d", level);
                mBluetoothLeService.writeCharacteristic(deviceInfo, 0, powerlvel);
            }
        }
        else
        {
            Log.i(TAG,"isTimerRunning false");
            Log.e(TAG,"isTimerRunning false");
        }
    }

    // Sends the power level even while the timer is not running
    private void sendPowerLevelForce(BluetoothDeviceInfo deviceInfo,int level) {

        if (D) Log.e(TAG, "sendPowerLevelForce level " + level);

            if (D) Log.e(TAG, "sendPowerLevelForce level 11" + level);
            if (mBluetoothLeService != null) {
                if (D) Log.e(TAG, "sendPowerLevelForce level 22" + level);
                String powerlvel = String.format(Locale.US, "L,%d", level);
                mBluetoothLeService.writeCharacteristic(deviceInfo, 0, powerlvel);
            }
    }

    public void doOperationPause(){
        // Pausing only has an effect while EMS is running; it stops the timer and resets the
        // button label to start.
        if(isEMSRunning == true){
            doTimerPause(false);
            isEMSRunning = false;
            btn_main_program.setText(getString(R.string.v2_text_start));
        }
    }


    public void doOperation(){

        // Starts only when not already running, so a repeated tap does not restart playback.
        if(isEMSRunning != true){
            PlaySongAndOperation();
        }

    }
    public int getDptoPixel(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
    }
    private void showToast(String msg ){
        final Toast mToast = Toast.makeText(getBaseContext(), msg,  Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();
        Handler handler = new Handler();
        // Cancels the toast after 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        },2000);
    }
    public void onBackPressed() {

        super.onBackPressed();
        // Set after super.onBackPressed(), so anything that runs inside that call still sees
        // isFinish as false.
        isFinish = true;

    }
    private int getColorValue(int id){
        return ContextCompat.getColor(getBaseContext(),id);
    }
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 31990: {
                Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! isEMSRunning : "+isEMSRunning+" isTimerRunning : "+isTimerRunning);
                if(isEMSRunning) {

                    if(msg.getData() != null)
                    {
                        Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! 2222 ");
                        // A missing key defaults to "0", which takes the session-finished branch.
                        // Non-numeric text makes Integer.valueOf throw NumberFormatException.
                        String time = msg.getData().getString("TIMER_TIME","0");
                        curTimer = Integer.valueOf(time);
                        BluetoothDeviceInfo [] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                        Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! curTImer : "+curTimer);
                        if(curTimer > 0) {
                            progressProgramDisplay(curTimer);
                            // Resumes the timer so the running tick takes over from the received
                            // time.
                            doTimerPause(true);
                            for(int i=0;i<bdi.length;i++)
                            {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == 2)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE)&& bdi[i].getMPatterns().isStarted()) {
                                        Debug.loge(new Exception(),"getcurrentIndex"+bdi[i].getMPatterns().getCurrentPatternIndex());
                                        if(mProgramId != 2){
                                            // Units before the current pattern index are shown as
                                            // completed and the current one as playing.
                                            for(int j =0;j < bdi[i].getMPatterns().getCurrentPatternIndex() ;j++)
                                                completeProgramUnit(j);
                                        }

                                        if(mProgramId != 2)
                                            nowPlayingProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());

                                    }
                                }
                            }
                        }
                        else
                        {
                            curTimer = 0;
                            changeTimeValue(curTimer);
                            for(int i=0;i<bdi.length;i++)
                            {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == 2)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE)) {

                                        Debug.loge(new Exception(),"getcurrentIndex"+bdi[i].getMPatterns().getCurrentPatternIndex());
                                        if(mProgramId != 2) {
                                            // Marks units 0 to 6 as completed.
                                            for(int k=0;k<7;k++)
                                                completeProgramUnit(k);
                                        }
                                        arrSeekBar[i].setProgress(0);
                                        setCurrentPowerLevel(i,0);
                                        // Forced because sendPowerLevel drops commands while the
                                        // timer is stopped.
                                        sendPowerLevelForce(bdi[i],0);

                                    }
                                }
                            }

                            stopOperation();
                        }
                    }

                }
            }
            break;
        }
    }
    public void sendServiceMsg(int what, String key, String value) {
        try {
            Message msg = Message.obtain(null, what);

            // A bundle is attached only when both key and value are non-null.
            if (key != null && value != null) {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                msg.setData(bundle);
            }

            // With no bound service the message is not sent and no error is reported.
            if (mService != null) {
                mService.send(msg);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    final void saveMyRecord() {
        // Seconds actually used, from the value curTimer had at start to now; sessions of 9
        // seconds or less are not saved.
        int comsumTime = curTimerStart - curTimer;
        if (comsumTime > 9) {
            Workout workout = new Workout();
            workout.setStart_time(EmsStartTime);
            workout.setProgramTotalTime(defaultTime);
            workout.setProgramName(tv_dashboard_program_name.getText().toString());
            workout.setDuration(comsumTime);
            BluetoothDeviceInfo [] deviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

            for(int i=0;i<deviceInfos.length;i++)
            {
                if (deviceInfos[i].isBBluetoothEnable()
                        && (deviceInfos[i].getMConnected() == 2)
                        && (deviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE)) {


                    // Device slots 0, 1 and 2 map to the first, second and third record fields;
                    // further indexes match no case.
                    switch(i) {
                        case 0 :
                            // The stored level is twice the current power level; level 7 is saved
                            // as 14.
                            workout.setBuwiFirst(new Workout.Buwi(deviceInfos[i].getBuwiTypeV2().ordinal(),G.currentPowerLevel[i] *  2));
                            break;
                        case 1 :
                            workout.setBuwiSecond(new Workout.Buwi(deviceInfos[i].getBuwiTypeV2().ordinal(),G.currentPowerLevel[i] * 2));
                            break;
                        case 2:
                            workout.setBuwiThird(new Workout.Buwi(deviceInfos[i].getBuwiTypeV2().ordinal(),G.currentPowerLevel[i] * 2));
                            break;
                    }
                }
                else {

                    // Slots not in use are cleared so the record holds only devices that were
                    // active.
                    switch(i) {
                        case 0 :
                            workout.setBuwiFirst(null);
                            break;
                        case 1 :
                            workout.setBuwiSecond(null);
                            break;
                        case 2:
                            workout.setBuwiThird(null);
                            break;
                    }
                }

            }


            WorkoutDBFunc workoutDBFunc = new WorkoutDBFunc(getBaseContext());

            workoutDBFunc.insertItemWorkout(workout);
        }
    }

}
