package com.prinonex.drmusic4.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.G;
import java.util.Arrays;

import org.threeten.bp.LocalDateTime;

public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener, OnAudioPlayerEventListener {
	String					TAG					= "DashBoardActivityV2";

	/**
	 * Static, so a new popup can always find and dismiss the one shown before it.
	 */
	static PopupWindow		changeSortPopUp;
	static SeekBar[]		arrSeekBar			= new SeekBar[3];
	@BindView(R.id.btn_main_program)
	Button					btn_main_program;

	LocalDateTime			EmsStartTime;

	boolean					isTimerRunning		= false;
	private boolean			isEMSRunning;

	// 1800 sec
	int						curTimer			= 1800;
	private int				defaultTime			= 1800;
	private int				curTimerStart		= 0;

	// 계산된 색션 값 넣기
	int[]					arrProgramTimeUnit;
	int						mProgramId			= 0;
	int						popupLayoutHeight;

	boolean					D					= false;


    private void PauseSongAndOperation() {
        stopOperation();
        sendPowerLevelZero();
    }

    private void PauseToPlaySongAndOperation() {
        isEMSRunning = true;

        doTimerPause(true);

    }

    private void PlaySongAndOperation() {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        if (D) Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);

        // 운동 시작 시간 체크하기
        EmsStartTime = LocalDateTime.now();

        // A timer at 0 means the program has run out. It restarts from defaultTime, and every
        // device reloads its pattern from index 0. Any other value resumes from where it paused.
        if (curTimer == 0) {
            curTimer = defaultTime;

            settingProgramDisplay(mProgramId);
            nowPlayingProgramUnit(0);
            changeTimeValue(curTimer);

            for (int i = 0; i < bdi.length; i++) {

                // 재생할 때 모두 연결디바이스는
                // (state 2 = connected)
                if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == 2
                        && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    // Devices stay not-started while they are reloaded. The second loop marks them
                    // started only after the timer is running.
                    bdi[i].getMPatterns().setStarted(false);

                    // Timings must be set before the index is reset and the pattern is sent, so
                    // the device receives a complete schedule.
                    calcPlayProgramTotalTime(bdi[i]);

                    bdi[i].getMPatterns()
                            .setCurrentPatternIndex(0);

                    sendBleProgramPattern(bdi[i]);
                }
            }

        }
        // This keeps the countdown value at this start or resume, for the progress display.
        curTimerStart = curTimer;

        progressProgramDisplay(curTimerStart);

        doTimerPause(true);

        isEMSRunning = true;
        // Pause totals are cleared and the start time is taken in milliseconds, so elapsed play
        // time is counted from here.
        G.tempPauseTimePlaySum = 0L;
        G.pauseTimePlaySum = 0L;
        G.startTimePlay = System.currentTimeMillis();
        btn_main_program.setText(getString(R.string.v2_text_stop));

        if (D) Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);

        // bdi and arrSeekBar share indexes, and arrSeekBar has three slots, so bdi must not hold
        // more than three entries here.
        for (int i = 0; i < bdi.length; i++) {
            // 재생할때 연결된 디바이스는 무조건 해당 패턴 재생으로
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == 2
                    && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                bdi[i].getMPatterns().setStarted(true);

                if (D) Log.e(TAG, "arrSeekBar[i].getProgress() : " + arrSeekBar[i].getProgress());
                // A level is sent only when the slider is above 0. A device whose slider is at 0
                // gets nothing on start.
                if (arrSeekBar[i].getProgress() > 0) {
                    setCurrentPowerLevel(i, arrSeekBar[i].getProgress());
                    sendPowerLevel(bdi[i], getCurrentPowerLevel(i));
                }
            }
        }
    }

    private void StopSongAndOperation() {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        // 기록 저장 하기
        saveMyRecord();
        // This loops over the three sliders and indexes bdi with them, so bdi must hold at least
        // three entries. Sliders and stored levels are reset for every slot, connected or not.
        for (int i = 0; i < arrSeekBar.length; i++) {
            // 정지 할때에는 연결된 디바이스인지 확인하고 연결된디바이스는 파워레벨 Lv 0으로
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == 2
                    && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                if (D) Log.e("DEVDB", "bdi[i].getBuwiTypeV2() : " + bdi[i].getBuwiTypeV2());
                sendPowerLevel(bdi[i], 0);
            }
            arrSeekBar[i].setProgress(0);
            setCurrentPowerLevel(i, 0);
        }
        sendPowerLevelZero();

        stopOperation();
    }

    // popup dashboard setting code
    private void showSortPopup(final Activity context, Point p) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.v2_popup_dashboard, null);
        // 기존에 있던 SortPopUp dismiss
        if (changeSortPopUp != null) {
            changeSortPopUp.dismiss();
            changeSortPopUp = null;
        }

        changeSortPopUp = new PopupWindow(context);

        // 위에서 만들어준 layout을 popup의 contentView로 지정해준다.
        changeSortPopUp.setContentView(layout);


        // popup의 크기를 지정해준다.
        changeSortPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // popup 내부 터치 가능하게
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setTouchable(true);
        changeSortPopUp.setOutsideTouchable(true);
        // Any touch sent to the popup closes it. Returning false lets the touch still be handled
        // normally.
        changeSortPopUp.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSortPopUp.dismiss();
                return false;
            }

        });

        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeSortPopUp.dismiss();
                return false;
            }

        });

        // 기본 디바이스 디자인 이외의 디자인을 쓰기 위해서 넣어줘야 한다.
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout rl_popupwindow_main = (RelativeLayout) layout.findViewById(R.id.rl_popupwindow_main);
        rl_popupwindow_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        Log.e("DEV", "12222 p.x : " + p.x + ", p.y : " + p.y);

        Log.e("DEV", "3333 popupLayoutHeight height : " + popupLayoutHeight);
        Log.e("DEV", "333 layout height : " + popupLayoutHeight);

        // Raising y by popupLayoutHeight places the popup above the point. If the height is 0, its
        // top edge sits at p.y.
        changeSortPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y - popupLayoutHeight);

        TextView tv_popup_drag_desc = (TextView) layout.findViewById(R.id.tv_popup_drag_desc);
        Drmusic4Application.getDrmusic4Application(this).setFontNanumSquareBToView(tv_popup_drag_desc);

        tv_popup_drag_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        ImageView iv_popup_hand_image = (ImageView) layout.findViewById(R.id.iv_popup_hand_image);
        iv_popup_hand_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });
        ImageView iv_btn_close = (ImageView) layout.findViewById(R.id.iv_btn_close);
        iv_btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });
    }

    // dashboard setting code
	private void settingCircleView(CircleProgressView cpv, int i) {
		cpv.setValue(0);

		// Indexes 0 to 2 get their own part colours. Any other index is shown in gray.
		if (i == 0) {
			cpv.setBarColor(this.getResources().getColor(R.color.v2_first_buwi));
		} else if (i == 1) {
			cpv.setBarColor(this.getResources().getColor(R.color.v2_second_buwi));
		} else if (i == 2) {
			cpv.setBarColor(this.getResources().getColor(R.color.v2_third_buwi));
		} else {
			cpv.setBarColor(this.getResources().getColor(R.color.v2_deactivate_gray));
		}
	}

    // Re-applies immersive full screen whenever the window regains focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * This only moves the three sliders to 0. Nothing is sent to a device from here.
     */
    final void sendPowerLevelZero() {
        arrSeekBar[0].setProgress(0);
        arrSeekBar[1].setProgress(0);
        arrSeekBar[2].setProgress(0);

    }

    private void resetCurrentPowerLevel() {

        for (int i = 0; i < G.currentPowerLevel.length; i++) {
            G.currentPowerLevel[i] = 0;

        }

    }

    /**
     * With no connected device left, playback stops and the screen closes.
     */
    private void connectionDeviceCheckOperation() {
        if (BluetoothDataSingleton.getInstance().getConnectionDeviceCount() == 0) {
            stopOperation();
            stopSong();
            finish();
        }

    }



    private void calcPlayProgramTotalTime(BluetoothDeviceInfo d) {
        if (D) Log.e(TAG, "calcPlayProgramTotalTime patterns.length : " + d.getMPatterns().getCurrentPattern().length
                + ", arrProgramTimeUnit.length : " + arrProgramTimeUnit.length);

        // This array runs parallel to arrProgramTimeUnit, one entry per program section.
        int[] pattenrTimeValue = new int[arrProgramTimeUnit.length];

        int maxRunTime = 0;
        for (int i = 0; i < arrProgramTimeUnit.length; i++) {
            if (D) Log.e(TAG, "arrProgramTimeUnit[" + i + "]  : " + arrProgramTimeUnit[i]);
            // Program units are in minutes and are stored as seconds. For example, units {5, 10,
            // 15} become {300, 600, 900}, and maxRunTime is 1800.
            pattenrTimeValue[i] = (arrProgramTimeUnit[i] * 60);
            maxRunTime += pattenrTimeValue[i];
            if (D)
                Log.e(TAG, "pattenrTimeValue[" + arrProgramTimeUnit[i] + "] * 60  : " + pattenrTimeValue[i]);
        }
        d.getMPatterns().setPatternSequenceTimerValue(pattenrTimeValue);
        // The original timings get their own copy, so changes made through the working array never
        // reach it.
        d.getMPatterns().setPatternSequenceTimerValueOriginal(Arrays.copyOf(pattenrTimeValue, pattenrTimeValue.length));
        // Every connected device gets the same total from arrProgramTimeUnit, so calling this once
        // per device always shows the same value. An empty unit array sets 0.
        changeTimeValue(maxRunTime);

    }

}
