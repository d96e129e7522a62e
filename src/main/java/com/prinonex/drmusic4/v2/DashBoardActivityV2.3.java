package com.prinonex.drmusic4.v2;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.adpater.MusicListAdapter;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.data.Patterns;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.EncryptCustom;
import com.prinonex.drmusic4.etc.G;
import com.prinonex.drmusic4.etc.SettingVariables;
import com.prinonex.drmusic4.etc.Util;

import org.threeten.bp.LocalDateTime;

/**
 * Dashboard screen for three device slots (0, 1, 2). Each slot has a battery circle, a level seek
 * bar and a label. The screen also runs the start/stop timer for the selected program and shows a
 * music bar when the program id is 2. Clicks on shared buttons go to this class's onClick.
 */
public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener, OnAudioPlayerEventListener {

    @BindView(R.id.circleview_dashboard_battery_first)
    CircleProgressView circleview_dashboard_battery_first;
    @BindView(R.id.circleview_dashboard_battery_second)
    CircleProgressView circleview_dashboard_battery_second;
    @BindView(R.id.circleview_dashboard_battery_third)
    CircleProgressView circleview_dashboard_battery_third;

    @BindView(R.id.ll_dashboard_battery_circleview_first)
    LinearLayout ll_dashboard_battery_circleview_first;
    @BindView(R.id.ll_dashboard_battery_circleview_second)
    LinearLayout ll_dashboard_battery_circleview_second;
    @BindView(R.id.ll_dashboard_battery_circleview_third)
    LinearLayout ll_dashboard_battery_circleview_third;

    @BindView(R.id.btn_main_program)
    Button btn_main_program;

    @BindView(R.id.ll_program_start_stop_reset)
    LinearLayout ll_program_start_stop_reset;

    @BindView(R.id.ll_dashboard_program)
    LinearLayout ll_dashboard_program;
    @BindView(R.id.ll_musicbar_playbar_v2)
    LinearLayout ll_musicbar_playbar_v2;
    @BindView(R.id.ll_musicbar_v2_title_artist)
    LinearLayout ll_musicbar_v2_title_artist;

    @BindView(R.id.ll_dashboardv2_musicbar)
    LinearLayout ll_dashboardv2_musicbar;

    @BindView(R.id.ib_music_play_v2_titlebar)
    ImageButton ib_music_play_v2_titlebar;

    /**
     * Not bound by ButterKnife. It must be assigned before onCreate attaches its click listener,
     * or that call fails.
     */
    RelativeLayout ll_musiclist_popup_cancel;
    String TAG = DashBoardActivityV2.class.getSimpleName();

    /**
     * Static, so it outlives any one instance; onCreate resets it to false each time.
     */
    static boolean isShowPopupDrag = false;

    /**
     * Per slot, the BuwiTypeV2 ordinal of the connected device. It indexes the three image and
     * name lists below, so it must stay within their length.
     */
    int[] buwitypeIndexList;

    int[] buwitypeInCircleViewDefImageList;

    int[] buwitypeInCircleViewPreImageList;

    StateListDrawable[] buwitypeInCircleViewImageStateListDrawable;

    String[] arrBuwiTypeV2Name;

    // Tag per device slot; "OK" marks a connected device with a known type
    String[] BuwiColorTag;

    boolean isTimerRunning = false;
    /**
     * Starts equal to defaultTime. A value of 0 means the timer ran out, and the next start
     * restores defaultTime.
     */
    int curTimer = 1800;
    private int defaultTime = 1800;
    /**
     * Holds curTimer as it was when the program was last started.
     */
    private int curTimerStart = 0;

    private boolean isEMSRunning;
    LocalDateTime EmsStartTime;
    int popupLayoutHeight;
    boolean D;

    private final BroadcastReceiver mGattUpdateReceiver;
    private final ServiceConnection mServiceConnection;

    /**
     * Constant order is the slot order: Fst is 0, Snd is 1, Thd is 2. Reordering the constants
     * remaps which circle each touch listener drives.
     */
    enum BuwiTypeWhich {
        Fst, Snd, Thd
    }

    /**
     * Maps a slot constant to its array index through ordinal, so the result is 0 to 2.
     */
    private int getIndex(BuwiTypeWhich which) {
        return which.ordinal();
    }


    SharedPreferences sharedPref;
    private EncryptCustom mEncrypt;
    int mProgramId = 0;
    public int mediaPosition;
    private MusicListAdapter mMusicListAdapter;
    private AudioPlayer mAudioPlayer;

    /**
     * Per slot value shown on the circle. The percentage text truncates it, so 87.6 shows as "87".
     */
    float[] buwiByBatteryGauge;

    // true while a battery circle shows the battery percentage instead of the gauge
    static boolean[] buwiByBatteryCircleState = new boolean[3];

    /**
     * These view arrays are static and sized 3, so every instance shares the same three slots and
     * the device loops must stay within indexes 0 to 2.
     */
    static SeekBar[] arrSeekBar = new SeekBar[3];
    static TextView[] arrTextView = new TextView[3];
    static CircleProgressView[] arrCircleView = new CircleProgressView[3];
    static ImageView[] arrImageViewBatteryCenterImage = new ImageView[3];

    static TextView[] arrTextViewBatteryBuwiTypeName = new TextView[3];

    static RelativeLayout[] arrRlCircleBatteryInnerText = new RelativeLayout[3];
    static RelativeLayout[] arrRlLevelGaugebar = new RelativeLayout[3];

    static VerticalSeekBarWrapper[] arrVerticalseekbarwrapper = new VerticalSeekBarWrapper[3];

    static ImageView[] arrIvCircleBatteryInnerText = new ImageView[3];
    static TextView[] arrTvCircleBatteryInnerText = new TextView[3];

    static LinearLayout[] arrBatteryCircleView = new LinearLayout[3];

    @BindView(R.id.sb_dashboard_first)
    SeekBar sb_dashboard_first;
    @BindView(R.id.sb_dashboard_second)
    SeekBar sb_dashboard_second;
    @BindView(R.id.sb_dashboard_third)
    SeekBar sb_dashboard_third;

    Handler delayHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.v2_activity_dashboard_new);

        ButterKnife.bind(this);

        // Runs after ButterKnife.bind, because the @BindView fields are still null before that
        // call.
        InitialBindingVariables();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(DashBoardActivityV2.this);
        boolean isShowGuide = sharedPref.getBoolean(SettingVariables.KEY_SHOW_GUIDE_DASHBOARD_V2, true);

        getBaseFullView().findViewById(R.id.ll_base_full_view)
                .setBackgroundColor(getColorValue(R.color.v2_main_default_background));
        setToolbarTitle(getString(R.string.v2_menu_titlebar_dashboard_activity));
        setToolbarTextId(R.string.v2_menu_titlebar_dashboard_activity);

        // Reset here because the field is static and would otherwise keep its value from an
        // earlier instance.
        isShowPopupDrag = false;

        // The three play-time counters start at zero. The start button sets startTimePlay later.
        G.startTimePlay = 0;
        G.tempPauseTimePlaySum = 0;
        G.pauseTimePlaySum = 0;

        mEncrypt = new EncryptCustom();

        BluetoothDataSingleton.getInstance().setContext(getBaseContext());

        // The level array is allocated before resetCurrentPowerLevel, which works on it. It is
        // sized to the device count the singleton reports, not to 3.
        G.currentPowerLevel = new int[BluetoothDataSingleton.getInstance().getMaxBluetoothDeviceCount()];

        resetCurrentPowerLevel();

        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        // Bind the BLE service
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // The connection object is a final field, so binding here and registering the receiver
        // later both use the same per-instance objects.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        initialArrayComponent();
        setEMSTimer();

        G.selectedMusicListAdapter = new MusicListAdapter(this);
        mMusicListAdapter = G.selectedMusicListAdapter;
        Intent intent = getIntent();
        if (intent != null) {
            String programId = "";
            // A missing extra makes getStringExtra return null, and Integer.valueOf then throws.
            // That case and any non-numeric value both fall back to program 0.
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

        // Published before settingProgramDisplay so the selected program id is set when the
        // display is built.
        G.SELECTED_PROGRAM_ID = mProgramId;

        if (D) {
            Debug.loge(new Exception(), "mProgramId : " + mProgramId);
        }

        settingProgramDisplay(mProgramId);
        // The program display starts at unit 0.
        nowPlayingProgramUnit(0);

        // Program 2 is the music program. It swaps the start/stop/reset row for the music bar;
        // every other id shows the row.
        if (mProgramId == 2) {
            ll_program_start_stop_reset.setVisibility(View.GONE);
            ll_dashboardv2_musicbar.setVisibility(View.VISIBLE);
        } else {
            ll_program_start_stop_reset.setVisibility(View.VISIBLE);
            ll_dashboardv2_musicbar.setVisibility(View.GONE);
        }
        // The music bar opens showing title and artist, with the play controls hidden.
        ll_musicbar_playbar_v2.setVisibility(View.GONE);
        ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);

        GenderType gender = BluetoothDataSingleton.getInstance().getmGender();

        // Inflated without a parent only to read the guide text's height. popupLayoutHeight is 0
        // until this listener sees a nonzero measurement.
        final LinearLayout ll_popup_dashboard_guide_text = (LinearLayout) ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.v2_popup_dashboard, null)
                .findViewById(R.id.ll_popup_guide_text);

        final ViewTreeObserver vto = ll_popup_dashboard_guide_text.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Zero heights are ignored and the listener stays registered. The first nonzero
                // height is kept, and the listener then removes itself.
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
                // Returning true below consumes the whole gesture, so ACTION_UP follows
                // ACTION_DOWN here. Other actions change nothing.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_first down");

                        // The pressed look only applies while the circle shows the gauge. In
                        // percentage mode, ACTION_DOWN does nothing.
                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].setBackground(getDrawable(R.drawable.v2_buwi_battery_pressed_state));
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].bringToFront();
                            // buwitypeIndexList for this slot picks the pressed image. It is
                            // filled only for slots with a connected, typed device.
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setImageDrawable(getDrawable(buwitypeInCircleViewPreImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Fst)]]));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ll_dashboard_battery_circleview_first up");


                        // Undoes the pressed look from ACTION_DOWN before the mode switch below.
                        // It is guarded by the same state, so both run in gauge mode only.
                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)]
                                    .setImageDrawable(getDrawable(buwitypeInCircleViewDefImageList[buwitypeIndexList[getIndex(BuwiTypeWhich.Fst)]]));
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].setBackground(getDrawable(R.drawable.v2_buwi_battery_normal_state));
                            arrBatteryCircleView[getIndex(BuwiTypeWhich.Fst)].bringToFront();
                        }

                        // The state is still the pre-toggle value here. false switches to
                        // percentage mode (full ring in the selected colour, number in the
                        // centre), and true switches back to the gauge.
                        if (!buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)]) {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_first_buwi_selected));
                            // The ring is drawn full while the number is shown, so the bar value
                            // no longer tracks the gauge.
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setValue(100f);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrIvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_white));
                            // The text uses the truncated gauge value; for example, 42.9 becomes
                            // "42".
                            arrTvCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setText(String.valueOf((int) buwiByBatteryGauge[getIndex(BuwiTypeWhich.Fst)]));

                        } else {
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setBarColor(ContextCompat.getColor(getBaseContext(), R.color.v2_first_buwi));
                            arrCircleView[getIndex(BuwiTypeWhich.Fst)].setValue(buwiByBatteryGauge[getIndex(BuwiTypeWhich.Fst)]);
                            arrImageViewBatteryCenterImage[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.VISIBLE);
                            arrRlCircleBatteryInnerText[getIndex(BuwiTypeWhich.Fst)].setVisibility(View.GONE);
                        }

                        // The flip happens last, after both branches have read the old state.
                        buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)] = !buwiByBatteryCircleState[getIndex(BuwiTypeWhich.Fst)];

                        break;

                }
                return true;
            }
        });

        ll_dashboard_battery_circleview_second.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_second down");

                        // Same press and toggle logic as the first circle, for slot 1 with the
                        // second slot's colours.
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

        ll_dashboard_battery_circleview_third.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "ll_dashboard_battery_circleview_third down");

                        // Same press and toggle logic as the first circle, for slot 2 with the
                        // third slot's colours.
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

        ll_dashboard_program.setOnClickListener(this);
        ll_musiclist_popup_cancel.setOnClickListener(this);

        // Indexes the three-slot view arrays by device index, so bdi may hold at most three
        // entries.
        for (int i = 0; i < bdi.length; i++) {

            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                BuwiTypeV2 btype = bdi[i].getBuwiTypeV2();
                Drawable bgdrawable = bdi[i].getBackgroundColor();
                String tag = bdi[i].getStrTag();

                if (D) {
                    Debug.loge(new Exception(), "get Tag : " + tag + "buwiType :  " + btype.toString() + "drawable : " + bgdrawable);
                }
                // A connected device whose type is NONE gets no enabled controls and no tag. Its
                // label and image are not cleared either, since only the outer else clears them.
                if (btype != BuwiTypeV2.NONE) {
                    setEnabledBuwiControls(i, true);

                    buwitypeIndexList[i] = btype.ordinal();
                    arrImageViewBatteryCenterImage[i].setImageDrawable(buwitypeInCircleViewImageStateListDrawable[btype.ordinal()]);
                    arrTextViewBatteryBuwiTypeName[i].setText(arrBuwiTypeV2Name[btype.ordinal()]);

                    // Read by the circle layout listeners below to decide how each circle is set
                    // up.
                    BuwiColorTag[i] = "OK";
                }
            } else {
                arrTextViewBatteryBuwiTypeName[i].setText("");
                arrImageViewBatteryCenterImage[i].setImageDrawable(null);
            }

        }

        final ViewTreeObserver vto_circle1 = circleview_dashboard_battery_first.getViewTreeObserver();
        vto_circle1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the setup runs only on the first layout pass.
                circleview_dashboard_battery_first.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CircleProgressView circle = circleview_dashboard_battery_first;
                // Slots without a connected, typed device get 99 instead of their own index.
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

                // The button toggles: a running program is stopped, otherwise one is started.
                if (isEMSRunning) {
                    // The record is saved before any levels are zeroed or the operation is
                    // stopped.
                    saveMyRecord();
                    // Indexes bdi by the seek-bar count (3), so bdi needs at least three entries
                    // here. Together with the earlier loop, this means exactly three.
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
                        // Every slot's seek bar and stored level go to 0, including disconnected
                        // ones. Only connected, typed devices are sent a level first.
                        arrSeekBar[i].setProgress(0);
                        setCurrentPowerLevel(i, 0);
                    }

                    sendPowerLevelZero();
                    stopOperation();

                    if (mProgramId == 2 && mAudioPlayer != null) {
                        ImageButton ibPlay = findViewById(R.id.ib_music_play_v2);
                        ImageButton ibPlayTitle = findViewById(R.id.ib_music_play_v2_titlebar);

                        AudioPlayer.State state = mAudioPlayer.getState();

                        // Only pauses if not already paused. Both play buttons then show the play
                        // icon; either one may be absent from the layout, hence the null checks.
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
                    // Start time of this run, taken before any restart work.
                    EmsStartTime = LocalDateTime.now();

                    // Timer ran out: restart the program from the beginning
                    if (curTimer == 0) {
                        // A finished program restarts from the beginning. The timer and display
                        // are reset, and each connected, typed device gets its pattern rewound to
                        // index 0 and resent.
                        curTimer = defaultTime;
                        settingProgramDisplay(mProgramId);
                        nowPlayingProgramUnit(0);
                        changeTimeValue(defaultTime);
                        for (int i = 0; i < bdi.length; i++) {
                            if (bdi[i].isBBluetoothEnable() &&
                                    bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                                if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                                    // The pattern is marked not started while the total time is
                                    // recalculated. The start loop below sets it to started again.
                                    bdi[i].getMPatterns().setStarted(false);
                                    calcPlayProgramTotalTime(bdi[i]);
                                    bdi[i].getMPatterns().setCurrentPatternIndex(0);
                                    sendBleProgramPattern(bdi[i]);
                                }
                            }
                        }
                    }

                    // Captures the remaining time at start. After a stop it resumes from where
                    // curTimer was, not from defaultTime.
                    curTimerStart = curTimer;

                    progressProgramDisplay(curTimerStart);

                    doTimerPause(true);

                    isEMSRunning = true;

                    // Pause sums are cleared and the start time is taken in milliseconds since the
                    // epoch, so play time is counted from this press.
                    G.tempPauseTimePlaySum = 0;
                    G.pauseTimePlaySum = 0;

                    G.startTimePlay = System.currentTimeMillis();

                    btn_main_program.setText(getString(R.string.v2_text_stop));

                    if (D) {
                        Log.e(TAG, "ll_dashboard_stop isEMSRunning : " + isEMSRunning + ", isTimer : " + isTimerRunning);
                    }

                    for (int i = 0; i < bdi.length; i++) {
                        if (bdi[i].isBBluetoothEnable() &&
                                bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                            if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                                bdi[i].getMPatterns().setStarted(true);
                                if (D)
                                    Log.e(TAG, "arrSeekBar[i].getProgress() : " + arrSeekBar[i].getProgress());
                                // Only non-zero levels are resent. A slot at 0 sends nothing,
                                // since stopping already sent zero to each device.
                                if (arrSeekBar[i].getProgress() > 0) {
                                    setCurrentPowerLevel(i, arrSeekBar[i].getProgress());
                                    sendPowerLevel(bdi[i], getCurrentPowerLevel(i));
                                }
                            }
                        }
                    }

                    // Music program: resume or start playback
                    if (mProgramId == 2) {
                        if (mAudioPlayer != null) {
                            ImageButton ibPlay = findViewById(R.id.ib_music_play_v2);
                            ImageButton ibPlayTitle = findViewById(R.id.ib_music_play_v2_titlebar);

                            AudioPlayer.State state = mAudioPlayer.getState();

                            // An existing player is resumed only from Pause. In any other state it
                            // is left alone, and only a missing player starts a new song.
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

        // Final copy so the anonymous listener below can read the preference value.
        final boolean isShowGuide_ = isShowGuide;

        final ViewTreeObserver vto_dashboard_battery1 = sb_dashboard_first.getViewTreeObserver();
        vto_dashboard_battery1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int[] location = new int[2];
                int[] location_screen = new int[2];
                int[] location2 = new int[2];

                final SeekBar seekBar = sb_dashboard_first;
                int xx2;
                int xx3;
                int yy2;
                float xx;
                float yy;


                // location holds the gauge bar's position only until the wrapper call below
                // overwrites it. xx therefore uses the wrapper's window x.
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

                // The label shows 0 at first layout; the position below is computed for the
                // current progress.
                arrTextView[0].setText(String.valueOf(0));

                int halfH = seekBar.getHeight() / 2;
                Debug.loge(new Exception(), "[0] (seekBar.getHeight() / 2) : " + halfH);
                int halfW = seekBar.getWidth() / 2;
                Debug.loge(new Exception(), "[0] (seekBar.getWidth() / 2) : " + halfW);
                int thumOffset = seekBar.getThumbOffset();
                Debug.loge(new Exception(), "[0] seekBar.getThumbOffset() : " + thumOffset);

                Rect rc = seekBar.getThumb().getBounds();

                int yy4 = rc.centerY();
                int xx4 = rc.centerX();

                seekBar.getLocationOnScreen(location2);

                Debug.loge(new Exception(), "[0]seekBar  getLocationOnScreen2 x : " + location2[0] + " y : " + location2[1]);

                xx2 = xx4;
                yy2 = yy4;

                Debug.loge(new Exception(), "[0] xx2 : " + xx2);
                Debug.loge(new Exception(), "[0] yy2 : " + yy2);

                // The seek bar is rotated, so its width is the track length
                int heightPXs = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[0] seekBar.getMax() : " + seekBar.getMax());
                int testYY = heightPXs + seekBar.getPaddingTop();

                // Integer division, and getMax() must be nonzero. With testYY 580 and max 100,
                // progress 0 gives 580 and progress 25 gives 580 * 75 / 100 = 435.
                int transCoord = (testYY * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[0] thumbPos : " + transCoord);

                // The thumb's centre y per unit of max; for example, a centre at 30 with max 100
                // gives 0.3.
                final float margin = (float) yy2 / seekBar.getMax();

                xx3 = xx4;

                Debug.loge(new Exception(), "[0] xx3 : " + xx3);
                Debug.loge(new Exception(), "[0] margin : " + margin);
                Debug.loge(new Exception(), "[0] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                // Centre of the wrapper plus 1.45 thumb offsets. For example, x 100, width 80 and
                // offset 20 give 100 + 40 + 29 = 169.
                xx = location[0] + (arrVerticalseekbarwrapper[0].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                // For example, transCoord 435, margin 0.3, progress 25 and offset 20 give 435 + 15
                // - 20 = 430. At progress 0 this is testYY minus the offset.
                yy = (float) transCoord + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));
                arrTextView[0].setX(xx);
                arrTextView[0].setY(yy);


                Log.e("BJH", "222 popupLayoutHeight : " + popupLayoutHeight);

                // The popup anchor is a quarter of the seek bar's height left of it; for example,
                // height 80 gives x minus 20, after integer division. The y anchor is one seek bar
                // width above.
                float x = location2[0] - (seekBar.getHeight() / 2) / 2;
                float y = (float) (location2[1] - seekBar.getWidth());

                // Show the guide popup once, next to the first seek bar
                if (isShowGuide_) {
                    // The flag is cleared right after the popup is shown, so the guide appears on
                    // only one dashboard visit.
                    showSortPopup(DashBoardActivityV2.this, new Point((int) x, (int) y));

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(SettingVariables.KEY_SHOW_GUIDE_DASHBOARD_V2, false);
                    editor.apply();
                }


                Debug.loge(new Exception(), "[0] last setX  : " + xx);
                Debug.loge(new Exception(), "[0] last setY  : " + yy);

                // Removed at the end, so the label placement and the guide run on the first layout
                // pass only.
                sb_dashboard_first.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        final ViewTreeObserver vto_dashboard_battery2 = sb_dashboard_second.getViewTreeObserver();
        vto_dashboard_battery2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The offset is set before it is read, because xx and yy below both depend on it.
                // The first seek bar keeps its own offset.
                sb_dashboard_second.setThumbOffset(getDptoPixel(14));

                int[] location = new int[2];
                int[] location_screen = new int[2];

                final SeekBar seekBar = sb_dashboard_second;
                int xx2;
                int xx3;
                int yy2;
                float xx;
                float yy;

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


                int halfH = seekBar.getHeight() / 2;
                Debug.loge(new Exception(), "[1] (seekBar.getHeight() / 2) : " + halfH);
                int halfW = seekBar.getWidth() / 2;
                Debug.loge(new Exception(), "[1] (seekBar.getWidth() / 2) : " + halfW);
                int thumOffset = seekBar.getThumbOffset();
                Debug.loge(new Exception(), "[1] seekBar.getThumbOffset() : " + thumOffset);

                Rect rc = seekBar.getThumb().getBounds();


                int yy4 = rc.centerY();
                int xx4 = rc.centerX();


                xx2 = xx4;
                yy2 = yy4;

                Debug.loge(new Exception(), "[1] xx2 : " + xx2);
                Debug.loge(new Exception(), "[1] yy2 : " + yy2);

                int heightPXs = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[1] seekBar.getMax() : " + seekBar.getMax());
                int testYY = heightPXs + seekBar.getPaddingTop();

                int transCoord = (testYY * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[1] thumbPos : " + transCoord);

                final float margin = (float) yy2 / seekBar.getMax();

                xx3 = xx4;

                Debug.loge(new Exception(), "[1] xx3 : " + xx3);
                Debug.loge(new Exception(), "[1] margin : " + margin);
                Debug.loge(new Exception(), "[1] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                xx = location[0] + (arrVerticalseekbarwrapper[1].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                yy = (float) transCoord + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));

                arrTextView[1].setX(xx);
                arrTextView[1].setY(yy);


                Debug.loge(new Exception(), "[1] last setX  : " + xx);
                Debug.loge(new Exception(), "[1] last setY  : " + yy);

                sb_dashboard_second.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        final ViewTreeObserver vto_dashboard_battery3 = sb_dashboard_third.getViewTreeObserver();
        vto_dashboard_battery3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Same 14 dp offset as the second seek bar, set before it feeds the label
                // position.
                sb_dashboard_third.setThumbOffset(Util.dpToPx(14, getBaseContext()));

                int[] location = new int[2];
                int[] location_screen = new int[2];

                final SeekBar seekBar = sb_dashboard_third;
                int xx2;
                int xx3;
                int yy2;
                float xx;
                float yy;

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

                int halfH = seekBar.getHeight() / 2;
                Debug.loge(new Exception(), "[2] (seekBar.getHeight() / 2) : " + halfH);
                int halfW = seekBar.getWidth() / 2;
                Debug.loge(new Exception(), "[2] (seekBar.getWidth() / 2) : " + halfW);
                int thumOffset = seekBar.getThumbOffset();
                Debug.loge(new Exception(), "[2] seekBar.getThumbOffset() : " + thumOffset);

                Rect rc = seekBar.getThumb().getBounds();

                int yy4 = rc.centerY();
                int xx4 = rc.centerX();

                xx2 = xx4;
                yy2 = yy4;

                Debug.loge(new Exception(), "[2] xx2 : " + xx2);
                Debug.loge(new Exception(), "[2] yy2 : " + yy2);

                int heightPXs = seekBar.getWidth() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                Debug.loge(new Exception(), "[2] seekBar.getMax() : " + seekBar.getMax());
                int testYY = heightPXs + seekBar.getPaddingTop();

                int transCoord = (testYY * (seekBar.getMax() - seekBar.getProgress())
                        / seekBar.getMax());
                Debug.loge(new Exception(), "[2] thumbPos : " + transCoord);

                final float margin = (float) yy2 / seekBar.getMax();

                xx3 = xx4;

                Debug.loge(new Exception(), "[2] xx3 : " + xx3);
                Debug.loge(new Exception(), "[2] margin : " + margin);
                Debug.loge(new Exception(), "[2] seekBar.getThumbOffset() : " + seekBar.getThumbOffset());

                xx = location[0] + (arrVerticalseekbarwrapper[2].getWidth() / 2) + (seekBar.getThumbOffset()) * 1.45f;

                yy = (float) transCoord + (margin * seekBar.getProgress() * 2f - (seekBar.getThumbOffset()));

                arrTextView[2].setX(xx);
                arrTextView[2].setY(yy);


                Debug.loge(new Exception(), "[2] last setX  : " + xx);
                Debug.loge(new Exception(), "[2] last setY  : " + yy);

                sb_dashboard_third.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        // Each connected, typed device gets a fresh Patterns for the current gender, pointed at
        // this program. The start button's restart path relies on this object existing.
        for (int i = 0; i < bdi.length; i++) {
            if (bdi[i].isBBluetoothEnable() && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                if (bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {

                    bdi[i].setMPatterns(new Patterns(gender));
                    bdi[i].getMPatterns().setCurrentPattern(mProgramId, bdi[i].getBuwiTypeV2());

                    // The starting state (started, total time, index 0) is set only when the new
                    // pattern reports it has not started.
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

        // Shuffle and repeat are drawn through a gray filter at alpha 128 of 255, about half
        // opacity.
        ibRandom.setColorFilter(Color.argb(128, 60, 63, 65));
        ibReply.setColorFilter(Color.argb(128, 60, 63, 65));

        // Each button is optional in the layout; only those present get this activity as their
        // click listener.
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
}
