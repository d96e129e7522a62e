/*
 * Runs a timed program on up to three connected pads, one per slot 0 to 2. The user sets each
 * slot's level with a vertical seek bar or plus and minus controls; the level is halved into
 * G.currentPowerLevel and written to the pad as "L,<n>" through BluetoothLeService, normally only
 * while the timer runs. A one-second Timer posts to the UI thread, derives the remaining time from
 * G.startTimePlay, advances each pad's pattern when its cumulative duration is reached, and shuts
 * everything down at zero. A broadcast receiver handles disconnects and decrypted pad
 * notifications. Program 2 adds music playback through AudioPlayer, and the remaining time is
 * exchanged with ForegroundServiceXPAD across a pause.
 */
package com.prinonex.drmusic4.v2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.adpater.MusicListAdapter;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.etc.EncryptCustom;
import java.util.Timer;

import org.threeten.bp.LocalDateTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import butterknife.ButterKnife;
import com.google.android.material.tabs.TabLayout;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.Service.ForegroundServiceXPAD;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.data.MediaData;
import com.prinonex.drmusic4.data.Patterns;
import com.prinonex.drmusic4.database.Workout;
import com.prinonex.drmusic4.database.WorkoutDBFunc;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.SettingVariables;
import com.prinonex.drmusic4.etc.Util;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.TimerTask;

/**
 * Slot indexes 0, 1 and 2 mean the first, second and third pad everywhere in this class. Every
 * slot array, G.currentPowerLevel and BluetoothDataSingleton's device infos line up by that index,
 * so a change to the slot mapping has to be made in all of them together.
 */
public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener, OnAudioPlayerEventListener {

    String TAG = "DashBoardActivityV2";

    @BindView(R.id.tv_dashboard_program_name)
    TextView tv_dashboard_program_name;
    @BindView(R.id.btn_main_program)
    Button btn_main_program;

    @BindView(R.id.tv_dashboard_totaltime_display)      //프로그램 이름 있는곳 타이머
            TextView tv_dashboard_totaltime_display;

    @BindView(R.id.tv_dashboard_time_value)      // 남은 시간
            TextView tv_dashboard_time_value;
    @BindView(R.id.tv_dashboard_program_btn)    //타이머 남은시간 시작버튼
            TextView tv_dashboard_program_btn;

    @BindView(R.id.ll_dashboard_program)
    LinearLayout ll_dashboard_program;

    int desc_text_page_num = 1;

    @BindView(R.id.textView4)
    TextView textView4;             // 입장형
    @BindView(R.id.textView5)       // 정방향
    TextView textView5;
    @BindView(R.id.textView6)       // 역방향
    TextView textView6;

    /**
     * Filled in initialArrayComponent with 17 labels indexed by BuwiTypeV2.ordinal(), so its order
     * has to match that enum's order. Index 0 holds the placeholder "None". onCreate reads it to
     * label each connected slot.
     */
    String[] arrBuwiTypeV2Name;     // 프로파일별 부위 이름(입장형,정방향,역방향)

    @BindView(R.id.ll_program_start_stop_reset)     //시간있는 레이아웃
            LinearLayout ll_program_start_stop_reset;
    @BindView(R.id.ll_btn_main_program_start)       //시작버튼 있는곳
            LinearLayout ll_btn_main_program_start;
    @BindView(R.id.ll_btn_main_program_stop_reset)  //정지,리셋버튼 있는곳
            LinearLayout ll_btn_main_program_stop_reset;


    @BindView(R.id.btn_main_program_continue)
    Button btn_main_program_continue;
    @BindView(R.id.btn_main_program_reset)
    Button btn_main_program_reset;


    /**
     * Created by setEMSTimer during onCreate. It ticks once a second for the life of the activity,
     * and only onDestroy cancels it. The tick body does nothing while isTimerRunning is false.
     */
    private Timer mTimer;
    /**
     * Changed only through doTimerPause. Besides gating the per-second tick, it gates
     * sendPowerLevel, so level writes made while it is false never reach a pad. For that reason
     * the stop paths send their zero levels before they call stopOperation.
     */
    boolean isTimerRunning = false;

    /**
     * Remaining program seconds, 1800 at first. changeTimeValue writes both this and the time
     * label. Zero means the program has finished; the next start press or PlaySongAndOperation
     * then resets it to defaultTime and replays the first pattern.
     */
    int curTimer = 30 * 60;
    /**
     * Full program length in seconds, 30 minutes. progressProgramDisplay divides it into phases of
     * 300, 1200 and 300 seconds, matching the maxima set on the three phase bars. It equals the
     * sum of arrProgramTimeUnit, in minutes, times 60.
     */
    private int defaultTime = 30 * 60;
    /**
     * Remaining seconds at the most recent start. The tick treats defaultTime minus this as the
     * seconds used before that start. saveMyRecord records this minus curTimer as the session
     * length; for example, 1800 at start and 1650 now gives 150 seconds.
     */
    private int curTimerStart = 0;
    private int logTimer = 0;
    private int curEmsLevel = 0;
    /**
     * Set to the local date and time on each start. saveMyRecord stores it as the workout's start
     * time.
     */
    LocalDateTime EmsStartTime;

    @BindView(R.id.tv_circle_battery_gauge_first)       // 입장형 강도 상 하 버튼사이
            TextView tv_circle_battery_gauge_first;
    @BindView(R.id.tv_circle_battery_gauge_second)      // 정방형 강도
            TextView tv_circle_battery_gauge_second;
    @BindView(R.id.tv_circle_battery_gauge_third)       //역방향
            TextView tv_circle_battery_gauge_third;

    @BindView(R.id.iv_circle_battery_gauge_first)       //입장형 이미지
            ImageView iv_circle_battery_gauge_first;
    @BindView(R.id.iv_circle_battery_gauge_second)      //정방향
            ImageView iv_circle_battery_gauge_second;
    @BindView(R.id.iv_circle_battery_gauge_third)       // 역방향(뒷면)
            ImageView iv_circle_battery_gauge_third;

    @BindView(R.id.tv_dashboard_buwitype_in_battery_name_first)     // 입장형
            TextView tv_dashboard_buwitype_in_battery_name_first;
    @BindView(R.id.tv_dashboard_buwitype_in_battery_name_second)    // 정방향
            TextView tv_dashboard_buwitype_in_battery_name_second;
    @BindView(R.id.tv_dashboard_buwitype_in_battery_name_third)
    TextView tv_dashboard_buwitype_in_battery_name_third;

    @BindView(R.id.iv_dashboard_buwitype_in_battery_first)  // 부위 이미지
            ImageView iv_dashboard_buwitype_in_battery_first;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_second) //정방향
            ImageView iv_dashboard_buwitype_in_battery_second;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_third)  //역방향
            ImageView iv_dashboard_buwitype_in_battery_third;

    @BindView(R.id.tv_dashboard_indi_first)
    TextView tv_dashboard_indi_first;
    @BindView(R.id.tv_dashboard_indi_second)
    TextView tv_dashboard_indi_second;
    @BindView(R.id.tv_dashboard_indi_third)
    TextView tv_dashboard_indi_third;

    /**
     * Drawable ids indexed by BuwiTypeV2 ordinal: the plain image and, in the list below, the
     * pressed image shown in a battery circle. Entry 0 is 0, a placeholder for no type. Both lists
     * are built in initialArrayComponent with 17 entries each and must stay aligned with
     * arrBuwiTypeV2Name.
     */
    int[] buwitypeInCircleViewDefImageList;
    int[] buwitypeInCircleViewPreImageList;
    /**
     * Per slot, the ordinal of the pad type found in onCreate. The battery-circle touch listeners
     * use it to pick that slot's images. Slots with no typed pad keep the default 0.
     */
    int[] buwitypeIndexList;
    /**
     * One drawable per type ordinal. Each shows the pressed image while pressed and the plain
     * image otherwise; entry 0 is empty.
     */
    StateListDrawable[] buwitypeInCircleViewImageStateListDrawable;
    /**
     * Last battery percent per slot, 0 to 100, written by the receiver. The touch toggle shows it
     * either as the ring's arc or as a number.
     */
    float[] buwiByBatteryGauge;
    @BindView(R.id.circleview_dashboard_battery_first)  //입장형메인
            CircleProgressView circleview_dashboard_battery_first;
    /**
     * Like the other static slot arrays, it is refilled by initialArrayComponent on each onCreate,
     * so it refers to the views of the latest instance.
     */
    static CircleProgressView[] arrCircleView = new CircleProgressView[3];
    @BindView(R.id.circleview_dashboard_battery_second)
    CircleProgressView circleview_dashboard_battery_second;
    @BindView(R.id.circleview_dashboard_battery_third)
    CircleProgressView circleview_dashboard_battery_third;

    @BindView(R.id.rl_dashboard_battery_circle_first)
    RelativeLayout rl_dashboard_battery_circle_first;
    @BindView(R.id.rl_dashboard_battery_circle_second)
    RelativeLayout rl_dashboard_battery_circle_second;
    @BindView(R.id.rl_dashboard_battery_circle_third)
    RelativeLayout rl_dashboard_battery_circle_third;

    @BindView(R.id.rl_dashboard_battery_level_first)
    RelativeLayout rl_dashboard_battery_level_first;
    @BindView(R.id.rl_dashboard_battery_level_second)
    RelativeLayout rl_dashboard_battery_level_second;
    @BindView(R.id.rl_dashboard_battery_level_third)
    RelativeLayout rl_dashboard_battery_level_third;

    @BindView(R.id.pb_dashboard_trainning)  //프로그램 타이머
            ProgressBar pb_dashboard_trainning;
    @BindView(R.id.pb_dashboard_r)
    ProgressBar pb_dashboard_r;
    @BindView(R.id.pb_dashboard_w)
    ProgressBar pb_dashboard_w;
    /**
     * Latest battery reading after the 3350 offset is removed. Readings below the offset become 0.
     */
    private float nowBl;
    /**
     * Full-scale value for the offset reading: avgBl / 650 * 100 is the percent shown, capped at
     * 100. A raw reading of 3675 becomes 325, which is 50 percent.
     */
    final float maxBl = 650f;
    /** Running battery average per slot. */
    private float[] avgBl = new float[3];

    private AlertDialog mAlertDialog;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothLeService mBluetoothLeService;

    /**
     * Decrypts every notification payload in the receiver. It uses the private key held by the
     * sending pad's device info.
     */
    private EncryptCustom mEncrypt;

    /*
     * 뮤직 부분
     */
    @BindView(R.id.ll_dashboardv2_musicbar)     //뮤직바
            LinearLayout ll_dashboardv2_musicbar;
    @BindView(R.id.ll_musicbar_v2_title_artist)
    LinearLayout ll_musicbar_v2_title_artist;
    @BindView(R.id.ll_musicbar_playbar_v2)      //뮤직바 재생 컨트롤
            LinearLayout ll_musicbar_playbar_v2;
    @BindView(R.id.tv_musicbar_title_v2)        //뮤직바 음원 제목
            TextView tv_musicbar_title_v2;
    @BindView(R.id.tv_musicbar_artist_v2)       //뮤직바 아티스트 이름
            TextView tv_musicbar_artist_v2;
    @BindView(R.id.ib_music_play_v2)
    ImageButton ib_music_play;
    @BindView(R.id.ib_music_play_v2_titlebar)   //타이틀바 음원 재생버튼 (옆에)
            ImageButton ib_music_play_v2_titlebar;

    private MusicListAdapter mMusicListAdapter;

    /**
     * The guide popup shown beside the first seek bar. showSortPopup dismisses and replaces any
     * earlier one, so at most one is held.
     */
    static PopupWindow changeSortPopUp;

    /**
     * Null until playSong creates it. stopSong stops it and sets it back to null, so every null
     * check here means no track is loaded, and the next play builds a new player.
     */
    private AudioPlayer mAudioPlayer = null;
    RelativeLayout ll_musiclist_popup_cancel;
    RelativeLayout ll_dashboard_v2_musiclist;
    /**
     * Index into mMusicListAdapter of the track to play. The next and previous helpers change it,
     * and moveToFirstPosition puts any value outside 0 to count - 1 back to 0.
     */
    public int mediaPosition = 0;
    /**
     * Measured height of the guide popup's text layout, set by a layout listener in onCreate.
     * showSortPopup lifts the popup by this many pixels; while it is still 0, the popup sits at
     * the given point.
     */
    int popupLayoutHeight = 0;
    private AudioState audioState = AudioState.Released;
    /**
     * Three audio states. audioState starts as Released.
     */
    private enum AudioState {
        /**
         * Set by playSong when it starts a player from Released. A later Released callback moves
         * to the next track only if the player reports the track completed.
         */
        Playing,
        /**
         * Set by nextSong just before it stops the player. The Released callback then plays
         * mediaPosition as already chosen instead of advancing again.
         */
        Next,
        Released
    }

    /**
     * Program names per gender, indexed by program id 0 to 3; settingProgramDisplay reads the list
     * that matches the stored gender. Id 2 is the music program, which shows the music bar instead
     * of the start and stop controls.
     */
    String[] arrProgramNameMan = {"근육강화", "지방연소", "뮤직싱크", "근육강화\n(부드러운)"};
    String[] arrProgramNameWoman = {"근육강화", "지방연소", "뮤직싱크", "산후다이어트"};
    /**
     * Minutes for each of the seven pattern units, in order. calcPlayProgramTotalTime multiplies
     * them by 60, giving 180, 180, 420, 300, 360, 240 and 120 seconds, 1800 in all, the same as
     * defaultTime. handleMessage also marks exactly seven units complete when time has run out.
     */
    int[] arrProgramTimeUnit = {0x03, 0x03, 0x07, 0x05, 0x06, 0x04, 0x02};

    /**
     * Set in onPause and cleared in onResume, which then messages the foreground service. Both
     * steps run only on Android M or later.
     */
    static boolean isPause;
    private boolean isLock = false;
    /**
     * True from a start until stopOperation or doOperationPause. A disconnect saves a record only
     * while it is true, and handleMessage restores a handed-over timer only while it is true.
     */
    private boolean isEMSRunning = false;

    /**
     * Program id read from the launching intent or from the program selector; it is 0 if missing
     * or not a number. Id 2 selects music mode and skips the unit-progress hooks in the tick and
     * in handleMessage.
     */
    int mProgramId = 0;
    private Handler mHandler;

    private boolean isSeekBarTouch;
    /**
     * Toggled by the shuffle and repeat buttons in onClick. Both start false, which matches the
     * dimmed tint set on those buttons in onCreate.
     */
    private boolean isShuffle = false;
    private boolean isRepeat = false;

    /**
     * Debug switch for the verbose logging. It is true, so those logs are always written.
     */
    boolean D = true;

    SharedPreferences sharedPref;
    /**
     * Set to "OK" in onCreate for each slot that holds a connected, typed pad. The circle layout
     * listeners give that slot's ring its colour; every other slot gets the grey ring.
     */
    String[] BuwiColorTag = new String[3];

    Handler delayHandler;

    /**
     * Slot-indexed views filled in initialArrayComponent. The plus, minus and seek bar listeners
     * find the slot by searching these arrays for the view that fired.
     */
    static LinearLayout[] arrLayoutPlus = new LinearLayout[3];
    static LinearLayout[] arrLayoutMinus = new LinearLayout[3];
    static TextView[] arrTextView = new TextView[3];
    static ImageButton[] arrImageButtonPlus = new ImageButton[3];
    static ImageButton[] arrImageButtonMinus = new ImageButton[3];
    static ImageView[] arrImageViewBatteryCenterImage = new ImageView[3];
    static TextView[] arrTextViewBatteryBuwiTypeName = new TextView[3];
    static Drawable[] arrDrawableBubbleBuwi = new Drawable[3];
    static boolean[] arrShowPopupDrag = new boolean[3];
    static boolean isShowPopupDrag = false;


    @BindView(R.id.verticalseekbarwrapper_first)
    VerticalSeekBarWrapper verticalseekbarwrapper_first;
    @BindView(R.id.verticalseekbarwrapper_second)
    VerticalSeekBarWrapper verticalseekbarwrapper_second;
    @BindView(R.id.verticalseekbarwrapper_third)
    VerticalSeekBarWrapper verticalseekbarwrapper_third;

    @BindView(R.id.sb_dashboard_first)
    SeekBar sb_dashboard_first;
    @BindView(R.id.sb_dashboard_second)
    SeekBar sb_dashboard_second;
    @BindView(R.id.sb_dashboard_third)
    SeekBar sb_dashboard_third;

    @BindView(R.id.ll_dashboard_gauge_plus_first)
    LinearLayout ll_dashboard_gauge_plus_first;
    @BindView(R.id.ll_dashboard_gauge_plus_second)
    LinearLayout ll_dashboard_gauge_plus_second;
    @BindView(R.id.ll_dashboard_gauge_plus_third)
    LinearLayout ll_dashboard_gauge_plus_third;

    @BindView(R.id.ll_dashboard_gauge_minus_first)
    LinearLayout ll_dashboard_gauge_minus_first;
    @BindView(R.id.ll_dashboard_gauge_minus_second)
    LinearLayout ll_dashboard_gauge_minus_second;
    @BindView(R.id.ll_dashboard_gauge_minus_third)
    LinearLayout ll_dashboard_gauge_minus_third;

    @BindView(R.id.bt_dashboard_gauge_plus_first)
    ImageButton bt_dashboard_gauge_plus_first;
    @BindView(R.id.bt_dashboard_gauge_plus_second)
    ImageButton bt_dashboard_gauge_plus_second;
    @BindView(R.id.bt_dashboard_gauge_plus_third)
    ImageButton bt_dashboard_gauge_plus_third;

    @BindView(R.id.bt_dashboard_gauge_minus_first)
    ImageButton bt_dashboard_gauge_minus_first;
    @BindView(R.id.bt_dashboard_gauge_minus_second)
    ImageButton bt_dashboard_gauge_minus_second;
    @BindView(R.id.bt_dashboard_gauge_minus_third)
    ImageButton bt_dashboard_gauge_minus_third;

    @BindView(R.id.ll_dashboard_battery_circleview_first)
    LinearLayout ll_dashboard_battery_circleview_first;
    @BindView(R.id.ll_dashboard_battery_circleview_second)
    LinearLayout ll_dashboard_battery_circleview_second;
    @BindView(R.id.ll_dashboard_battery_circleview_third)
    LinearLayout ll_dashboard_battery_circleview_third;

    @BindView(R.id.rl_dashboard_gaugebar_first)
    RelativeLayout rl_dashboard_gaugebar_first;
    @BindView(R.id.rl_dashboard_gaugebar_second)
    RelativeLayout rl_dashboard_gaugebar_second;
    @BindView(R.id.rl_dashboard_gaugebar_third)
    RelativeLayout rl_dashboard_gaugebar_third;

    static SeekBar[] arrSeekBar = new SeekBar[3];
    static VerticalSeekBarWrapper[] arrVerticalseekbarwrapper = new VerticalSeekBarWrapper[3];
    static LinearLayout[] arrBatteryCircleView = new LinearLayout[3];
    static TextView[] arrTvCircleBatteryInnerText = new TextView[3];
    static ImageView[] arrIvCircleBatteryInnerText = new ImageView[3];
    static RelativeLayout[] arrRlLevelGaugebar = new RelativeLayout[3];
    static RelativeLayout[] arrRlCircleBatteryInnerText = new RelativeLayout[3];

    /**
     * Per-slot ring mode, toggled on each touch release. False shows the battery arc around the
     * pad image; true shows a full ring with the percent as a number. The receiver updates
     * whichever form is showing.
     */
    static boolean[] buwiByBatteryCircleState = new boolean[3];
    /**
     * The three program phase bars. initialArrayComponent gives them maxima of 300, 1200 and 300
     * seconds.
     */
    static ProgressBar[] arrTimeProgressBar = new ProgressBar[3];
    public static boolean TFLAG = false;
    static boolean thumbOnOffabs = false;
    static boolean thumbOnOffl_arm = false;
    static boolean thumbOnOffr_arm = false;

    static Toast gToast = null;

    // 서비스 연결 및 메시지 처리
    Messenger mService = null;
    /**
     * Reply target handed to ForegroundServiceXPAD when mConnection connects. Its IncomingHandler
     * holds the activity only weakly, so queued replies do not keep a finished activity in memory.
     */
    final Messenger mMessenger = new Messenger(
            new IncomingHandler(DashBoardActivityV2.this));
    /**
     * Set by the title-bar back action and by onBackPressed. When onPause sees it true, it zeroes
     * every pad, releases the player and finishes the activity.
     */
    boolean isFinish = false;

    // 강도 조절 버튼 및 시크바 리스너
    View.OnClickListener onPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Debug.loge(new Exception(), "Plus Click !!!! ");

            // 몇번째 부위인지 알아냅니다.
            int idx = 0;
            // Each of the four step listeners maps the clicked view to a slot by identity. If no
            // array entry matches, idx stays 0 and the check below fails, so a stray view does
            // nothing.
            for (int i = 0; i < arrLayoutPlus.length; i++) {
                if (v == arrLayoutPlus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrLayoutPlus[idx]) {
                // Steps the bar up by one and holds it at 100 at the top. setProgress also runs
                // onSeekBarChangeListener, which moves the bubble and stores the level.
                if (arrSeekBar[idx].getProgress() >= 100) {
                    arrSeekBar[idx].setProgress(100);
                } else {
                    arrSeekBar[idx].setProgress(arrSeekBar[idx].getProgress() + 1);
                }

                // setCurrentPowerLevel stores half the bar value, so a bar at 1 would store 0.
                // Raising it to 2 makes the lowest nonzero step store level 1. For example, bar 1
                // stores 1, bar 7 stores 3 and bar 100 stores 50.
                int progress = 0;
                if (arrSeekBar[idx].getProgress() == 1)
                    progress = arrSeekBar[idx].getProgress() + 1;
                else
                    progress = arrSeekBar[idx].getProgress();

                setCurrentPowerLevel(idx, progress);

                // 버위 정보를 가져옵니다.
                BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                        .getInstance().getBluetoothDeviceInfo(
                                idx);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    // sendPowerLevel writes only while the timer runs, so steps made before a
                    // start only move the bar. The start press then sends each bar's level.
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
            // Same stepping as onPlusClickListener, for the image buttons inside the plus layouts.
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
                                idx);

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
            // Minus counterpart: the bar steps down by one and stays at 0 at the bottom. A result
            // of 1 is stored as level 1, just as in the plus path.
            for (int i = 0; i < arrLayoutMinus.length; i++) {
                if (v == arrLayoutMinus[i]) {
                    idx = i;
                    break;
                }
            }

            if (v == arrLayoutMinus[idx]) {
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
                                idx);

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
            // Same stepping as onMinusClickListener, for the image buttons inside the minus
            // layouts.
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
                                idx);

                // 블루투스 정보가 있으면 해당 값을 전송합니다.
                if (bluetoothDeviceInfo != null) {
                    sendPowerLevel(bluetoothDeviceInfo,
                            getCurrentPowerLevel(idx));
                }
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Runs for user drags and for each programmatic setProgress that changes the value.
            // This includes the resets to 0 made by the stop and disconnect paths, so those resets
            // also store level 0 here.
            int idx = 0;
            for (int i = 0; i < arrSeekBar.length; i++) {

                if (seekBar == arrSeekBar[i]) {
                    idx = i;
                    break;
                }
            }

            if (seekBar == arrSeekBar[idx]) {

                // The two arrays are reused. They first receive the gauge bar's position, which is
                // only logged, and are then overwritten with the wrapper's position, which is what
                // labelX uses.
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
                // The bubble shows the raw bar value, not the halved level that is stored and
                // sent.
                arrTextView[idx].setText(String.valueOf(progress));

                Debug.loge(new Exception(), "[" + idx + "] (seekBar.getHeight() / 2) : " + (seekBar.getHeight() / 2));
                Debug.loge(new Exception(), "[" + idx + "] (seekBar.getWidth() / 2) : " + (seekBar.getWidth() / 2));
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                int thumbCenterY = seekBar.getThumb().getBounds().centerY();
                int thumbCenterX = seekBar.getThumb().getBounds().centerX();
                Debug.loge(new Exception(), "[" + idx + "] xx2 : " + thumbCenterX);
                Debug.loge(new Exception(), "[" + idx + "] yy2 : " + thumbCenterY);

                int trackLength = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                // The bar is vertical, so its width is the track length. This is the thumb's
                // distance from the top, in whole pixels. Example: max 100, progress 25, width
                // 400, paddings 20: trackLength = 360, thumbPos = 75 * 380 / 100 = 285.
                int thumbPos = (seekBar.getMax() - seekBar.getProgress()) * (trackLength + seekBar.getPaddingTop()) / seekBar.getMax();
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getMax() : " + seekBar.getMax());
                Debug.loge(new Exception(), "[" + idx + "] thumbPos : " + thumbPos);

                // The thumb's centre y spread over the bar's range; labelY adds twice this for
                // each step of progress. A thumb centre of 15 with max 100 gives 0.15 per step.
                float margin = (float) thumbCenterY / seekBar.getMax();
                Debug.loge(new Exception(), "[" + idx + "] xx3 : " + thumbCenterX);
                Debug.loge(new Exception(), "[" + idx + "] margin : " + margin);
                Debug.loge(new Exception(), "[" + idx + "] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // 원래 좌표 + width / 2
                // 길이 / 2  + 1.45
                float labelX = location[0] + (arrVerticalseekbarwrapper[idx].getWidth() / 2) + seekBar.getThumbOffset() * 1.45f;
                // With thumbPos 285, margin 0.3, progress 25 and thumb offset 20, labelY is 285 +
                // 15 - 20 = 280.
                float labelY = thumbPos + (margin * seekBar.getProgress() * 2 - seekBar.getThumbOffset());

                // labelX is the wrapper's window x, plus half its width, plus 1.45 thumb offsets.
                // Wrapper x 100, width 60 and offset 20 give 100 + 30 + 29 = 159, the same for
                // every progress value.
                arrTextView[idx].setX(labelX);
                arrTextView[idx].setY(labelY);

                Debug.loge(new Exception(), "[" + idx + "] last setX  : " + labelX);
                Debug.loge(new Exception(), "[" + idx + "] last setY  : " + labelY);

                // 값이 1이면 2로 올려서 지정합니다.
                int sendProgress = progress;
                if (sendProgress == 1) {
                    sendProgress = progress + 1;
                }

                // Only the stored level changes while dragging. Nothing is written to the pad
                // until onStopTrackingTouch, so one drag sends one value.
                setCurrentPowerLevel(idx, sendProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same slot lookup as in onProgressChanged. The value sent is the level that
            // onProgressChanged last stored, already halved and with a bar of 1 raised to level 1.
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
            // Each broadcast from BluetoothLeService carries the slot ordinal, an EXTRA_BUWI
            // value, a notify kind and an encrypted payload. A missing ordinal defaults to 0, so
            // slot 0's device info is used.
            final String action = intent.getAction();
            if (D)
                Log.e(TAG, "mGattUpdateReceiver action : " + action);

            intent.getStringExtra(BluetoothLeService.EXTRA_ADDRESS);
            final int idx = intent.getIntExtra(
                    BluetoothLeService.EXTRA_ARRAY_ORDINAL, 0);
            int buwi = intent.getIntExtra(
                    BluetoothLeService.EXTRA_BUWI, 0);
            int notify = intent.getIntExtra(BluetoothLeService.EXTRA_NOTIFY, 0);
            byte[] data_notify = intent
                    .getByteArrayExtra("com.prinonex.drmusic4.bluetooth.le.EXTRA_DATA");

            // 블루투스 정보를 가져옵니다.
            BluetoothDeviceInfo bluetoothDeviceInfo = BluetoothDataSingleton
                    .getInstance().getBluetoothDeviceInfo(idx); // array ordinal

            // A new connection changes nothing on this screen. Slot controls are enabled only in
            // onCreate.
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                // 연결 시에는 따로 처리하지 않습니다.
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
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
                        // The record is saved before the slot is zeroed, because saveMyRecord
                        // reads the current levels, the connection states and the remaining time.
                        saveMyRecord();
                    }

                    // Clears the slot in this order: bar to 0 and disabled, level 0, a 0 written
                    // to the pad if the timer still runs, controls off, and a toast that names the
                    // pad type. The device info is then cleared, and
                    // connectionDeviceCheckOperation may end the activity if no pad is left.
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


                    // 99 matches none of the slot colours, so settingCircleView paints the ring
                    // grey and empties it.
                    settingCircleView(arrCircleView[idx], 99);
                    arrImageViewBatteryCenterImage[idx].setImageDrawable(null);
                    arrTextViewBatteryBuwiTypeName[idx].setText("");

                    arrTextView[idx].setVisibility(View.GONE);
                }

                // 생성되있던 블루투스 오브젝트를 초기화 시킵니다.
                bluetoothDeviceInfo.initialBluetoothDeviceInfo();

                // 다시 버위의 연결을 기다리기 위하여 뷰의 상태를 관리하는 핸들러를 호출합니다.
                connectionDeviceCheckOperation();

            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D)
                    Log.e(TAG, "ACTION_GATT_SERVICES_DISCOVEREDa");
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D)
                    Log.e(TAG, "notify : " + notify);
                String decondedData_notify;

                // The payload is decrypted with this pad's own key into comma-separated text:
                // field 0 is the command and field 1 its value.
                String decodeKey = bluetoothDeviceInfo.getPrivateKey();

                decondedData_notify = mEncrypt.decryptData(data_notify,
                        decodeKey);

                if (D)
                    Log.e(TAG, "data_notify decode : " + decondedData_notify);

                // 콤마로 나눔 0번째값에 커멘드, 1번째값에 세부 커멘드 지정
                String[] split = decondedData_notify.split(",");

                // Battery level reports arrive as DATA_NOTIFY with CMD_BATT_LEVEL. The value is
                // parsed as a float.
                if (notify == BluetoothLeService.DATA_NOTIFY && split[0].equals(BluetoothLeService.CMD_BATT_LEVEL)) {
                    if (D)
                        Log.i(TAG, "BL : " + split[1]);
                    nowBl = Float.parseFloat(split[1]);

                    // Readings below 3350 count as 0, and the rest are shifted down by 3350; 3675
                    // becomes 325.
                    if (nowBl < 3350) nowBl  = 0;
                    else nowBl -= 3350;

                    // An average of 0 is taken to mean no reading yet, so the first report seeds
                    // it directly instead of being diluted by the zero.
                    if (avgBl[idx] == 0) {
                        avgBl[idx] = nowBl;
                    } else {
                        // Smooths the reading as a weighted running average, two parts old value
                        // to one part new. Example: avgBl 300 and nowBl 390 give (600 + 390) / 3 =
                        // 330. Each slot keeps its own average, fed by its own pad's BL readings.
                        avgBl[idx] = (avgBl[idx] * (3 - 1) + nowBl) / 3;
                    }
                    if (D)
                        Log.i(TAG, String.format("nowBl %f , maxBl %f , calc : %f  ", nowBl, maxBl, (nowBl / maxBl * 100.0f)));

                    // Percent of maxBl, capped at 100. An average of 325 gives 50; 700 would give
                    // about 107.7, which is held to 100.
                    float batteryPercent = (avgBl[idx] / maxBl * 100.0f);
                    if (batteryPercent > 100.0f) batteryPercent = 100.0f;

                    // An EXTRA_BUWI value of 0, which is also the default when the extra is
                    // absent, updates neither the ring nor the stored percent.
                    if (buwi != 0) {
                        if (!buwiByBatteryCircleState[idx])
                            arrCircleView[idx].setValue(batteryPercent);
                        else
                            arrTvCircleBatteryInnerText[idx].setText(String.valueOf((int) batteryPercent));

                        // Kept so that the touch toggle can show the latest percent when the
                        // ring's mode changes.
                        buwiByBatteryGauge[idx] = batteryPercent;
                    }
                }

                // 일반 알림을 처리합니다.
                if (notify == BluetoothLeService.STATUS_NOTIFY) {

                    // Status reports with CMD_EMS: values 0 and 1 both zero the slot, and 1 also
                    // shows the emergency stop toast. Value 2 zeroes the slot and names the pad in
                    // a status toast. Any other value is only logged.
                    if (split[0].equals(BluetoothLeService.CMD_EMS)) {

                        int emsValue = Integer.parseInt(split[1]);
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
                        boolean anyPowered = false;
                        // After any CMD_EMS status, the bars decide whether the session goes on.
                        // If none is above 0, stopOperation pauses the timer and audio;
                        // connectionDeviceCheckOperation then ends the activity if no pad is
                        // connected.
                        for (int i = 0; i < arrSeekBar.length; i++) {
                            if (arrSeekBar[i].getProgress() > 0) {
                                anyPowered = true;
                            }
                        }

                        // 가동종료
                        if (anyPowered == false) {
                            stopOperation();
                        }

                        // 버위의 연결 상태를 다시 확인합니다.
                        connectionDeviceCheckOperation();
                    }

                    // 밧데리 신호를 관리합니다.
                    if (split[0].equals(BluetoothLeService.CMD_BATTERY)) {

                        if (D)
                            Log.e(TAG, "BATTERY Msg : " + decondedData_notify);

                        // Battery status 1 shows the low battery toast, and 0 and 2 are ignored.
                        // Any other value shows the decrypted message as it is.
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
                    if (split[0].equals(BluetoothLeService.CMD_LEVEL)) {
                        if (D)
                            Log.e(TAG, "CMD_LEVEL Msg : " + decondedData_notify);

                        Integer.parseInt(split[1]);
                    }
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
                // Once bound, the service is sent message 11990 with replyTo set to mMessenger, so
                // its answers reach handleMessage through IncomingHandler. A RemoteException is
                // only printed.
                Message msg = Message.obtain(null, 11990);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so that sendServiceMsg stops sending and onResume binds again.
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

            // The cast to BluetoothLeService.LocalBinder gives the service object directly. Until
            // this runs, mBluetoothLeService is null and every pattern or level write is skipped.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder)
                    .getService();

            if (D)
                Log.i(TAG,
                        "onServiceConnected defaultkey : "
                                + (mBluetoothLeService.getDefaultKey() != null ? "set" : "none"));

            // 현재 부위들의 연결 상태를 검사합니다.
            BluetoothDeviceInfo[] bluetoothDeviceInfoArray = BluetoothDataSingleton
                    .getInstance().getBluetoothDeviceInfos();
            // Patterns sent before binding were dropped, so each enabled, connected and typed pad
            // gets its current pattern again here.
            for (int i = 0; i < bluetoothDeviceInfoArray.length; i++) {
                if (bluetoothDeviceInfoArray[i].isBBluetoothEnable()
                        && bluetoothDeviceInfoArray[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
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
            // Later writes check for null and are skipped until the service connects again.
            mBluetoothLeService = null;
        }
    };


    /**
     * Names the three slots. getIndex turns them into array indexes 0, 1 and 2 by ordinal, so
     * their declaration order fixes the slot order.
     */
    enum BuwiTypeWhich {
        Fst, Snd, Thd
    }

    private int getIndex(BuwiTypeWhich which) {
        return which.ordinal();
    }


    /**
     * Static and holding only a WeakReference, so messages still queued after the activity is
     * collected do not keep it alive. Such messages are dropped instead of handled.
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


    /**
     * Order matters in this method. Views are bound and the slot arrays are built by
     * initialArrayComponent; only then are the listeners, device state and broadcast receiver set
     * up, because all of them index those arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the dashboard is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.v2_activity_dashboard_new);

        ButterKnife.bind(this);

        // Looks the views up again with findViewById. This also fills the two music list layouts
        // that have no @BindView field.
        InitialBindingVariables();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(DashBoardActivityV2.this);
        boolean isShowGuide = sharedPref.getBoolean(SettingVariables.KEY_SHOW_GUIDE_DASHBOARD_V2, true);

        getBaseFullView().findViewById(R.id.ll_base_full_view)
                .setBackgroundColor(getColorValue(R.color.v2_main_default_background));
        setToolbarTitle(getString(R.string.v2_menu_titlebar_dashboard_activity));
        setToolbarTextId(R.string.v2_menu_titlebar_dashboard_activity);

        // The popup flag and the G play-time fields are reset, so a new dashboard does not inherit
        // pause sums from an earlier one.
        isShowPopupDrag = false;

        G.startTimePlay = 0;
        G.tempPauseTimePlaySum = 0;
        G.pauseTimePlaySum = 0;

        mEncrypt = new EncryptCustom();

        BluetoothDataSingleton.getInstance().setContext(getBaseContext());

        // One level per device slot, sized by the singleton's maximum device count and then
        // zeroed. setCurrentPowerLevel ignores writes while this array is still null.
        G.currentPowerLevel = new int[BluetoothDataSingleton.getInstance().getMaxBluetoothDeviceCount()];

        resetCurrentPowerLevel();

        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        // Bind the BLE service
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous. mServiceConnection fills mBluetoothLeService later and then
        // resends each connected pad's current pattern.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        // Must run before the touch listeners, the device loop and the receiver below, which all
        // index the slot arrays it fills.
        initialArrayComponent();
        // The timer starts ticking now, but its body does nothing until a start sets
        // isTimerRunning.
        setEMSTimer();

        // The adapter is stored in G.selectedMusicListAdapter and also serves here as the playlist
        // that playSong and the next and previous helpers read.
        G.selectedMusicListAdapter = new MusicListAdapter(this);
        mMusicListAdapter = G.selectedMusicListAdapter;
        Intent intent = getIntent();
        if (intent != null) {
            String programId = "";
            // A missing or non-numeric KEY_PROGRAM_ID makes Integer.valueOf throw, and the catch
            // falls back to program 0.
            try {
                programId = intent.getStringExtra("KEY_PROGRAM_ID");
                mProgramId = Integer.valueOf(programId);
            } catch (Exception e) {
                mProgramId = 0;
            }

        } else {
            mProgramId = 0;
        }


        TabLayout tabLayout = findViewById(R.id.tablayout_musiclist);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The tab layout and the pager follow each other: page swipes select the tab, and tab taps
        // change the page.
        final MusicListPagerAdapter adapter = new MusicListPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        InitialFontSetting();

        // Published through G.SELECTED_PROGRAM_ID as well as kept in mProgramId.
        G.SELECTED_PROGRAM_ID = mProgramId;

        if (D) {
            Debug.loge(new Exception(), "mProgramId : " + mProgramId);
        }

        // settingProgramDisplay indexes the name arrays by program id, so an id outside 0 to 3
        // throws ArrayIndexOutOfBoundsException.
        settingProgramDisplay(mProgramId);
        nowPlayingProgramUnit(0);

        // In the music program, the timer start and stop layout is swapped for the music bar. In
        // both cases the bar starts with title and artist showing, not the playback controls.
        if (mProgramId == 2) {
            ll_program_start_stop_reset.setVisibility(View.GONE);
            ll_dashboardv2_musicbar.setVisibility(View.VISIBLE);
        } else {
            ll_program_start_stop_reset.setVisibility(View.VISIBLE);
            ll_dashboardv2_musicbar.setVisibility(View.GONE);
        }
        ll_musicbar_playbar_v2.setVisibility(View.GONE);
        ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);

        GenderType gender = BluetoothDataSingleton.getInstance().getmGender();

        // Inflated only to measure the guide text's height. The listener stores the height in
        // popupLayoutHeight once it is nonzero and then removes itself.
        final LinearLayout ll_popup_dashboard_guide_text = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.v2_popup_dashboard, null)
                .findViewById(R.id.ll_popup_guide_text);

        final ViewTreeObserver vto = ll_popup_dashboard_guide_text.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ll_popup_dashboard_guide_text.getMeasuredHeight() != 0) {
                    popupLayoutHeight = ll_popup_dashboard_guide_text.getMeasuredHeight();
                    Log.e("BJH", "111  popupLayoutHeight : " + popupLayoutHeight);
                    vto.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Touching a battery circle toggles between the level gauge and the battery percentage
        ll_dashboard_battery_circleview_first.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing a ring in arc mode hides the ring and shows the pressed pad image;
                // releasing restores it and then flips the mode. From arc mode, the release
                // switches to a full ring in the selected colour with the percent as text;
                // otherwise it returns to the arc at the stored percent. Returning true consumes
                // every event on this view.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_first down");

                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].setBackground(getDrawable(R.drawable.v2_buwi_battery_pressed_state));
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].bringToFront();
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setImageDrawable(getDrawable(buwitypeInCircleViewPreImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Fst)]]));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ll_dashboard_battery_circleview_first up");


                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)]
                                    .setImageDrawable(getDrawable(buwitypeInCircleViewDefImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Fst)]]));
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].setBackground(getDrawable(R.drawable.v2_buwi_battery_normal_state));
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].bringToFront();
                        }

                        // This check reads the mode before the flip below, so it takes the same
                        // branch as the check above.
                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_first_buwi_selected));
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setValue(100f);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_white));
                            arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setText(String.valueOf((int) buwiByBatteryGauge[getIndex(BuwiTypeWhich.Fst)]));

                        } else {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_first_buwi));
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setValue(buwiByBatteryGauge[getIndex(BuwiTypeWhich.Fst)]);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                        }

                        buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)] = !buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)];

                        break;

                }
                return true;
            }
        });

        // Same press-and-toggle behaviour for the second slot, with the second slot's colours.
        ll_dashboard_battery_circleview_second.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_second down");

                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Snd)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.GONE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)].setBackground(getDrawable(R.drawable.v2_buwi_battery_pressed_state));
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)].bringToFront();
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)].setImageDrawable(getDrawable(buwitypeInCircleViewPreImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Snd)]]));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ll_dashboard_battery_circleview_second up");


                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Snd)]) {
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)]
                                    .setImageDrawable(getDrawable(buwitypeInCircleViewDefImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Snd)]]));
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.VISIBLE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)].setBackground(getDrawable(R.drawable.v2_buwi_battery_normal_state));
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)].bringToFront();
                        }

                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Snd)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_second_buwi_selected));
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setValue(100f);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.GONE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.VISIBLE);
                            arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)].setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_white));
                            arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)].setText(String.valueOf((int) buwiByBatteryGauge[getIndex(BuwiTypeWhich.Snd)]));

                        } else {
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_second_buwi));
                            arrCircleView[getIndex(BuwiTypeWhich.Snd)].setValue(buwiByBatteryGauge[getIndex(BuwiTypeWhich.Snd)]);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.VISIBLE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.GONE);
                        }

                        buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Snd)] = !buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Snd)];

                        break;

                }
                return true;
            }
        });

        // Same press-and-toggle behaviour for the third slot, with the third slot's colours.
        ll_dashboard_battery_circleview_third.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_third down");

                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Thd)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.GONE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)].setBackground(getDrawable(R.drawable.v2_buwi_battery_pressed_state));
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)].bringToFront();
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)].setImageDrawable(getDrawable(buwitypeInCircleViewPreImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Thd)]]));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ll_dashboard_battery_circleview_third up");


                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Thd)]) {
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)]
                                    .setImageDrawable(getDrawable(buwitypeInCircleViewDefImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Thd)]]));
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.VISIBLE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)].setBackground(getDrawable(R.drawable.v2_buwi_battery_normal_state));
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)].bringToFront();
                        }


                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Thd)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_third_buwi_selected));
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setValue(100f);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.GONE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.VISIBLE);
                            arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)].setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_white));
                            arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)].setText(String.valueOf((int) buwiByBatteryGauge[getIndex(BuwiTypeWhich.Thd)]));

                        } else {
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_third_buwi));
                            arrCircleView[getIndex(BuwiTypeWhich.Thd)].setValue(buwiByBatteryGauge[getIndex(BuwiTypeWhich.Thd)]);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.VISIBLE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.GONE);
                        }

                        buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Thd)] = !buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Thd)];

                        break;

                }
                return true;
            }
        });

        // The program row opens the program selector and the cancel row hides the music list, both
        // through onClick.
        ll_dashboard_program.setOnClickListener(this);
        ll_musiclist_popup_cancel.setOnClickListener(this);

        // Slots with an enabled, connected and typed pad get their controls enabled, their type
        // ordinal and image recorded, their name shown and their tag set to "OK". Slots that are
        // not connected are cleared. A connected pad with no type is left as initialArrayComponent
        // set it.
        for (int i = 0; i < bdi.length; i++) {

            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                BuwiTypeV2 btype = bdi[i].getBuwiTypeV2();
                Drawable bgdrawable = bdi[i].getBackgroundColor();
                String tag = bdi[i].getStrTag();

                if (D) {
                    Debug.loge(new Exception(), "get Tag : " + tag + "buwiType :  " + btype.toString() + "drawable : " + bgdrawable);
                }
                if (btype != BuwiTypeV2.NONE) {
                    setEnabledBuwiControls(i, true);

                    buwitypeIndexList[i] = btype.ordinal();
                    arrImageViewBatteryCenterImage[i].setImageDrawable(buwitypeInCircleViewImageStateListDrawable[btype.ordinal()]);
                    arrTextViewBatteryBuwiTypeName[i].setText(arrBuwiTypeV2Name[btype.ordinal()]);

                    BuwiColorTag[i] = "OK";
                }
            } else {
                arrTextViewBatteryBuwiTypeName[i].setText("");
                arrImageViewBatteryCenterImage[i].setImageDrawable(null);
            }

        }

        // Each ring is coloured once, after the first layout. The listener removes itself first,
        // so later layouts do not reset the ring's value.
        final ViewTreeObserver vto_circle1 = circleview_dashboard_battery_first.getViewTreeObserver();
        vto_circle1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleview_dashboard_battery_first.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CircleProgressView circle = circleview_dashboard_battery_first;
                // A slot tagged "OK" in the loop above gets its own colour, passed as its index.
                // Any other slot gets 99, the grey ring.
                if (BuwiColorTag[0] == "OK") {
                    settingCircleView(circle, 0);
                } else {
                    settingCircleView(circle, 99);
                }
            }
        });
        final ViewTreeObserver vto_circle2 = circleview_dashboard_battery_second.getViewTreeObserver();
        vto_circle2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleview_dashboard_battery_second.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CircleProgressView circle = circleview_dashboard_battery_second;
                if (BuwiColorTag[1] == "OK") {
                    settingCircleView(circle, 1);
                } else {
                    settingCircleView(circle, 99);
                }
            }
        });
        final ViewTreeObserver vto_circle3 = circleview_dashboard_battery_third.getViewTreeObserver();
        vto_circle3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleview_dashboard_battery_third.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CircleProgressView circle = circleview_dashboard_battery_third;
                if (BuwiColorTag[2] == "OK") {
                    settingCircleView(circle, 2);
                } else {
                    settingCircleView(circle, 99);
                }
            }
        });


        // The main button toggles the session: while running it stops and saves, and otherwise it
        // starts or resumes.
        btn_main_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (D) {
                    Log.e(TAG, "sb_dashboard_first.getMeasuredWidth()  : " + sb_dashboard_first.getMeasuredWidth());
                }
                if (D) {
                    Log.e(TAG, "sb_dashboard_first.getMeasuredHeight()  : " + sb_dashboard_first.getMeasuredHeight());
                }

                BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

                if (D) {
                    Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning);
                }

                if (isEMSRunning) {
                    // Stop path: the record is saved and every typed pad is sent 0 while the timer
                    // still runs, because sendPowerLevel drops writes once stopOperation has
                    // paused it. Bars and stored levels go to 0 for every slot, connected or not.
                    saveMyRecord();
                    for (int i = 0; i < arrSeekBar.length; i++) {
                        if (bdi[i].isBBluetoothEnable() &&
                                bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                            if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                                if (D) {
                                    Log.e("BJHDB", "bdi[i].getBuwiTypeV2() : " + bdi[i].getBuwiTypeV2());
                                }
                                sendPowerLevel(bdi[i], 0);
                            }
                        }
                        arrSeekBar[i].setProgress(0);
                        setCurrentPowerLevel(i, 0);
                    }

                    // Resets all three bars again. stopOperation then pauses the timer, clears the
                    // running flag and relabels the button.
                    sendPowerLevelZero();
                    stopOperation();

                    // In the music program the track is paused too, and both play buttons show the
                    // play icon.
                    if (mProgramId == 2 && mAudioPlayer != null) {
                        ImageButton ibPlay = findViewById(R.id.ib_music_play_v2);
                        ImageButton ibPlayTitle = findViewById(R.id.ib_music_play_v2_titlebar);

                        AudioPlayer.State state = mAudioPlayer.getState();

                        if (state != AudioPlayer.State.Pause) {
                            mAudioPlayer.pause();
                            if (ibPlay != null) {
                                ibPlay.setImageResource(R.drawable.bt_play_selector_v2);
                            }
                            if (ibPlayTitle != null) {
                                ibPlayTitle.setImageResource(R.drawable.bt_play_selector_v2);
                            }
                        }
                    }

                } else {
                    if (D) {
                        Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);
                    }
                    // Start path: each start stamps a new start time for the record.
                    EmsStartTime = LocalDateTime.now();

                    // Timer ran out: restart the program from the beginning
                    if (curTimer == 0) {
                        // A finished program restarts from the top: full time, cleared phase bars,
                        // and, for each typed pad, recomputed pattern durations, the pattern index
                        // set to 0 and the first pattern sent.
                        curTimer = defaultTime;
                        settingProgramDisplay(mProgramId);
                        nowPlayingProgramUnit(0);
                        changeTimeValue(defaultTime);
                        for (int i = 0; i < bdi.length; i++) {
                            if (bdi[i].isBBluetoothEnable() &&
                                    bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                                if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                                    bdi[i].getMPatterns().setStarted(false);
                                    calcPlayProgramTotalTime(bdi[i]);
                                    bdi[i].getMPatterns().setCurrentPatternIndex(0);
                                    sendBleProgramPattern(bdi[i]);
                                }
                            }
                        }
                    }

                    // Remembered so that the tick can count the seconds used before this start,
                    // and saveMyRecord can measure the session.
                    curTimerStart = curTimer;

                    progressProgramDisplay(curTimerStart);

                    // The timer must be running before the level writes below, since
                    // sendPowerLevel sends only while isTimerRunning is true.
                    doTimerPause(true);

                    isEMSRunning = true;

                    // The pause sums are reset and the wall-clock start is recorded. The tick
                    // computes elapsed seconds from G.startTimePlay.
                    G.tempPauseTimePlaySum = 0;
                    G.pauseTimePlaySum = 0;

                    G.startTimePlay = System.currentTimeMillis();

                    btn_main_program.setText(getString(R.string.v2_text_stop));

                    if (D) {
                        Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);
                    }

                    // Each typed pad's pattern is marked started so that the tick advances it.
                    // Bars above 0 have their level stored and sent; the bar value goes straight
                    // to setCurrentPowerLevel here, so a bar of 5 sends level 2.
                    for (int i = 0; i < bdi.length; i++) {
                        if (bdi[i].isBBluetoothEnable() &&
                                bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                            if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                                bdi[i].getMPatterns().setStarted(true);
                                if (D)
                                    Log.e(TAG, "arrSeekBar[i].getProgress() : " + arrSeekBar[i].getProgress());
                                if (arrSeekBar[i].getProgress() > 0) {
                                    setCurrentPowerLevel(i, arrSeekBar[i].getProgress());
                                    sendPowerLevel(bdi[i], getCurrentPowerLevel(i));
                                }
                            }
                        }
                    }

                    // Music program: resume or start playback
                    if (mProgramId == 2) {
                        // Music program: a paused player resumes and both buttons show the pause
                        // icon; with no player, playSong starts mediaPosition.
                        if (mAudioPlayer != null) {
                            ImageButton ibPlay = findViewById(R.id.ib_music_play_v2);
                            ImageButton ibPlayTitle = findViewById(R.id.ib_music_play_v2_titlebar);

                            AudioPlayer.State state = mAudioPlayer.getState();

                            if (state == AudioPlayer.State.Pause) {
                                mAudioPlayer.pauseToPlay();
                                if (ibPlay != null) {
                                    ibPlay.setImageResource(R.drawable.bt_pause_selector_v2);
                                }
                                if (ibPlayTitle != null) {
                                    ibPlayTitle.setImageResource(R.drawable.bt_pause_selector_v2);
                                }
                            }
                        } else {
                            playSong(mediaPosition);
                        }
                    }
                }
            }
        });

        // After the first layout, bubble 0 is placed for the current progress. If the guide has
        // not been shown before, the guide popup opens next to the first bar. The listener removes
        // itself at the end, so this runs once.
        final ViewTreeObserver vto_dashboard_battery1 = sb_dashboard_first.getViewTreeObserver();
        vto_dashboard_battery1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int[] location = new int[2];
                int[] location_screen = new int[2];
                int[] location2 = new int[2];

                final SeekBar seekBar = sb_dashboard_first;
                float labelX;
                float labelY;


                // location holds the gauge bar's position only until the wrapper call below
                // overwrites it. labelX therefore uses the wrapper's window x.
                arrRlLevelGaugebar[0].getLocationInWindow(location);
                arrRlLevelGaugebar[0].getLocationOnScreen(location_screen);

                Debug.loge(new Exception(), "[0] getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[0] getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);

                arrVerticalseekbarwrapper[0].getLocationInWindow(location);
                arrVerticalseekbarwrapper[0].getLocationOnScreen(location_screen);

                Debug.loge(new Exception(), "[0] wrapper getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[0] wrapper getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);
                Debug.loge(new Exception(), "[0] arrRlLevelGaugebar[idx].getWidth  : " + arrRlLevelGaugebar[0].getWidth());
                Debug.loge(new Exception(), "[0] arrVerticalseekbarwrapper[idx].getWidth  : " + arrVerticalseekbarwrapper[0].getWidth());

                // The bubble text is reset to 0, while the position below is computed from the
                // bar's actual progress.
                arrTextView[0].setText(String.valueOf(0));

                Debug.loge(new Exception(), "[0] (seekBar.getHeight() / 2) : " + (seekBar.getHeight() / 2));
                Debug.loge(new Exception(), "[0] (seekBar.getWidth() / 2) : " + (seekBar.getWidth() / 2));
                Debug.loge(new Exception(), "[0] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // The thumb's bounds give the centre y that becomes margin below.
                Rect rc = seekBar.getThumb().getBounds();

                int thumbCenterY = rc.centerY();
                int thumbCenterX = rc.centerX();

                // The bar's own screen position anchors the guide popup.
                seekBar.getLocationOnScreen(location2);

                Debug.loge(new Exception(), "[0]seekBar  getLocationOnScreen2 x : " + location2[0] + " y : " + location2[1]);


                Debug.loge(new Exception(), "[0] xx2 : " + thumbCenterX);
                Debug.loge(new Exception(), "[0] yy2 : " + thumbCenterY);

                // The seek bar is rotated, so its width is the track length
                int trackLength = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[0] seekBar.getMax() : " + seekBar.getMax());
                int trackEnd = trackLength + seekBar.getPaddingTop();

                // Integer division, and getMax() must be nonzero. With trackEnd 580 and max 100,
                // progress 0 gives 580 and progress 25 gives 580 * 75 / 100 = 435.
                int thumbPos = (trackEnd * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[0] thumbPos : " + thumbPos);

                final float margin = (float) thumbCenterY / seekBar.getMax();

                Debug.loge(new Exception(), "[0] xx3 : " + thumbCenterX);
                Debug.loge(new Exception(), "[0] margin : " + margin);
                Debug.loge(new Exception(), "[0] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // Same labelX rule as in onProgressChanged, with location now holding the
                // wrapper's window position.
                labelX = location[0] + (arrVerticalseekbarwrapper[0].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                // For example, thumbPos 435, margin 0.3, progress 25 and offset 20 give 435 + 15
                // - 20 = 430. At progress 0 this is trackEnd minus the offset.
                labelY = thumbPos + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));
                arrTextView[0].setX(labelX);
                arrTextView[0].setY(labelY);


                Log.e("BJH", "222 popupLayoutHeight : " + popupLayoutHeight);

                // Popup anchor from the bar's screen position: x moves left by a quarter of the
                // bar's height, and y moves up by its width. A bar at (200, 900) with height 80
                // and width 400 gives (180, 500).
                float x = location2[0] - (seekBar.getHeight() / 2) / 2;
                float y = location2[1] - seekBar.getWidth();

                // Show the guide popup once, next to the first seek bar
                if (isShowGuide) {
                    showSortPopup(DashBoardActivityV2.this, new Point((int) x, (int) y));

                    // The flag is saved as false right after showing, so the guide appears only on
                    // the first dashboard visit. isShowGuide was read once at the start of
                    // onCreate.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(SettingVariables.KEY_SHOW_GUIDE_DASHBOARD_V2, false);
                    editor.apply();
                }


                Debug.loge(new Exception(), "[0] last setX  : " + labelX);
                Debug.loge(new Exception(), "[0] last setY  : " + labelY);

                sb_dashboard_first.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Second bubble placement, with the same math as the first and no guide popup.
        final ViewTreeObserver vto_dashboard_battery2 = sb_dashboard_second.getViewTreeObserver();
        vto_dashboard_battery2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The offset is set before it is read, because labelX and labelY below both depend
                // on it. The first seek bar keeps its own offset.
                sb_dashboard_second.setThumbOffset(getDptoPixel(14));

                int[] location = new int[2];
                int[] location_screen = new int[2];

                final SeekBar seekBar = sb_dashboard_second;
                float labelX;
                float labelY;

                arrRlLevelGaugebar[1].getLocationInWindow(location);
                arrRlLevelGaugebar[1].getLocationOnScreen(location_screen);

                Debug.loge(new Exception(), "[1] getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[1] getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);


                arrVerticalseekbarwrapper[1].getLocationInWindow(location);
                arrVerticalseekbarwrapper[1].getLocationOnScreen(location_screen);

                Debug.loge(new Exception(), "[1] wrapper getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[1] wrapper getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);
                Debug.loge(new Exception(), "[1] arrRlLevelGaugebar[idx].getWidth  : " + arrRlLevelGaugebar[1].getWidth());
                Debug.loge(new Exception(), "[1] arrVerticalseekbarwrapper[idx].getWidth  : " + arrVerticalseekbarwrapper[1].getWidth());

                arrTextView[1].setText(String.valueOf(0));


                Debug.loge(new Exception(), "[1] (seekBar.getHeight() / 2) : " + (seekBar.getHeight() / 2));
                Debug.loge(new Exception(), "[1] (seekBar.getWidth() / 2) : " + (seekBar.getWidth() / 2));
                Debug.loge(new Exception(), "[1] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                Rect rc = seekBar.getThumb().getBounds();


                int thumbCenterY = rc.centerY();
                int thumbCenterX = rc.centerX();



                Debug.loge(new Exception(), "[1] xx2 : " + thumbCenterX);
                Debug.loge(new Exception(), "[1] yy2 : " + thumbCenterY);

                int trackLength = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[1] seekBar.getMax() : " + seekBar.getMax());
                int trackEnd = trackLength + seekBar.getPaddingTop();

                int thumbPos = (trackEnd * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[1] thumbPos : " + thumbPos);

                final float margin = (float) thumbCenterY / seekBar.getMax();

                Debug.loge(new Exception(), "[1] xx3 : " + thumbCenterX);
                Debug.loge(new Exception(), "[1] margin : " + margin);
                Debug.loge(new Exception(), "[1] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                labelX = location[0] + (arrVerticalseekbarwrapper[1].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                labelY = thumbPos + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));

                arrTextView[1].setX(labelX);
                arrTextView[1].setY(labelY);


                Debug.loge(new Exception(), "[1] last setX  : " + labelX);
                Debug.loge(new Exception(), "[1] last setY  : " + labelY);

                sb_dashboard_second.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Third bubble placement. Its thumb offset is set through Util.dpToPx before the reads
        // below, as the second bar's is set through getDptoPixel.
        final ViewTreeObserver vto_dashboard_battery3 = sb_dashboard_third.getViewTreeObserver();
        vto_dashboard_battery3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                sb_dashboard_third.setThumbOffset(Util.dpToPx(14, getBaseContext()));

                int[] location = new int[2];
                int[] location_screen = new int[2];

                final SeekBar seekBar = sb_dashboard_third;
                float labelX;
                float labelY;

                arrRlLevelGaugebar[2].getLocationInWindow(location);
                arrRlLevelGaugebar[2].getLocationOnScreen(location_screen);

                Debug.loge(new Exception(), "[2] getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[2] getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);

                arrVerticalseekbarwrapper[2].getLocationInWindow(location);
                arrVerticalseekbarwrapper[2].getLocationOnScreen(location_screen);


                Debug.loge(new Exception(), "[2] wrapper getLocationInWindow  x : " + location[0] + " y : " + location[1]);
                Debug.loge(new Exception(), "[2] wrapper getLocationOnScreen x : " + location_screen[0] + " y : " + location_screen[1]);
                Debug.loge(new Exception(), "[2] arrRlLevelGaugebar[idx].getWidth  : " + arrRlLevelGaugebar[2].getWidth());
                Debug.loge(new Exception(), "[2] arrVerticalseekbarwrapper[idx].getWidth  : " + arrVerticalseekbarwrapper[2].getWidth());

                arrTextView[2].setText(String.valueOf(0));

                Debug.loge(new Exception(), "[2] (seekBar.getHeight() / 2) : " + (seekBar.getHeight() / 2));
                Debug.loge(new Exception(), "[2] (seekBar.getWidth() / 2) : " + (seekBar.getWidth() / 2));
                Debug.loge(new Exception(), "[2] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                Rect rc = seekBar.getThumb().getBounds();

                int thumbCenterY = rc.centerY();
                int thumbCenterX = rc.centerX();


                Debug.loge(new Exception(), "[2] xx2 : " + thumbCenterX);
                Debug.loge(new Exception(), "[2] yy2 : " + thumbCenterY);

                int trackLength = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[2] seekBar.getMax() : " + seekBar.getMax());
                int trackEnd = trackLength + seekBar.getPaddingTop();

                int thumbPos = (trackEnd * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[2] thumbPos : " + thumbPos);

                final float margin = (float) thumbCenterY / seekBar.getMax();

                Debug.loge(new Exception(), "[2] xx3 : " + thumbCenterX);
                Debug.loge(new Exception(), "[2] margin : " + margin);
                Debug.loge(new Exception(), "[2] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                labelX = location[0] + (arrVerticalseekbarwrapper[2].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                labelY = thumbPos + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));

                arrTextView[2].setX(labelX);
                arrTextView[2].setY(labelY);


                Debug.loge(new Exception(), "[2] last setX  : " + labelX);
                Debug.loge(new Exception(), "[2] last setY  : " + labelY);

                sb_dashboard_third.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Registered only after the slot arrays exist, since the receiver writes into them.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        for (int i = 0; i < bdi.length; i++) {
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    // Each typed pad gets a new Patterns for the user's gender and the selected
                    // program. If it is not yet marked started, it is marked, its unit durations
                    // are set (which also resets the time label to 1800) and its index is rewound
                    // to 0.
                    bdi[i].setMPatterns(new Patterns(gender));
                    bdi[i].getMPatterns().setCurrentPattern(mProgramId, bdi[i].getBuwiTypeV2());

                    if (!bdi[i].getMPatterns().isStarted()) {
                        bdi[i].getMPatterns().setStarted(true);
                        calcPlayProgramTotalTime(bdi[i]);
                        bdi[i].getMPatterns().setCurrentPatternIndex(0);
                    }
                }
            }
        }

        delayHandler = new Handler();
        ImageButton ibPlaylist = findViewById(R.id.ib_musicbarv2_playlist);

        ImageButton ibPlay = findViewById(R.id.ib_music_play_v2);
        ImageButton ibPlayTitle = findViewById(R.id.ib_music_play_v2_titlebar);

        ImageButton ibPrevious = findViewById(R.id.ib_music_previous_v2);
        ImageButton ibNext = findViewById(R.id.ib_music_next_v2);

        ImageButton ibReply = findViewById(R.id.ib_music_shffle_v2);
        ImageButton ibRandom = findViewById(R.id.ib_music_repeat_v2);

        // Shuffle and repeat start off, shown by the dimmed grey tint. onClick switches between
        // this tint and opaque blue.
        ibRandom.setColorFilter(Color.argb(128, 60, 63, 65));
        ibReply.setColorFilter(Color.argb(128, 60, 63, 65));

        // Each music button is wired only if the layout has it, and all of them go to onClick.
        if (ibPlaylist != null) {
            ibPlaylist.setOnClickListener(this);
        }
        if (ibPlay != null) {
            ibPlay.setOnClickListener(this);
        }
        if (ibPlayTitle != null) {
            ibPlayTitle.setOnClickListener(this);
        }

        if (ibPrevious != null) {
            ibPrevious.setOnClickListener(this);
        }
        if (ibNext != null) {
            ibNext.setOnClickListener(this);
        }

        if (ibReply != null) {
            ibReply.setOnClickListener(this);
        }
        if (ibRandom != null) {
            ibRandom.setOnClickListener(this);
        }


    }


    /**
     * Stops the session and resets the bars. stopOperation has already paused the timer, so no
     * zero level is written to any pad.
     */
    private void PauseSongAndOperation() {
        stopOperation();
        sendPowerLevelZero();
    }

    /**
     * Restarts the timer and sets the running flag without touching G.startTimePlay or
     * curTimerStart.
     */
    private void PauseToPlaySongAndOperation() {
        isEMSRunning = true;

        doTimerPause(true);

    }

    /**
     * Starts or resumes a session the same way as the main button's start path, without its music
     * handling. onClick calls it after starting or resuming playback, and doOperation calls it
     * when nothing is running.
     */
    private void PlaySongAndOperation() {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        if (D) Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);

        // 운동 시작 시간 체크하기
        EmsStartTime = LocalDateTime.now();

        // A finished program is reset to full length, and every typed pad rewinds to its first
        // pattern, which is sent again.
        if (curTimer == 0) {
            curTimer = defaultTime;

            settingProgramDisplay(mProgramId);
            nowPlayingProgramUnit(0);
            changeTimeValue(curTimer);

            for (int i = 0; i < bdi.length; i++) {

                // 재생할 때 모두 연결디바이스는
                // (state 2 = connected)
                if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                        && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    bdi[i].getMPatterns().setStarted(false);

                    calcPlayProgramTotalTime(bdi[i]);

                    bdi[i].getMPatterns()
                            .setCurrentPatternIndex(0);

                    sendBleProgramPattern(bdi[i]);
                }
            }

        }
        curTimerStart = curTimer;

        progressProgramDisplay(curTimerStart);

        // Started before the level sends below, which need isTimerRunning.
        doTimerPause(true);

        isEMSRunning = true;
        G.tempPauseTimePlaySum = 0L;
        G.pauseTimePlaySum = 0L;
        G.startTimePlay = System.currentTimeMillis();
        btn_main_program.setText(getString(R.string.v2_text_stop));

        if (D) Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);

        for (int i = 0; i < bdi.length; i++) {
            // 재생할때 연결된 디바이스는 무조건 해당 패턴 재생으로
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                    && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                bdi[i].getMPatterns().setStarted(true);

                if (D) Log.e(TAG, "arrSeekBar[i].getProgress() : " + arrSeekBar[i].getProgress());
                if (arrSeekBar[i].getProgress() > 0) {
                    setCurrentPowerLevel(i, arrSeekBar[i].getProgress());
                    sendPowerLevel(bdi[i], getCurrentPowerLevel(i));
                }
            }
        }
    }

    /**
     * Stop counterpart: saves the record, writes 0 to every typed pad while the timer still runs,
     * zeroes every bar and level, and only then stops.
     */
    private void StopSongAndOperation() {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        // 기록 저장 하기
        saveMyRecord();
        for (int i = 0; i < arrSeekBar.length; i++) {
            // 정지 할때에는 연결된 디바이스인지 확인하고 연결된디바이스는 파워레벨 Lv 0으로
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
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

        // Builds the guide popup and shows it at p, raised by popupLayoutHeight. It is focusable
        // and touchable, and any touch on it or outside it, or a click on one of its parts,
        // dismisses it.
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
        changeSortPopUp.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The interceptor dismisses on any touch and returns false, so the touch is still
                // delivered normally.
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

        RelativeLayout rl_popupwindow_main = layout.findViewById(R.id.rl_popupwindow_main);
        rl_popupwindow_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        Log.e("DEV", "12222 p.x : " + p.x + ", p.y : " + p.y);

        Log.e("DEV", "3333 popupLayoutHeight height : " + popupLayoutHeight);
        Log.e("DEV", "333 layout height : " + popupLayoutHeight);

        // With no gravity, p is taken in window coordinates. The popup's top is lifted by the
        // measured guide-text height; while that height is 0, the top sits at p.y.
        changeSortPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y - popupLayoutHeight);

        TextView tv_popup_drag_desc = layout.findViewById(R.id.tv_popup_drag_desc);
        Drmusic4Application.getDrmusic4Application(this).setFontNanumSquareBToView(tv_popup_drag_desc);

        tv_popup_drag_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        ImageView iv_popup_hand_image = layout.findViewById(R.id.iv_popup_hand_image);
        iv_popup_hand_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });
        ImageView iv_btn_close = layout.findViewById(R.id.iv_btn_close);
        iv_btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });
    }

    // dashboard setting code
	private void settingCircleView(CircleProgressView cpv, int i) {
		// Empties the ring, then colours it by slot. Slots 0, 1 and 2 get their slot colours; any
		// other value, such as the 99 used for empty or disconnected slots, gets the grey colour.
		cpv.setValue(0);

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
     * Only resets the three bars. Through onSeekBarChangeListener each change also stores level 0,
     * but nothing is written to a pad, so callers send their own zeros first.
     */
    final void sendPowerLevelZero() {
        arrSeekBar[0].setProgress(0);
        arrSeekBar[1].setProgress(0);
        arrSeekBar[2].setProgress(0);

    }

    /**
     * Zeroes every stored level. onCreate calls it right after sizing the array.
     */
    private void resetCurrentPowerLevel() {

        for (int i = 0; i < G.currentPowerLevel.length; i++) {
            G.currentPowerLevel[i] = 0;

        }

    }

    /**
     * When the singleton reports no connected device, the session stops, the player is released
     * and the activity finishes.
     */
    private void connectionDeviceCheckOperation() {
        if (BluetoothDataSingleton.getInstance().getConnectionDeviceCount() == 0) {
            stopOperation();
            stopSong();
            finish();
        }

    }



    /**
     * Turns the seven unit lengths into seconds (3 minutes becomes 180, and so on, 1800 in total)
     * and gives the pad a working copy plus a separate original made with Arrays.copyOf. It also
     * calls changeTimeValue with the total, so every call resets the remaining time to the full
     * program.
     */
    private void calcPlayProgramTotalTime(BluetoothDeviceInfo d) {
        if (D) Log.e(TAG, "calcPlayProgramTotalTime patterns.length : " + d.getMPatterns().getCurrentPattern().length
                + ", arrProgramTimeUnit.length : " + arrProgramTimeUnit.length);

        int[] pattenrTimeValue = new int[arrProgramTimeUnit.length];

        int maxRunTime = 0;
        for (int i = 0; i < arrProgramTimeUnit.length; i++) {
            if (D) Log.e(TAG, "arrProgramTimeUnit[" + i + "]  : " + arrProgramTimeUnit[i]);
            pattenrTimeValue[i] = (arrProgramTimeUnit[i] * 60);
            maxRunTime += pattenrTimeValue[i];
            if (D)
                Log.e(TAG, "pattenrTimeValue[" + arrProgramTimeUnit[i] + "] * 60  : " + pattenrTimeValue[i]);
        }
        d.getMPatterns().setPatternSequenceTimerValue(pattenrTimeValue);
        d.getMPatterns().setPatternSequenceTimerValueOriginal(Arrays.copyOf(pattenrTimeValue, pattenrTimeValue.length));
        changeTimeValue(maxRunTime);

    }

    private void InitialBindingVariables() {
        ll_musiclist_popup_cancel = findViewById(R.id.ll_musiclist_popup_cancel);
        ll_dashboard_v2_musiclist = findViewById(R.id.ll_dashboard_v2_musiclist);
        ll_program_start_stop_reset = findViewById(R.id.ll_program_start_stop_reset);
        ib_music_play = findViewById(R.id.ib_music_play_v2);
        ib_music_play_v2_titlebar = findViewById(R.id.ib_music_play_v2_titlebar);
        ll_dashboardv2_musicbar = findViewById(R.id.ll_dashboardv2_musicbar);
        ll_program_start_stop_reset = findViewById(R.id.ll_program_start_stop_reset);

        ll_musicbar_v2_title_artist = findViewById(R.id.ll_musicbar_v2_title_artist);
        ll_musicbar_playbar_v2 = findViewById(R.id.ll_musicbar_playbar_v2);
        tv_musicbar_title_v2 = findViewById(R.id.tv_musicbar_title_v2);
        tv_musicbar_artist_v2 = findViewById(R.id.tv_musicbar_artist_v2);
        tv_musicbar_title_v2.setText("");
        tv_musicbar_artist_v2.setText("");

        tv_dashboard_program_name = findViewById(R.id.tv_dashboard_program_name);
        tv_dashboard_time_value = findViewById(R.id.tv_dashboard_time_value);
        tv_dashboard_program_btn = findViewById(R.id.tv_dashboard_program_btn);
        pb_dashboard_w = findViewById(R.id.pb_dashboard_w);
        textView4 = findViewById(R.id.textView4);
        pb_dashboard_trainning = findViewById(R.id.pb_dashboard_trainning);
        textView5 = findViewById(R.id.textView5);
        pb_dashboard_r = findViewById(R.id.pb_dashboard_r);
        textView6 = findViewById(R.id.textView6);
        ll_dashboard_program = findViewById(R.id.ll_dashboard_program);
        tv_dashboard_totaltime_display = findViewById(R.id.tv_dashboard_totaltime_display);
        rl_dashboard_gaugebar_first = findViewById(R.id.rl_dashboard_gaugebar_first);
        rl_dashboard_gaugebar_second = findViewById(R.id.rl_dashboard_gaugebar_second);
        rl_dashboard_gaugebar_third = findViewById(R.id.rl_dashboard_gaugebar_third);

        verticalseekbarwrapper_first = findViewById(R.id.verticalseekbarwrapper_first);
        verticalseekbarwrapper_second = findViewById(R.id.verticalseekbarwrapper_second);
        verticalseekbarwrapper_third = findViewById(R.id.verticalseekbarwrapper_third);
        rl_dashboard_battery_circle_first = findViewById(R.id.rl_dashboard_battery_circle_first);
        rl_dashboard_battery_level_first = findViewById(R.id.rl_dashboard_battery_level_first);
        iv_circle_battery_gauge_first = findViewById(R.id.iv_circle_battery_gauge_first);
        tv_circle_battery_gauge_first = findViewById(R.id.tv_circle_battery_gauge_first);
        ll_dashboard_battery_circleview_first = findViewById(R.id.ll_dashboard_battery_circleview_first);
        rl_dashboard_battery_circle_second = findViewById(R.id.rl_dashboard_battery_circle_second);
        rl_dashboard_battery_level_second = findViewById(R.id.rl_dashboard_battery_level_second);
        iv_circle_battery_gauge_second = findViewById(R.id.iv_circle_battery_gauge_second);
        tv_circle_battery_gauge_second = findViewById(R.id.tv_circle_battery_gauge_second);
        ll_dashboard_battery_circleview_second = findViewById(R.id.ll_dashboard_battery_circleview_second);
        rl_dashboard_battery_circle_third = findViewById(R.id.rl_dashboard_battery_circle_third);
        rl_dashboard_battery_level_third = findViewById(R.id.rl_dashboard_battery_level_third);
        iv_circle_battery_gauge_third = findViewById(R.id.iv_circle_battery_gauge_third);
        tv_circle_battery_gauge_third = findViewById(R.id.tv_circle_battery_gauge_third);
        ll_dashboard_battery_circleview_third = findViewById(R.id.ll_dashboard_battery_circleview_third);
        iv_dashboard_buwitype_in_battery_first = findViewById(R.id.iv_dashboard_buwitype_in_battery_first);
        iv_dashboard_buwitype_in_battery_second = findViewById(R.id.iv_dashboard_buwitype_in_battery_second);
        iv_dashboard_buwitype_in_battery_third = findViewById(R.id.iv_dashboard_buwitype_in_battery_third);
        circleview_dashboard_battery_first = findViewById(R.id.circleview_dashboard_battery_first);
        circleview_dashboard_battery_second = findViewById(R.id.circleview_dashboard_battery_second);
        circleview_dashboard_battery_third = findViewById(R.id.circleview_dashboard_battery_third);
        tv_dashboard_buwitype_in_battery_name_first = findViewById(R.id.tv_dashboard_buwitype_in_battery_name_first);
        tv_dashboard_buwitype_in_battery_name_second = findViewById(R.id.tv_dashboard_buwitype_in_battery_name_second);
        tv_dashboard_buwitype_in_battery_name_third = findViewById(R.id.tv_dashboard_buwitype_in_battery_name_third);

        tv_dashboard_indi_first = findViewById(R.id.tv_dashboard_indi_first);
        tv_dashboard_indi_second = findViewById(R.id.tv_dashboard_indi_second);
        tv_dashboard_indi_third = findViewById(R.id.tv_dashboard_indi_third);
        bt_dashboard_gauge_minus_first = findViewById(R.id.bt_dashboard_gauge_minus_first);
        bt_dashboard_gauge_minus_second = findViewById(R.id.bt_dashboard_gauge_minus_second);
        bt_dashboard_gauge_minus_third = findViewById(R.id.bt_dashboard_gauge_minus_third);
        bt_dashboard_gauge_plus_first = findViewById(R.id.bt_dashboard_gauge_plus_first);
        bt_dashboard_gauge_plus_second = findViewById(R.id.bt_dashboard_gauge_plus_second);
        bt_dashboard_gauge_plus_third = findViewById(R.id.bt_dashboard_gauge_plus_third);
        ll_dashboard_gauge_minus_first = findViewById(R.id.ll_dashboard_gauge_minus_first);
        ll_dashboard_gauge_minus_second = findViewById(R.id.ll_dashboard_gauge_minus_second);
        ll_dashboard_gauge_minus_third = findViewById(R.id.ll_dashboard_gauge_minus_third);
        ll_dashboard_gauge_plus_first = findViewById(R.id.ll_dashboard_gauge_plus_first);
        ll_dashboard_gauge_plus_second = findViewById(R.id.ll_dashboard_gauge_plus_second);
        ll_dashboard_gauge_plus_third = findViewById(R.id.ll_dashboard_gauge_plus_third);
        sb_dashboard_first = findViewById(R.id.sb_dashboard_first);
        sb_dashboard_second = findViewById(R.id.sb_dashboard_second);
        sb_dashboard_third = findViewById(R.id.sb_dashboard_third);

        btn_main_program = findViewById(R.id.btn_main_program);
        btn_main_program_continue = findViewById(R.id.btn_main_program_continue);
        btn_main_program_reset = findViewById(R.id.btn_main_program_reset);

        ll_btn_main_program_start = findViewById(R.id.ll_btn_main_program_start);
        ll_btn_main_program_stop_reset = findViewById(R.id.ll_btn_main_program_stop_reset);
    }

    /**
     * Extra-bold font for the main button and the label group; bold font for the total-time label.
     */
    private void InitialFontSetting() {
        Drmusic4Application drmusic4Application = Drmusic4Application.getDrmusic4Application(getBaseContext());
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
        drmusic4Application.setFontNanumSquareBToView(tv_dashboard_totaltime_display);
    }

    /**
     * Shutdown: each typed pad gets level 0, written only if the timer still runs, and then the
     * session and player stop. On Android M or later the foreground messenger is unbound and
     * G.TFLAG is cleared, so the next onResume starts the service again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(D) Debug.loge(new Exception(), "============================onDestroy=========================");
        BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for(int i=0;i<bluetoothDeviceInfos.length;i++) {
            if(bluetoothDeviceInfos[i].isBBluetoothEnable() &&
                    bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED &&
                    bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                setCurrentPowerLevel(i,0);
                sendPowerLevel(bluetoothDeviceInfos[i],getCurrentPowerLevel(i));
            }
        }
        sendPowerLevelZero();
        isEMSRunning = false;
        stopOperation();
        stopSong();

        // Both calls throw if the receiver was never registered (or onPause already removed it)
        // or the service was never bound. Each exception is swallowed on its own, so
        // unbindService is still reached.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        }catch(Exception ignored){
        }
        try {
            unbindService(mServiceConnection);
        }catch(Exception ignored){

        }
        // The tick timer created in onCreate is cancelled here.
        if (mTimer != null)
            mTimer.cancel();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            doUnbindService();
            G.TFLAG = false;
        }
    }

    /**
     * Opens the program selector with request code 585. onActivityResult acts only on that code
     * together with result code 211.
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
            // The new id is parsed, stored, shown and applied. Switching into music mode pauses a
            // playing track, and changeProgram then resets every pad and the timer.
            mProgramId = Integer.valueOf(data.getStringExtra("KEY_PROGRAM_ID"));
            G.SELECTED_PROGRAM_ID = mProgramId;
            settingProgramDisplay(mProgramId);
            nowPlayingProgramUnit(0);
            if (mProgramId == 2) {
                ll_program_start_stop_reset.setVisibility(View.GONE);
                ll_dashboardv2_musicbar.setVisibility(View.VISIBLE);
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
            changeProgram(mProgramId);
        }
    }

    /**
     * Each typed pad is reset, given the new program's pattern, has its durations recomputed and
     * its first pattern sent, and is marked started. resetParameter's zero writes reach the pads
     * only if a session was running, since stopOperation comes after the loop; the time is then
     * reset to the full 1800 seconds.
     */
    private void changeProgram(int programId) {
        BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for(int i=0;i<bluetoothDeviceInfos.length;i++) {
            if(bluetoothDeviceInfos[i].isBBluetoothEnable() &&
                    bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED &&
                    bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                resetParameter(bluetoothDeviceInfos[i], i);
                bluetoothDeviceInfos[i].getMPatterns().setCurrentPattern(programId, bluetoothDeviceInfos[i].getBuwiTypeV2());
                calcPlayProgramTotalTime(bluetoothDeviceInfos[i]);
                sendBleProgramPattern(bluetoothDeviceInfos[i]);
                bluetoothDeviceInfos[i].getMPatterns().setStarted(true);
            }
        }
        stopOperation();
        curTimer = defaultTime;
        changeTimeValue(curTimer);
        tv_dashboard_time_value.setText(Util.changeSecToString(defaultTime));
    }

    /**
     * EMS 초기화
     *
     * @param mSelectedDevice
     */
    private void resetParameter(BluetoothDeviceInfo mSelectedDevice, int idx) {
        // Only types with an ordinal above 0 are zeroed and sent 0. Every pad's pattern is stopped
        // and rewound to index 0.
        if (mSelectedDevice.getBuwiTypeV2().ordinal() > 0) {
            setCurrentPowerLevel(idx, 0);
            int pl = getCurrentPowerLevel(idx);
            arrSeekBar[idx].setProgress(pl);
            sendPowerLevel(mSelectedDevice, pl);
        }
        sendPowerLevelZero();

        mSelectedDevice.getMPatterns().setStarted(false);
        mSelectedDevice.getMPatterns().setCurrentPatternIndex(0);

    }

    /**
     * 성별에 따른 프로그램 설정
     *
     * @param index
     */
    private void settingProgramDisplay(int index) {
        // Any gender other than MAN uses the second list. The three phase bars are cleared.
        if (BluetoothDataSingleton.getInstance().getmGender() == GenderType.MAN) {
            tv_dashboard_program_name.setText(arrProgramNameMan[index]);
        } else {
            tv_dashboard_program_name.setText(arrProgramNameWoman[index]);
        }
        pb_dashboard_r.setProgress(0);
        pb_dashboard_trainning.setProgress(0);
        pb_dashboard_w.setProgress(0);
    }

    /**
     * 진행 현황 랜더링
     *
     * @param progress
     */
    final void progressProgramDisplay(int progress) {
        // Elapsed seconds, pg = defaultTime - remaining, fill three phases: 1 to 300 in the first
        // bar, 301 to 1500 in the second (less 300), and 1501 to 1800 in the third (less 1500).
        // Remaining 1000 gives pg 800: first 300, second 500, third 0. A pg of 0, or above 1800,
        // leaves the bars as they are.
        int pg = defaultTime - progress;
        if (D) Log.e(TAG, "progressProgramDisplay pg : " + pg + ", progress : " + progress);
        if (pg > 0 && pg < 301) {
            pb_dashboard_w.setProgress(pg);
            pb_dashboard_trainning.setProgress(0);
            pb_dashboard_r.setProgress(0);
        }
        if (pg > 300 && pg < 1501) {
            int tpg = pg - 300;
            if (D) Log.e(TAG, "progressProgramDisplay tpg : " + tpg);
            pb_dashboard_w.setProgress(300);
            pb_dashboard_trainning.setProgress(tpg);
            pb_dashboard_r.setProgress(0);
        }

        if (pg > 1500 && pg < 1801) {
            int rpg = pg - 1500;
            if (D) Log.e(TAG, "progressProgramDisplay rpg : " + rpg);
            pb_dashboard_w.setProgress(300);
            pb_dashboard_trainning.setProgress(1200);
            pb_dashboard_r.setProgress(rpg);
        }

    }

    /**
     * Stores half the bar value, with integer division: 50 gives 25 and 7 gives 3. The write is
     * ignored while the array has not been created. saveMyRecord doubles it again, so a bar of 7
     * is saved as 6.
     */
    void setCurrentPowerLevel(int _index, int powerLevel) {
        if (G.currentPowerLevel != null) {
            G.currentPowerLevel[_index] = powerLevel / 2;
        }
    }

    /**
     * Reads the array created in onCreate, with no null check.
     */
    int getCurrentPowerLevel(int _index) {
        return G.currentPowerLevel[_index];
    }

    /**
     * Only replaces the stored intent. The program id is read from the intent in onCreate, so a
     * new intent does not change the current program.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (D) Log.e(TAG, "=======================onNewIntent=======================");
        setIntent(intent);
    }

    @Override
    public void onAudioPlayerDuration(final int totalSec) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (totalSec > 0) {
                    int minute = totalSec / 60;
                    int sec = totalSec % 60;
                }
            }
        });
    }

    @Override
    public void onAudioPlayerCurrentTime(final int currentSec) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isSeekBarTouch) {

                }
            }
        });

    }

    /**
     * Player callbacks go through runOnUiThread, which runs at once when already on the UI thread.
     * The state must be an AudioPlayer.State, or the cast throws ClassCastException.
     */
    @Override
    public void onAudioPlayerChangeState(final Object state) {
        runOnUiThread(new Runnable() {
            public void run() {
                updatePlayer((AudioPlayer.State) state);
            }
        });
    }

    /**
     * While the timer runs and the service is bound, the sync string is written as DATA_WRITE to
     * every enabled, connected, typed pad that has a GATT object.
     */
    @Override
    public void onAudioPlayerMusicSyncLevel(final String musicSyncLevel) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mBluetoothLeService != null && isTimerRunning) {
                    BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                    for (int i = 0; i < bluetoothDeviceInfos.length; ++i) {
                        if (bluetoothDeviceInfos[i].isBBluetoothEnable()
                                && bluetoothDeviceInfos[i].getMBluetoothGatt() != null
                                && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                                && bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE)
                            mBluetoothLeService.writeCharacteristic(bluetoothDeviceInfos[i], BluetoothLeService.DATA_WRITE, musicSyncLevel);
                    }
                }
            }
        });
    }

    /**
     * 다음 곡 노래 번호 변경
     *
     * @param ignoreRepeat
     */
    private void changeNextPosition(boolean ignoreRepeat) {
        // An empty list changes nothing. Shuffle picks any other track with equal odds: with 5
        // tracks at position 2, nextInt(4) gives 0 to 3 and values of 2 or more shift up, so the
        // result is 0, 1, 3 or 4. Repeat keeps the track unless ignoreRepeat is set; otherwise it
        // steps forward and wraps to 0. Landing on a group header steps one more.
        if (mMusicListAdapter.getCount() > 0) {
            if (isShuffle) {
                Random r = new Random();
                // Any other song, each equally likely; a one-song list stays on its song.
                if (mMusicListAdapter.getCount() > 1) {
                    int next = r.nextInt(mMusicListAdapter.getCount() - 1);
                    mediaPosition = next < mediaPosition ? next : next + 1;
                }
            } else if (!isRepeat || ignoreRepeat) {
                mediaPosition = mediaPosition + 1;
                moveToFirstPosition();
            }
            if (mMusicListAdapter.getMedia(mediaPosition).isGroupHeader()) {
                mediaPosition = mediaPosition + 1;
                moveToFirstPosition();
            }
        }
    }

    /**
     * 컨트롤 버튼 클릭 Event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One handler serves the music buttons, the program row, the playlist rows and the title
        // bar.
        if (D) Log.e(TAG, "onClick view.getId() : " + v.getId());
        switch (v.getId()) {
            case R.id.iv_dashboard_titlebar_arrow_l:
            case R.id.tv_dashboard_titlebar_text:
                // isFinish is set first, so the onPause that follows finish() shuts the pads down.
                isFinish = true;
                finish();
                break;
            case R.id.ll_dashboard_program: //프로그램 선택창 호출
                startActivityProgramSelect();
                break;
            case R.id.ib_music_shffle_v2: //플레이리스트 랜덤재생
                ImageButton ib_music_shffle_v2 = findViewById(R.id.ib_music_shffle_v2);
                if (isShuffle) {
                    isShuffle = false;
                    ib_music_shffle_v2.setColorFilter(Color.argb(128, 60, 63, 65));
                } else {
                    isShuffle = true;
                    ib_music_shffle_v2.setColorFilter(Color.argb(255, 30, 151, 255));
                }
                break;
            case R.id.ib_music_previous_v2: //이전곡
                // Previous and next change mediaPosition first. choiceNextPlaySong then either
                // restarts through nextSong or plays directly.
                changeBeforePosition(true);
                choiceNextPlaySong();
                break;
            case R.id.ib_music_play_v2_titlebar:  //플레이
            case R.id.ib_music_play_v2: //Footer 플레이
                // Pausing a track also runs StopSongAndOperation, which saves the record and
                // zeroes every pad; resuming runs PlaySongAndOperation. With no player, the list
                // must be non-empty before anything starts.
                if (mAudioPlayer != null) {
                    //재생중일때 멈춤
                    ImageButton ib_music_play = findViewById(R.id.ib_music_play_v2);
                    ImageButton ib_music_play_v2_titlebar = findViewById(R.id.ib_music_play_v2_titlebar);
                    if (mAudioPlayer.getState() != AudioPlayer.State.Pause) {
                        mAudioPlayer.pause();
                        if (ib_music_play != null) {
                            ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                        }
                        if (ib_music_play_v2_titlebar != null) {
                            ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                        }
                        StopSongAndOperation();
                    }
                    //정지 상태일때 재생
                    else {
                        mAudioPlayer.pauseToPlay();
                        if (ib_music_play != null) {
                            ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                        }
                        if (ib_music_play_v2_titlebar != null) {
                            ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                        }
                        PlaySongAndOperation();
                    }
                } else { //플레이어가 없을때 재생준비
                    if (mMusicListAdapter.getCount() > 0) {
                        playSong(mediaPosition);
                        PlaySongAndOperation();
                    } else {
                        Toast.makeText(getBaseContext(), "플레이리스트가 비어있습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_musiclist_popup_cancel: //음악파일 리스트 켄슬
                ll_dashboard_v2_musiclist.setVisibility(View.GONE);
                ll_musicbar_playbar_v2.setVisibility(View.GONE);
                ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_musicbarv2_playlist:  //음악파일 리스트 메뉴
                ll_musicbar_playbar_v2.setVisibility(View.VISIBLE);
                ll_musicbar_v2_title_artist.setVisibility(View.GONE);
                ll_dashboard_v2_musiclist.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_music_next_v2: //다음곡
                changeNextPosition(true);
                choiceNextPlaySong();
                break;
            case R.id.ib_music_repeat_v2: //플레이리스트 반복재생
                ImageButton ib_music_repeat_v2 = findViewById(R.id.ib_music_repeat_v2);
                if (isRepeat) {
                    isRepeat = false;
                    ib_music_repeat_v2.setColorFilter(Color.argb(128, 60, 63, 65));
                } else {
                    isRepeat = true;
                    ib_music_repeat_v2.setColorFilter(Color.argb(255, 30, 151, 255));
                }
                break;
        }
    }

    /**
     * 이전곡 번호로 변경
     *
     * @param ignoreRepeat
     */
    private void changeBeforePosition(Boolean ignoreRepeat) {
        // Mirror of changeNextPosition going backwards. moveToFirstPosition turns -1 into 0, so
        // previous from the first track stays on it.
        if (mMusicListAdapter.getCount() > 0) {
            if (isShuffle) {
                Random r = new Random();
                // Any other song, each equally likely; a one-song list stays on its song.
                if (mMusicListAdapter.getCount() > 1) {
                    int next = r.nextInt(mMusicListAdapter.getCount() - 1);
                    mediaPosition = next < mediaPosition ? next : next + 1;
                }
            } else if (!isRepeat || ignoreRepeat) {
                mediaPosition = mediaPosition - 1;
                moveToFirstPosition();
            }
            if (mMusicListAdapter.getMedia(mediaPosition).isGroupHeader()) {
                mediaPosition = mediaPosition - 1;
                moveToFirstPosition();
            }
        }
    }

    /**
     * Only sets the running flag; it neither starts the timer nor sends levels.
     */
    public void startOperation(int _param) {
        isEMSRunning = true;
    }

    /**
     * Relabels the button, clears the running flag and pauses the timer, which also stops
     * sendPowerLevel from writing. A playing track is paused. Nothing is sent to the pads here.
     */
    public void stopOperation() {
        btn_main_program.setText(getString(R.string.v2_text_start));

        isEMSRunning = false;
        doTimerPause(false);
        if (mAudioPlayer != null && mAudioPlayer.getState() != AudioPlayer.State.Pause) {

            mAudioPlayer.pause();
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
        }
    }

    /**
     * Prepare and Playing show the pause icon; Pause and Stopped show the play icon, and Stopped
     * also clears the selected state.
     */
    private void updatePlayer(AudioPlayer.State state) {
        ImageButton ib_music_play = findViewById(R.id.ib_music_play_v2);
        ImageButton ib_music_play_v2_titlebar = findViewById(R.id.ib_music_play_v2_titlebar);

        switch (state) {
            case Prepare:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                break;
            case Playing:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                break;
            case Pause:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                }
                break;
            case Stopped:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(false);
                    ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(false);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                }
                break;
            case Released:
                // audioState is reset to Released before playSong, which starts playback only from
                // that state. Next plays the position already chosen; Playing moves on only if the
                // track completed, and then respects repeat because ignoreRepeat is false.
                if (audioState == AudioState.Next) {
                    audioState = AudioState.Released;
                    if (D) Log.e(TAG, "updatePlayer mediaPosition : " + mediaPosition);
                    playSong(mediaPosition);
                } else if (audioState == AudioState.Playing) {
                    audioState = AudioState.Released;
                    if (mAudioPlayer != null && mAudioPlayer.isCompleteAudioPlay()) {
                        changeNextPosition(false);
                        playSong(mediaPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 재생 위치가 목록 범위를 벗어나면 첫 번째 위치로 되돌리는 메소드
     */
    private void moveToFirstPosition() {
        // Any index at or past the end, or below 0, becomes 0. An empty list leaves the index
        // unchanged.
        if (mMusicListAdapter.getCount() > 0) {
            if (mediaPosition >= mMusicListAdapter.getCount()) {
                mediaPosition = 0;
            }
            if (mediaPosition < 0) {
                mediaPosition = 0;
            }
        }
    }

    public void choiceNextPlaySong() {
        // While playing, nextSong marks Next and stops the player; when a Released state then
        // reaches updatePlayer, it plays mediaPosition. Otherwise the track is played directly.
        if (audioState == AudioState.Playing) {
            nextSong();
        } else {
            playSong(mediaPosition);
        }
    }

    final void stopSong() {
        // Nulling the player makes the next playSong build a new one. Both play buttons go back to
        // the play icon.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;

            ImageButton ib_music_play = findViewById(R.id.ib_music_play_v2);
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
            ImageButton ib_music_play_v2_titlebar = findViewById(R.id.ib_music_play_v2_titlebar);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
        }
    }

    private void nextSong() {
        audioState = AudioState.Next;
        stopSong();
    }

    /**
     * Shows the title and artist, selected so that a marquee can scroll, and resets a finished
     * timer to full length. It then builds the player if needed and sets the source. play() is
     * called only from Released, so a call in any other state only changes the source. An
     * IOException is printed.
     */
    private void playSong(int index) {
        if (mMusicListAdapter.getCount() > 0) {
            MediaData currentMediaData = mMusicListAdapter.getMedia(index);

            if (D)
                Log.e(TAG, "playsong count : " + mMusicListAdapter.getCount() + ", position : " + index);

            TextView tv_musicbar_title = findViewById(R.id.tv_musicbar_title_v2);
            if (tv_musicbar_title != null) {
                tv_musicbar_title.setText(currentMediaData.getName());
                tv_musicbar_title.setSelected(true);
            }
            TextView tv_musicbar_artist = findViewById(R.id.tv_musicbar_artist_v2);
            if (tv_musicbar_artist != null) {
                tv_musicbar_artist.setText(currentMediaData.getArtist());
                tv_musicbar_artist.setSelected(true);
            }

            if (curTimer == 0) {
                curTimer = defaultTime;
                changeTimeValue(curTimer);
            }
            if (mAudioPlayer == null) mAudioPlayer = new AudioPlayer(this);
            mAudioPlayer.setOnAudioPlayerInterface(this);
            mAudioPlayer.setDataSource(currentMediaData.getType(), currentMediaData.getPath());
            try {
                if (audioState == AudioState.Released) {
                    audioState = AudioState.Playing;
                    mAudioPlayer.play();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ImageButton ib_music_play = findViewById(R.id.ib_music_play_v2);
            ImageButton ib_music_play_v2_titlebar = findViewById(R.id.ib_music_play_v2_titlebar);
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
        } else {
            Toast.makeText(getBaseContext(), "플레이리스트가 비어있습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a list dialog over mMusicListAdapter when viewId is the playlist button, and choosing
     * an item sets mediaPosition and plays it. The negative button is coloured after show(),
     * because AlertDialog creates its buttons then.
     */
    private void showListAlert(int viewId) {
        if(D)
            Log.e(TAG, "showListAlert !!!!");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        if (viewId == R.id.ib_musicbarv2_playlist) {
            if(D)
                Log.e(TAG, "showListAlert !!!! ib_music_list ");
            View mView = inflater.inflate(R.layout.dialog_music, null);
            builder.setCustomTitle(mView);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ll_musicbar_playbar_v2.setVisibility(View.GONE);
                    ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);
                }
            });
            builder.setAdapter(mMusicListAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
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
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * makeProtocolPatternMsg gives the messages for the current pattern index, and each is written
     * in order as CMD_WRITE; with no service bound they are only logged. Null means the last
     * pattern is done: the pad gets 0, and its pattern is stopped and rewound.
     */
    final void sendBleProgramPattern(BluetoothDeviceInfo deviceInfo) {
        String [] patternString = deviceInfo.getMPatterns().makeProtocolPatternMsg(deviceInfo.getMPatterns().getCurrentPatternIndex());

        if(patternString != null) {
            for(int i=0;i<patternString.length;i++) {
                if(mBluetoothLeService != null)
                    mBluetoothLeService.writeCharacteristic(deviceInfo,BluetoothLeService.CMD_WRITE,patternString[i]);
                else
                    Log.e(TAG,"mBluetoothLeService is nulsendBleProgramPatternl");
            }
        }
        else {
            if(D) Log.d(TAG, "mPattern.makeProtocolPatternMsg is null -> pattern end !!!  ");
            sendPowerLevel(deviceInfo,0);
            if(D) Log.d(TAG, "buwi : "+deviceInfo.getBuwiType()+", ordinal() : "+deviceInfo.getBuwiTypeV2().ordinal());
            if(deviceInfo.getBuwiTypeV2().ordinal() > 0)
            {
                // -1 means the singleton does not hold this info, and then no bar is touched.
                int i = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfoIndex(deviceInfo);
                if(i != -1)
                    arrSeekBar[i].setProgress(0);
            }
            sendPowerLevelZero();

            deviceInfo.getMPatterns().setStarted(false);

            deviceInfo.getMPatterns().setCurrentPatternIndex(0);
        }
    }
    /**
     * The Timer thread only posts to the UI thread, so every field and view in the tick is touched
     * there.
     */
    private void setEMSTimer() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(isTimerRunning)
                        {

                            // Seconds of the program elapsed: those since G.startTimePlay, both
                            // truncated to whole seconds, plus those used before this start
                            // (defaultTime - curTimerStart); resumed at 1700 and started 100 s ago
                            // gives 200, so curTimer becomes 1800 - 200 = 1600.
                            int timer = (int)(System.currentTimeMillis()/1000L - G.startTimePlay/1000L) + defaultTime - curTimerStart;
                            curTimer = defaultTime - timer;
                            changeTimeValue(curTimer);
                            progressProgramDisplay(curTimer);

                            BluetoothDeviceInfo [] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                            for(int i=0;i <bdi.length;i++) {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) && bdi[i].getMPatterns().isStarted()) {
                                        // Total duration of the patterns up to and including the current one
                                        int checkTimer = 0;
                                        // checkTimer sums unit seconds from 0 through the current
                                        // index; at index 1, with 180 and 180, that is 360. Once
                                        // the elapsed time reaches it, the index moves on by one,
                                        // the next pattern is sent and the stored level is resent,
                                        // so at most one unit advances per tick.
                                        for(int j=0;;j++) {
                                            if(j > bdi[i].getMPatterns().getCurrentPatternIndex() || j == bdi[i].getMPatterns().getPatternSequenceTimerValue().length) break;
                                            checkTimer = checkTimer + bdi[i].getMPatterns().getPatternSequenceTimerValue()[j];
                                        }

                                        Log.e(TAG,"patternRemaining  : "+checkTimer);
                                        // timer here is elapsed seconds, so the check compares
                                        // elapsed time with the end of the current unit.
                                        if(checkTimer <= timer) {
                                            if(mProgramId != 2)
                                                completeProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                                            bdi[i].getMPatterns().setCurrentPatternIndex(bdi[i].getMPatterns().getCurrentPatternIndex() + 1);
                                            if(mProgramId != 2)
                                                nowPlayingProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());

                                            Log.i(TAG,"bdi[i].getMPatterns().getCurrentPatternIndex() : "+bdi[i].getMPatterns().getCurrentPatternIndex());
                                            sendBleProgramPattern(bdi[i]);
                                            sendPowerLevel(bdi[i],G.currentPowerLevel[i]);

                                        }

                                    }
                                }
                            }


                            // At zero: clamp, save, write 0 to every typed pad while the timer
                            // still runs, zero every bar and level, then stop the session and
                            // release the player.
                            if(curTimer <= 0)
                            {
                                curTimer = 0;
                                saveMyRecord();
                                for(int i=0;i<arrSeekBar.length;i++)
                                {
                                    if(bdi[i].isBBluetoothEnable()) {
                                        if((bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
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

        mTimer = new Timer();
        // The first tick comes after one second, then one every second with fixed delay. Elapsed
        // time comes from the clock, so a late tick does not skew the count.
        mTimer.schedule(tt, 1000, 1000);
    }
    /**
     * Sets the label and curTimer together, so every caller also moves the remaining time.
     */
    public void changeTimeValue(  int timer) {
        tv_dashboard_time_value.setText(Util.changeSecToString( timer));
        this.curTimer = timer;
        if(D)
            Log.d(TAG,"changeTimeValue : "+curTimer);
    }
    /**
     * Pausing stores the current epoch second in G.tempPauseTimePlaySum; resuming adds the seconds
     * since then to G.pauseTimePlaySum. Pausing at 1000 and resuming at 1030 adds 30.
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
    /**
     * Writes "L,<level>" formatted with Locale.US, so the digits stay ASCII whatever the device
     * locale. It writes only while the timer runs and the service is bound; otherwise the value is
     * dropped.
     */
    final void sendPowerLevel(BluetoothDeviceInfo deviceInfo,int level) {

        if (D) Log.e(TAG, "sendPowerLevel level " + level);

        if (isTimerRunning) {
            if (D) Log.e(TAG, "sendPowerLevel level 11" + level);
            if (mBluetoothLeService != null) {
                if (D) Log.e(TAG, "sendPowerLevel level 22" + level);
                mBluetoothLeService.writeCharacteristic(deviceInfo, BluetoothLeService.CMD_WRITE, String.format(Locale.US, "L,%d", level));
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

        // handleMessage uses this after the service reports no time left. At that point the timer
        // may be paused, and sendPowerLevel would then drop the write.
        if (D) Log.e(TAG, "sendPowerLevelForce level " + level);

            if (D) Log.e(TAG, "sendPowerLevelForce level 11" + level);
            if (mBluetoothLeService != null) {
                if (D) Log.e(TAG, "sendPowerLevelForce level 22" + level);
                mBluetoothLeService.writeCharacteristic(deviceInfo, BluetoothLeService.CMD_WRITE, String.format(Locale.US, "L,%d", level));
            }
    }

    /**
     * Pauses the timer, clears the flag and relabels the button. Unlike stopOperation, it leaves
     * audio playing and sends nothing to the pads.
     */
    public void doOperationPause(){
        if(isEMSRunning == true){
            doTimerPause(false);
            isEMSRunning = false;
            btn_main_program.setText(getString(R.string.v2_text_start));
        }
    }


    /**
     * Starts a session only when none is running.
     */
    public void doOperation(){

        if(isEMSRunning != true){
            PlaySongAndOperation();
        }

    }
    /**
     * Rounds dp times density to the nearest pixel: 14 dp at density 2.625 is 36.75, plus 0.5 is
     * 37.25, truncated to 37.
     */
    public int getDptoPixel(float dp) {
        return (int) (dp * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * A centred short toast, cancelled after 2000 ms by a Handler on the calling thread's looper.
     */
    private void showToast(String msg ){
        final Toast mToast = Toast.makeText(getBaseContext(), msg,  Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        },2000);
    }
    /**
     * isFinish is set after super; onPause runs later and still sees it.
     */
    public void onBackPressed() {

        super.onBackPressed();
        isFinish = true;

    }
    private int getColorValue(int id){
        return ContextCompat.getColor(getBaseContext(),id);
    }
    /**
     * Code 31990 carries the remaining seconds as TIMER_TIME, defaulting to "0". It is acted on
     * only while a session is running.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 31990: {
                Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! isEMSRunning : "+isEMSRunning+" isTimerRunning : "+isTimerRunning);
                if(isEMSRunning) {

                    if(msg.getData() != null)
                    {
                        Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! 2222 ");
                        String time = msg.getData().getString("TIMER_TIME","0");
                        curTimer = Integer.valueOf(time);
                        BluetoothDeviceInfo [] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                        Debug.loge(new Exception(),"MSG_FSERVICE_TO_DASHBOARD_INFO_RESPONSE Receive !! curTImer : "+curTimer);
                        // With time left, the phase bars and the timer resume. Each started typed
                        // pad's finished units are replayed through completeProgramUnit before its
                        // current unit is shown; both steps are skipped for program 2.
                        if(curTimer > 0) {
                            progressProgramDisplay(curTimer);
                            doTimerPause(true);
                            for(int i=0;i<bdi.length;i++)
                            {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE)&& bdi[i].getMPatterns().isStarted()) {
                                        Debug.loge(new Exception(),"getcurrentIndex"+bdi[i].getMPatterns().getCurrentPatternIndex());
                                        if(mProgramId != 2){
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
                            // With no time left, the label shows 0 and all seven units are marked
                            // complete. Each typed pad's bar and level go to 0 and a 0 is sent
                            // through sendPowerLevelForce, which ignores the timer state. Then the
                            // session stops.
                            curTimer = 0;
                            changeTimeValue(curTimer);
                            for(int i=0;i<bdi.length;i++)
                            {
                                if(bdi[i].isBBluetoothEnable()) {
                                    if((bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
                                            && (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE)) {

                                        Debug.loge(new Exception(),"getcurrentIndex"+bdi[i].getMPatterns().getCurrentPatternIndex());
                                        if(mProgramId != 2) {
                                            for(int k=0;k<7;k++)
                                                completeProgramUnit(k);
                                        }
                                        arrSeekBar[i].setProgress(0);
                                        setCurrentPowerLevel(i,0);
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
    /**
     * A bundle is attached only when key and value are both non-null. Nothing is sent while
     * mService is null, and a RemoteException is only printed.
     */
    public void sendServiceMsg(int what, String key, String value) {
        try {
            Message msg = Message.obtain(null, what);

            if (key != null && value != null) {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                msg.setData(bundle);
            }

            if (mService != null) {
                mService.send(msg);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Session seconds are curTimerStart - curTimer and must be above 9: going from 1800 to 1785
     * saves 15, and 1800 to 1795 saves nothing. Each slot with a typed, connected pad stores its
     * type ordinal and its level times 2; other slots store null.
     */
    final void saveMyRecord() {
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
                        && (deviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
                        && (deviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE)) {


                    switch(i) {
                        case 0 :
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


    /**
     * Builds the type-indexed tables and the slot arrays, disables every slot control until a pad
     * enables it, hides the bubbles and attaches the step and seek bar listeners.
     */
    private void initialArrayComponent() {
        buwitypeIndexList = new int[3];
        buwiByBatteryGauge = new float[3];
        // 부위  찾고 이름 뿌려주고 써놓아야 하는 list
        // index 순서 = BUWI Type
        arrBuwiTypeV2Name = new String[]{"None",
                "L Biceps",
                "R Biceps",
                "Abs",
                "L Quads",
                "R Quads",
                "L Calves",
                "R Calves",
                "L Triceps",
                "R Triceps",
                "L Oblique",
                "R Oblique",
                "Gluteus",
                "L Hams",
                "R Hams",
                "L Sural",
                "R Sural"
        };



        // 부위 마다 넣어줘야 하는 default image drawable(grayscale)이 필요.
        buwitypeInCircleViewDefImageList = new int[]{
                0,
                R.drawable.v2_dashboard_body_def_front_left_biceps,
                R.drawable.v2_dashboard_body_def_front_right_biceps,
                R.drawable.v2_dashboard_body_def_front_abs,
                R.drawable.v2_dashboard_body_def_front_left_quads,
                R.drawable.v2_dashboard_body_def_front_right_quads,
                R.drawable.v2_dashboard_body_def_front_left_calves,
                R.drawable.v2_dashboard_body_def_front_right_calves,
                R.drawable.v2_dashboard_body_def_back_left_triceps,
                R.drawable.v2_dashboard_body_def_back_right_triceps,
                R.drawable.v2_dashboard_body_def_back_left_oblique,
                R.drawable.v2_dashboard_body_def_back_right_oblique,
                R.drawable.v2_dashboard_body_def_back_gluteus,
                R.drawable.v2_dashboard_body_def_back_left_hams,
                R.drawable.v2_dashboard_body_def_back_right_hams,
                R.drawable.v2_dashboard_body_def_back_left_sural,
                R.drawable.v2_dashboard_body_def_back_right_sural
        };


        // 부위 마다 넣어줘야 하는 변경(shoft shadow)image drawable이 필요.
        buwitypeInCircleViewPreImageList = new int[]{
                0,
                R.drawable.v2_dashboard_body_pre_front_left_biceps,
                R.drawable.v2_dashboard_body_pre_front_right_biceps,
                R.drawable.v2_dashboard_body_pre_front_abs,
                R.drawable.v2_dashboard_body_pre_front_left_quads,
                R.drawable.v2_dashboard_body_pre_front_right_quads,
                R.drawable.v2_dashboard_body_pre_front_left_calves,
                R.drawable.v2_dashboard_body_pre_front_right_calves,
                R.drawable.v2_dashboard_body_pre_back_left_triceps,
                R.drawable.v2_dashboard_body_pre_back_right_triceps,
                R.drawable.v2_dashboard_body_pre_back_left_oblique,
                R.drawable.v2_dashboard_body_pre_back_right_oblique,
                R.drawable.v2_dashboard_body_pre_back_gluteus,
                R.drawable.v2_dashboard_body_pre_back_left_hams,
                R.drawable.v2_dashboard_body_pre_back_right_hams,
                R.drawable.v2_dashboard_body_pre_back_left_sural,
                R.drawable.v2_dashboard_body_pre_back_right_sural
        };

        //buwitypeInCircleViewDefImageList,  buwitypeInCircleViewPreImageList 를 이용한 stateDrawable 생성.
        buwitypeInCircleViewImageStateListDrawable = new StateListDrawable[buwitypeInCircleViewPreImageList.length];
        // Entry 0 stays an empty StateListDrawable. The others show the pressed image in the
        // pressed state and the plain image otherwise.
        for (int i = 0; i < buwitypeInCircleViewImageStateListDrawable.length; i++) {
            StateListDrawable sd = new StateListDrawable();
            if (i > 0) {
                sd.addState(new int[]{android.R.attr.state_pressed}, getDrawable(buwitypeInCircleViewPreImageList[i]));
                sd.addState(StateSet.WILD_CARD, getDrawable(buwitypeInCircleViewDefImageList[i]));
            }
            buwitypeInCircleViewImageStateListDrawable[i] = sd;
        }


        //////////////////배터리, SeekBar, +/-, Image, BuwiName 처리
        //0 index => left , 1index => center , 2index => right 배터리
        arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)] = rl_dashboard_battery_level_first;
        arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)] = rl_dashboard_battery_level_second;
        arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)] = rl_dashboard_battery_level_third;


        arrRlLevelGaugebar[getIndex(BuwiTypeWhich.Fst)] = rl_dashboard_gaugebar_first;
        arrRlLevelGaugebar[getIndex(BuwiTypeWhich.Snd)] = rl_dashboard_gaugebar_second;
        arrRlLevelGaugebar[getIndex(BuwiTypeWhich.Thd)] = rl_dashboard_gaugebar_third;

        arrVerticalseekbarwrapper[getIndex(BuwiTypeWhich.Fst)] = verticalseekbarwrapper_first;
        arrVerticalseekbarwrapper[getIndex(BuwiTypeWhich.Snd)] = verticalseekbarwrapper_second;
        arrVerticalseekbarwrapper[getIndex(BuwiTypeWhich.Thd)] = verticalseekbarwrapper_third;


        arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)] = iv_circle_battery_gauge_first;
        arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)] = iv_circle_battery_gauge_second;
        arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)] = iv_circle_battery_gauge_third;


        arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)] = tv_circle_battery_gauge_first;
        arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Snd)] = tv_circle_battery_gauge_second;
        arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Thd)] = tv_circle_battery_gauge_third;

        arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)] = ll_dashboard_battery_circleview_first;
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)] = ll_dashboard_battery_circleview_second;
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)] = ll_dashboard_battery_circleview_third;
        // default: disabled
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        // Rings, bars and step controls stay disabled until onCreate finds a typed pad for the
        // slot and calls setEnabledBuwiControls.
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);
        
        
        ////////////////////

        //세팅 progressbar ui(timer)
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Fst)] = pb_dashboard_w;
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Snd)] = pb_dashboard_trainning;
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Thd)] = pb_dashboard_r;

        // List 돌리면서 max  넣는 방식으로,까질 수 도 있으나. 아직은 hard coding.
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Fst)].setMax(300);
        // With 300 on either side, these maxima match progressProgramDisplay's phases of 300, 1200
        // and 300 seconds.
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Snd)].setMax(1200);
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Thd)].setMax(300);


        //세팅 circleview ui
        arrCircleView[getIndex(BuwiTypeWhich.Fst)] = circleview_dashboard_battery_first;
        arrCircleView[getIndex(BuwiTypeWhich.Snd)] = circleview_dashboard_battery_second;
        arrCircleView[getIndex(BuwiTypeWhich.Thd)] = circleview_dashboard_battery_third;

        //세팅 seekbar ui
        arrSeekBar[getIndex(BuwiTypeWhich.Fst)] = sb_dashboard_first;
        arrSeekBar[getIndex(BuwiTypeWhich.Snd)] = sb_dashboard_second;
        arrSeekBar[getIndex(BuwiTypeWhich.Thd)] = sb_dashboard_third;


        // default: disabled
        arrSeekBar[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrSeekBar[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrSeekBar[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);

        // init set false.
        arrShowPopupDrag[getIndex(BuwiTypeWhich.Fst)]
                = arrShowPopupDrag[getIndex(BuwiTypeWhich.Snd)]
                = arrShowPopupDrag[getIndex(BuwiTypeWhich.Thd)]
                = false;

        //UI 스타일 적용.
        arrTextView[getIndex(BuwiTypeWhich.Fst)] = tv_dashboard_indi_first;
        arrTextView[getIndex(BuwiTypeWhich.Snd)] = tv_dashboard_indi_second;
        arrTextView[getIndex(BuwiTypeWhich.Thd)] = tv_dashboard_indi_third;

        // 게이지 말풍선 숨김
        arrTextView[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
        arrTextView[getIndex(BuwiTypeWhich.Snd)].setVisibility(View.GONE);
        arrTextView[getIndex(BuwiTypeWhich.Thd)].setVisibility(View.GONE);

        arrLayoutPlus[getIndex(BuwiTypeWhich.Fst)] = ll_dashboard_gauge_plus_first;
        arrLayoutPlus[getIndex(BuwiTypeWhich.Snd)] = ll_dashboard_gauge_plus_second;
        arrLayoutPlus[getIndex(BuwiTypeWhich.Thd)] = ll_dashboard_gauge_plus_third;
        // default: disabled
        arrLayoutPlus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrLayoutPlus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrLayoutPlus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);


        arrLayoutMinus[getIndex(BuwiTypeWhich.Fst)] = ll_dashboard_gauge_minus_first;
        arrLayoutMinus[getIndex(BuwiTypeWhich.Snd)] = ll_dashboard_gauge_minus_second;
        arrLayoutMinus[getIndex(BuwiTypeWhich.Thd)] = ll_dashboard_gauge_minus_third;
        // default: disabled
        arrLayoutMinus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrLayoutMinus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrLayoutMinus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);

        //가운데 버튼
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Fst)] = bt_dashboard_gauge_minus_first;
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Snd)] = bt_dashboard_gauge_minus_second;
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Thd)] = bt_dashboard_gauge_minus_third;
        // default: disabled
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrImageButtonMinus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);


        arrImageButtonPlus[getIndex(BuwiTypeWhich.Fst)] = bt_dashboard_gauge_plus_first;
        arrImageButtonPlus[getIndex(BuwiTypeWhich.Snd)] = bt_dashboard_gauge_plus_second;
        arrImageButtonPlus[getIndex(BuwiTypeWhich.Thd)] = bt_dashboard_gauge_plus_third;
        // default: disabled
        arrImageButtonPlus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrImageButtonPlus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrImageButtonPlus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);

        //Battery Center Image& Buwi Name
        arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)] =
                iv_dashboard_buwitype_in_battery_first;
        arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Snd)] =
                iv_dashboard_buwitype_in_battery_second;
        arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Thd)] =
                iv_dashboard_buwitype_in_battery_third;

        arrTextViewBatteryBuwiTypeName[getIndex(BuwiTypeWhich.Fst)] =
                tv_dashboard_buwitype_in_battery_name_first;
        arrTextViewBatteryBuwiTypeName[getIndex(BuwiTypeWhich.Snd)] =
                tv_dashboard_buwitype_in_battery_name_second;
        arrTextViewBatteryBuwiTypeName[getIndex(BuwiTypeWhich.Thd)] =
                tv_dashboard_buwitype_in_battery_name_third;

        BitmapFactory.decodeResource(getResources(), R.drawable.absfit_off);
        BitmapFactory.decodeResource(getResources(), R.drawable.larmfit_off);
        BitmapFactory.decodeResource(getResources(), R.drawable.rarmfit_off);
        BitmapFactory.decodeResource(getResources(), R.drawable.absfit_on);
        BitmapFactory.decodeResource(getResources(), R.drawable.larmfit_on);
        BitmapFactory.decodeResource(getResources(), R.drawable.rarmfit_on);
        // getDrawable.. Depricated 처리.
        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Fst)] = getDrawable(R.drawable.v2_seekbar_bubble_bg_first);
        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Snd)] = getDrawable(R.drawable.v2_seekbar_bubble_bg_second);
        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Thd)] = getDrawable(R.drawable.v2_seekbar_bubble_bg_third);

        arrTextView[getIndex(BuwiTypeWhich.Fst)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Fst)]);
        arrTextView[getIndex(BuwiTypeWhich.Snd)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Snd)]);
        arrTextView[getIndex(BuwiTypeWhich.Thd)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Thd)]);

        /// set SeekBar Listener.
        for (int i = 0; i < arrSeekBar.length; i++) {
            // The same four click listeners and one seek bar listener serve all slots, each
            // finding the slot by view identity.
            arrSeekBar[i].setOnSeekBarChangeListener(onSeekBarChangeListener);
            arrLayoutMinus[i].setOnClickListener(onMinusClickListener);
            arrLayoutPlus[i].setOnClickListener(onPlusClickListener);

            arrImageButtonMinus[i].setOnClickListener(onMinusButtonClickListener);
            arrImageButtonPlus[i].setOnClickListener(onPlusClickButtonListener);
        }

    }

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
        // Android M or later only. The foreground service is started once per G.TFLAG, as a
        // foreground service from O onwards; the messenger is bound if not yet bound; and after a
        // pause the service is told with 21991.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (!G.TFLAG) {
                G.TFLAG = true;
                Intent startIntent = new Intent(this, ForegroundServiceXPAD.class);
                startIntent.setAction("Start");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }
            }
            if (mService == null) {
                doBindService();
            }

            // Tell the service the app is back in the foreground
            if (isPause) {
                isPause = false;
                sendServiceMsg(21991, "", "");
            }
        }
    }

    void doBindService() {
        bindService(new Intent(this, ForegroundServiceXPAD.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while connected.
     */
    void doUnbindService() {
        if (mService != null) {
            unbindService(mConnection);
        }
    }

    /**
     * The four actions that mGattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Enables or disables the slot's ring and controls and always returns its bar to 0, which also
     * stores level 0. The bubble is shown only when enabled.
     */
    private void setEnabledBuwiControls(int index, boolean enabled) {
        arrBatteryCircleView[index].setEnabled(enabled);
        arrSeekBar[index].setEnabled(enabled);
        arrSeekBar[index].setProgress(0);
        arrLayoutPlus[index].setEnabled(enabled);
        arrLayoutMinus[index].setEnabled(enabled);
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
        // With isFinish set, this unregisters the receiver, zeroes bars and levels, and writes 0
        // to every typed pad while the timer still runs. It then stops the session, releases the
        // player and finishes.
        super.onPause();
        if (isFinish) {
            if(D){
                Log.e(TAG, "onPause isFinish True !!!");
            }

            unregisterReceiver(mGattUpdateReceiver);

            BluetoothDeviceInfo bluetoothDeviceInfos[] = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
            for (int i = 0; i < arrSeekBar.length; i++) {
                arrSeekBar[i].setProgress(0);
                setCurrentPowerLevel(i, 0);
            }
            sendPowerLevelZero();
            for (int i = 0; i < bluetoothDeviceInfos.length; i++) {
                if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                    if (bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                        sendPowerLevel(bluetoothDeviceInfos[i], 0);
                    }
                }
            }
            stopOperation();
            stopSong();
            finish();
        }
        // Android M or later: marks the pause and, if the timer is running, hands curTimer to the
        // service as TIMER_TIME under code 21990 before pausing it. After the isFinish path the
        // timer is already stopped, so nothing is handed over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
