package com.prinonex.drmusic4.v2;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.Util;

/**
 * Dashboard for up to three devices, labelled first, second and third. Each one has a battery
 * circle, a type icon and name, a vertical gauge with minus and plus buttons, and an indicator. It
 * also hosts program start/stop/reset controls and a music bar, and receives audio player events.
 */
public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener,
                                                                     OnAudioPlayerEventListener {
    /**
     * This is a public static flag. Inside this class it is only ever cleared, in onDestroy, on
     * API 23 and above.
     */
    public static boolean TFLAG;
//  binding
    RelativeLayout ll_musiclist_popup_cancel;
    RelativeLayout ll_dashboard_v2_musiclist;
    @BindView(R.id.ll_program_start_stop_reset)
    LinearLayout ll_program_start_stop_reset;
    @BindView(R.id.ib_music_play_v2)
    ImageButton ib_music_play;
    @BindView(R.id.ib_music_play_v2_titlebar)
    ImageButton ib_music_play_v2_titlebar;
    @BindView(R.id.ll_dashboardv2_musicbar)
    LinearLayout ll_dashboardv2_musicbar;
    @BindView(R.id.ll_musicbar_v2_title_artist)
    LinearLayout ll_musicbar_v2_title_artist;
    @BindView(R.id.ll_musicbar_playbar_v2)
    LinearLayout ll_musicbar_playbar_v2;
    @BindView(R.id.pb_dashboard_w)
    ProgressBar pb_dashboard_w;
    @BindView(R.id.pb_dashboard_trainning)
    ProgressBar pb_dashboard_trainning;
    @BindView(R.id.pb_dashboard_r)
    ProgressBar pb_dashboard_r;
    @BindView(R.id.ll_dashboard_program)
    LinearLayout ll_dashboard_program;
    @BindView(R.id.rl_dashboard_battery_circle_first)
    RelativeLayout rl_dashboard_battery_circle_first;
    @BindView(R.id.iv_circle_battery_gauge_first)
    ImageView iv_circle_battery_gauge_first;
    @BindView(R.id.ll_dashboard_battery_circleview_first)
    LinearLayout ll_dashboard_battery_circleview_first;
    @BindView(R.id.iv_circle_battery_gauge_second)
    ImageView iv_circle_battery_gauge_second;
    @BindView(R.id.ll_dashboard_battery_circleview_second)
    LinearLayout ll_dashboard_battery_circleview_second;
    @BindView(R.id.iv_circle_battery_gauge_third)
    ImageView iv_circle_battery_gauge_third;
    @BindView(R.id.ll_dashboard_battery_circleview_third)
    LinearLayout ll_dashboard_battery_circleview_third;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_first)
    ImageView iv_dashboard_buwitype_in_battery_first;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_second)
    ImageView iv_dashboard_buwitype_in_battery_second;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_third)
    ImageView iv_dashboard_buwitype_in_battery_third;
    @BindView(R.id.circleview_dashboard_battery_first)
    CircleProgressView circleview_dashboard_battery_first;
    @BindView(R.id.circleview_dashboard_battery_second)
    CircleProgressView circleview_dashboard_battery_second;
    @BindView(R.id.circleview_dashboard_battery_third)
    CircleProgressView circleview_dashboard_battery_third;
    @BindView(R.id.bt_dashboard_gauge_minus_first)
    ImageButton bt_dashboard_gauge_minus_first;
    @BindView(R.id.bt_dashboard_gauge_minus_second)
    ImageButton bt_dashboard_gauge_minus_second;
    @BindView(R.id.bt_dashboard_gauge_minus_third)
    ImageButton bt_dashboard_gauge_minus_third;
    @BindView(R.id.bt_dashboard_gauge_plus_first)
    ImageButton bt_dashboard_gauge_plus_first;
    @BindView(R.id.bt_dashboard_gauge_plus_second)
    ImageButton bt_dashboard_gauge_plus_second;
    @BindView(R.id.bt_dashboard_gauge_plus_third)
    ImageButton bt_dashboard_gauge_plus_third;
    @BindView(R.id.ll_dashboard_gauge_minus_first)
    LinearLayout ll_dashboard_gauge_minus_first;
    @BindView(R.id.ll_dashboard_gauge_minus_second)
    LinearLayout ll_dashboard_gauge_minus_second;
    @BindView(R.id.ll_dashboard_gauge_minus_third)
    LinearLayout ll_dashboard_gauge_minus_third;
    @BindView(R.id.ll_dashboard_gauge_plus_first)
    LinearLayout ll_dashboard_gauge_plus_first;
    @BindView(R.id.ll_dashboard_gauge_plus_second)
    LinearLayout ll_dashboard_gauge_plus_second;
    @BindView(R.id.ll_dashboard_gauge_plus_third)
    LinearLayout ll_dashboard_gauge_plus_third;
    @BindView(R.id.btn_main_program)
    Button btn_main_program;
    @BindView(R.id.btn_main_program_continue)
    Button btn_main_program_continue;
    @BindView(R.id.btn_main_program_reset)
    Button btn_main_program_reset;
    @BindView(R.id.ll_btn_main_program_start)
    LinearLayout ll_btn_main_program_start;
    @BindView(R.id.ll_btn_main_program_stop_reset)
    LinearLayout ll_btn_main_program_stop_reset;

    private void InitialBindingVariables() {
        ll_musiclist_popup_cancel = (RelativeLayout) findViewById(R.id.ll_musiclist_popup_cancel);
        ll_dashboard_v2_musiclist = (RelativeLayout) findViewById(R.id.ll_dashboard_v2_musiclist);
        ll_program_start_stop_reset = (LinearLayout) findViewById(R.id.ll_program_start_stop_reset);
        ib_music_play = (ImageButton) findViewById(R.id.ib_music_play_v2);
        ib_music_play_v2_titlebar = (ImageButton) findViewById(R.id.ib_music_play_v2_titlebar);
        ll_dashboardv2_musicbar = (LinearLayout) findViewById(R.id.ll_dashboardv2_musicbar);
        ll_program_start_stop_reset = (LinearLayout) findViewById(R.id.ll_program_start_stop_reset);

        ll_musicbar_v2_title_artist = (LinearLayout) findViewById(R.id.ll_musicbar_v2_title_artist);
        ll_musicbar_playbar_v2 = (LinearLayout) findViewById(R.id.ll_musicbar_playbar_v2);
        tv_musicbar_title_v2 = (TextView) findViewById(R.id.tv_musicbar_title_v2);
        tv_musicbar_artist_v2 = (TextView) findViewById(R.id.tv_musicbar_artist_v2);
        // Title and artist start out empty rather than showing any text from the layout.
        tv_musicbar_title_v2.setText("");
        tv_musicbar_artist_v2.setText("");

        tv_dashboard_program_name = (TextView) findViewById(R.id.tv_dashboard_program_name);
        tv_dashboard_time_value = (TextView) findViewById(R.id.tv_dashboard_time_value);
        tv_dashboard_program_btn = (TextView) findViewById(R.id.tv_dashboard_program_btn);
        pb_dashboard_w = (ProgressBar) findViewById(R.id.pb_dashboard_w);
        textView4 = (TextView) findViewById(R.id.textView4);
        pb_dashboard_trainning = (ProgressBar) findViewById(R.id.pb_dashboard_trainning);
        textView5 = (TextView) findViewById(R.id.textView5);
        pb_dashboard_r = (ProgressBar) findViewById(R.id.pb_dashboard_r);
        textView6 = (TextView) findViewById(R.id.textView6);
        ll_dashboard_program = (LinearLayout) findViewById(R.id.ll_dashboard_program);
        tv_dashboard_totaltime_display = (TextView) findViewById(R.id.tv_dashboard_totaltime_display);
        rl_dashboard_gaugebar_first = (RelativeLayout) findViewById(R.id.rl_dashboard_gaugebar_first);
        rl_dashboard_gaugebar_second = (RelativeLayout) findViewById(R.id.rl_dashboard_gaugebar_second);
        rl_dashboard_gaugebar_third = (RelativeLayout) findViewById(R.id.rl_dashboard_gaugebar_third);

        verticalseekbarwrapper_first = (VerticalSeekBarWrapper) findViewById(R.id.verticalseekbarwrapper_first);
        verticalseekbarwrapper_second = (VerticalSeekBarWrapper) findViewById(R.id.verticalseekbarwrapper_second);
        verticalseekbarwrapper_third = (VerticalSeekBarWrapper) findViewById(R.id.verticalseekbarwrapper_third);
        rl_dashboard_battery_circle_first = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_circle_first);
        rl_dashboard_battery_level_first = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_level_first);
        iv_circle_battery_gauge_first = (ImageView) findViewById(R.id.iv_circle_battery_gauge_first);
        tv_circle_battery_gauge_first = (TextView) findViewById(R.id.tv_circle_battery_gauge_first);
        ll_dashboard_battery_circleview_first = (LinearLayout) findViewById(R.id.ll_dashboard_battery_circleview_first);
        rl_dashboard_battery_circle_second = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_circle_second);
        rl_dashboard_battery_level_second = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_level_second);
        iv_circle_battery_gauge_second = (ImageView) findViewById(R.id.iv_circle_battery_gauge_second);
        tv_circle_battery_gauge_second = (TextView) findViewById(R.id.tv_circle_battery_gauge_second);
        ll_dashboard_battery_circleview_second = (LinearLayout) findViewById(R.id.ll_dashboard_battery_circleview_second);
        rl_dashboard_battery_circle_third = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_circle_third);
        rl_dashboard_battery_level_third = (RelativeLayout) findViewById(R.id.rl_dashboard_battery_level_third);
        iv_circle_battery_gauge_third = (ImageView) findViewById(R.id.iv_circle_battery_gauge_third);
        tv_circle_battery_gauge_third = (TextView) findViewById(R.id.tv_circle_battery_gauge_third);
        ll_dashboard_battery_circleview_third = (LinearLayout) findViewById(R.id.ll_dashboard_battery_circleview_third);
        iv_dashboard_buwitype_in_battery_first = (ImageView) findViewById(R.id.iv_dashboard_buwitype_in_battery_first);
        iv_dashboard_buwitype_in_battery_second = (ImageView) findViewById(R.id.iv_dashboard_buwitype_in_battery_second);
        iv_dashboard_buwitype_in_battery_third = (ImageView) findViewById(R.id.iv_dashboard_buwitype_in_battery_third);
        circleview_dashboard_battery_first = (CircleProgressView) findViewById(R.id.circleview_dashboard_battery_first);
        circleview_dashboard_battery_second = (CircleProgressView) findViewById(R.id.circleview_dashboard_battery_second);
        circleview_dashboard_battery_third = (CircleProgressView) findViewById(R.id.circleview_dashboard_battery_third);
        tv_dashboard_buwitype_in_battery_name_first = (TextView) findViewById(R.id.tv_dashboard_buwitype_in_battery_name_first);
        tv_dashboard_buwitype_in_battery_name_second = (TextView) findViewById(R.id.tv_dashboard_buwitype_in_battery_name_second);
        tv_dashboard_buwitype_in_battery_name_third = (TextView) findViewById(R.id.tv_dashboard_buwitype_in_battery_name_third);

        tv_dashboard_indi_first = (TextView) findViewById(R.id.tv_dashboard_indi_first);
        tv_dashboard_indi_second = (TextView) findViewById(R.id.tv_dashboard_indi_second);
        tv_dashboard_indi_third = (TextView) findViewById(R.id.tv_dashboard_indi_third);
        bt_dashboard_gauge_minus_first = (ImageButton) findViewById(R.id.bt_dashboard_gauge_minus_first);
        bt_dashboard_gauge_minus_second = (ImageButton) findViewById(R.id.bt_dashboard_gauge_minus_second);
        bt_dashboard_gauge_minus_third = (ImageButton) findViewById(R.id.bt_dashboard_gauge_minus_third);
        bt_dashboard_gauge_plus_first = (ImageButton) findViewById(R.id.bt_dashboard_gauge_plus_first);
        bt_dashboard_gauge_plus_second = (ImageButton) findViewById(R.id.bt_dashboard_gauge_plus_second);
        bt_dashboard_gauge_plus_third = (ImageButton) findViewById(R.id.bt_dashboard_gauge_plus_third);
        ll_dashboard_gauge_minus_first = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_minus_first);
        ll_dashboard_gauge_minus_second = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_minus_second);
        ll_dashboard_gauge_minus_third = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_minus_third);
        ll_dashboard_gauge_plus_first = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_plus_first);
        ll_dashboard_gauge_plus_second = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_plus_second);
        ll_dashboard_gauge_plus_third = (LinearLayout) findViewById(R.id.ll_dashboard_gauge_plus_third);
        sb_dashboard_first = (SeekBar) findViewById(R.id.sb_dashboard_first);
        sb_dashboard_second = (SeekBar) findViewById(R.id.sb_dashboard_second);
        sb_dashboard_third = (SeekBar) findViewById(R.id.sb_dashboard_third);

        btn_main_program = (Button) findViewById(R.id.btn_main_program);
        btn_main_program_continue = (Button) findViewById(R.id.btn_main_program_continue);
        btn_main_program_reset = (Button) findViewById(R.id.btn_main_program_reset);

        ll_btn_main_program_start = (LinearLayout) findViewById(R.id.ll_btn_main_program_start);
        ll_btn_main_program_stop_reset = (LinearLayout) findViewById(R.id.ll_btn_main_program_stop_reset);
    }

    /**
     * This reads fields assigned in InitialBindingVariables, so it has to be called after that
     * method.
     */
    private void InitialFontSetting() {
        Drmusic4Application drmusic4Application = Drmusic4Application.getDrmusic4Application(getBaseContext());
        // The Button goes through the array overload, while the text views go through the varargs
        // call below.
        drmusic4Application.setFontNanumSquareEBToView(
                new Button[]{
                        btn_main_program}
        );
        drmusic4Application.setFontNanumSquareEBToView(
                tv_dashboard_program_name
                , textView4
                , textView5
                , textView6
                , tv_dashboard_time_value
                , tv_dashboard_program_btn
                , tv_dashboard_indi_third
                , tv_dashboard_indi_second
                , tv_dashboard_indi_first
                , tv_circle_battery_gauge_first
                , tv_circle_battery_gauge_second
                , tv_circle_battery_gauge_third
                , tv_dashboard_buwitype_in_battery_name_first
                , tv_dashboard_buwitype_in_battery_name_second
                , tv_dashboard_buwitype_in_battery_name_third

        );
        // The total time display gets the B weight rather than EB.
        drmusic4Application.setFontNanumSquareBToView(tv_dashboard_totaltime_display);
    }

    /**
     * Shutdown order matters here. Every connected, enabled device with a known type is first
     * driven to power level 0. Then playback and operation stop, and only after that are the
     * receiver and service released. Keep the power commands ahead of the unbind below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(D) Debug.loge(new Exception(), "============================onDestroy=========================");
        BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        // This assumes getBluetoothDeviceInfos() returns a non-null array with no null entries. A
        // null at any index throws here and skips the rest of the shutdown.
        for(int i=0;i<bluetoothDeviceInfos.length;i++) {
            if(bluetoothDeviceInfos[i].isBBluetoothEnable() &&
                    bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED &&
                    bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                // The stored level is set to 0 first, so the level read back and sent on the next
                // line is always 0 for this device.
                setCurrentPowerLevel(i,0);
                sendPowerLevel(bluetoothDeviceInfos[i],getCurrentPowerLevel(i));
            }
        }
        sendPowerLevelZero();
        isEMSRunning = false;
        stopOperation();
        stopSong();

        // Both calls throw if the receiver was never registered or the service was never bound.
        // The exception is swallowed, but if unregisterReceiver throws, unbindService is never
        // reached.
        try {
            unregisterReceiver(mGattUpdateReceiver);
            unbindService(mServiceConnection);
        }catch(Exception ignored){

        }
        // mTimer stays null when no timer was ever created, so the guard is required.
        if (mTimer != null)
            mTimer.cancel();

        // doUnbindService and the TFLAG reset only happen on API 23 (M) and above. On older
        // versions TFLAG keeps whatever value it had.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            doUnbindService();
            TFLAG = false;
        }
    }

    /**
     * Request code 585 must match the check in onActivityResult. The caller's simple class name
     * goes out as INTENT_PARENT_ACTIVITY, so renaming this class changes that extra.
     */
    private void startActivityProgramSelect() {
        Intent intent = new Intent(this, ProgramSelectActivityV2.class);
        intent.putExtra("INTENT_PARENT_ACTIVITY", getClass().getSimpleName());
        startActivityForResult(intent, 585);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(D) Log.e("DEV", "dashboard activity onActivityResult : " + requestCode + ", result : " + resultCode);
        // program selected in ProgramSelectActivityV2
        if (requestCode == 585 && resultCode == 211) {
            // This requires data to be non-null and KEY_PROGRAM_ID to hold a decimal integer
            // string. A null intent throws NullPointerException, and a missing or non-numeric
            // extra throws NumberFormatException.
            mProgramId = Integer.valueOf(data.getStringExtra("KEY_PROGRAM_ID"));
            // The selection is also stored in the static G.SELECTED_PROGRAM_ID, so it is visible
            // outside this activity.
            G.SELECTED_PROGRAM_ID = mProgramId;
            settingProgramDisplay(mProgramId);
            nowPlayingProgramUnit(0);
            // Program 2 swaps the start/stop/reset controls for the music bar. Every other program
            // shows the controls and hides the music bar.
            if (mProgramId == 2) {
                ll_program_start_stop_reset.setVisibility(View.GONE);
                ll_dashboardv2_musicbar.setVisibility(View.VISIBLE);
                // Pause is only called when a player exists and is not already paused. The play
                // icon changes only in that case, so it stays in step with the player state.
                if (mAudioPlayer != null && mAudioPlayer.getState() != AudioPlayer.State.Pause) {
                    mAudioPlayer.pause();
                    if (ib_music_play != null) {
                        ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                    }
                }
            } else {
                ll_program_start_stop_reset.setVisibility(View.VISIBLE);
                ll_dashboardv2_musicbar.setVisibility(View.GONE);
            }
            // This runs after the layout has been switched, so the device and timer reset applies
            // to whichever control set is now visible.
            changeProgram(mProgramId);
        }
    }

    /**
     * Loads the given program onto every connected, enabled device with a known type. Devices that
     * fail the check keep their previous pattern and started flag. After the loop, operation stops
     * and the countdown returns to defaultTime.
     */
    private void changeProgram(int programId) {
        BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for(int i=0;i<bluetoothDeviceInfos.length;i++) {
            if(bluetoothDeviceInfos[i].isBBluetoothEnable() &&
                    bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED &&
                    bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                resetParameter(bluetoothDeviceInfos[i], i);
                // The current pattern must be set before the total-time calculation and the
                // pattern send, because both run on that device's patterns object.
                bluetoothDeviceInfos[i].getMPatterns().setCurrentPattern(programId, bluetoothDeviceInfos[i].getBuwiTypeV2());
                calcPlayProgramTotalTime(bluetoothDeviceInfos[i]);
                sendBleProgramPattern(bluetoothDeviceInfos[i]);
                // Each device is marked started only after its pattern has been sent.
                bluetoothDeviceInfos[i].getMPatterns().setStarted(true);
            }
        }
        stopOperation();
        // The countdown restarts from defaultTime regardless of any time remaining from the
        // previous program.
        curTimer = defaultTime;
        changeTimeValue(curTimer);
        // The label shows defaultTime converted by Util.changeSecToString, so defaultTime is
        // treated as a count of seconds.
        tv_dashboard_time_value.setText(Util.changeSecToString(defaultTime));
    }

}
