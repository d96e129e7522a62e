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

/**
 * Handles its own clicks and audio player events. Most widgets come in first, second and third
 * sets, one set per gauge.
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


    private Timer mTimer;
    boolean isTimerRunning = false;

    /**
     * 30 * 60 gives 1800, the same value as defaultTime, so a fresh countdown starts at the
     * default length.
     */
    int curTimer = 30 * 60;
    private int defaultTime = 30 * 60;
    private int curTimerStart = 0;
    private int logTimer = 0;
    private int curEmsLevel = 0;
    /**
     * LocalDateTime carries no time zone, so this start stamp is only comparable with other local
     * date-times.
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
     * These arrays are null until assigned, and their lengths are not fixed here.
     */
    int[] buwitypeInCircleViewDefImageList;
    int[] buwitypeInCircleViewPreImageList;
    int[] buwitypeIndexList;
    StateListDrawable[] buwitypeInCircleViewImageStateListDrawable;
    float[] buwiByBatteryGauge;
    @BindView(R.id.circleview_dashboard_battery_first)  //입장형메인
            CircleProgressView circleview_dashboard_battery_first;
    /**
     * Static, so one array is shared by every instance of this activity, and whichever instance
     * fills it last owns the three entries. Slots 0, 1 and 2 line up with the first, second and
     * third gauge views.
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
    private float nowBl;
    /**
     * Being final with no initializer here, maxBl must be assigned exactly once in every
     * constructor, or the class will not compile.
     */
    final float maxBl;
    private float avgBl;

    private AlertDialog mAlertDialog;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothLeService mBluetoothLeService;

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

    static PopupWindow changeSortPopUp;

    private AudioPlayer mAudioPlayer;
    RelativeLayout ll_musiclist_popup_cancel;
    RelativeLayout ll_dashboard_v2_musiclist;
    public int mediaPosition;
    int popupLayoutHeight;
    private AudioState audioState;
    /**
     * Three audio states. audioState itself is null until a state is assigned.
     */
    private enum AudioState {
        Playing,
        Next,
        Released
    }

    String[] arrProgramNameMan;
    String[] arrProgramNameWoman;
    int[] arrProgramTimeUnit;

    /**
     * Static, so a pause set by one instance is seen by all. It starts false.
     */
    static boolean isPause;
    private boolean isLock;
    private boolean isEMSRunning;

    int mProgramId = 0;
    private Handler mHandler;

    private boolean isSeekBarTouch;
    private boolean isShuffle = false;
    private boolean isRepeat = false;

    boolean D;

    SharedPreferences sharedPref;
    String[] BuwiColorTag;

    Handler delayHandler;

    /**
     * Same sharing rule as arrCircleView: these static three-slot arrays are filled by slot index
     * and keep the views of the instance that set them.
     */
    static LinearLayout[] arrImageViewPlus = new LinearLayout[3];
    static LinearLayout[] arrImageViewMinus = new LinearLayout[3];
    static TextView[] arrTextView = new TextView[3];
    static ImageButton[] arrImageButtonPlus = new ImageButton[3];
    static ImageButton[] arrImageButtonMinus = new ImageButton[3];
    static ImageView[] arrImageViewBatteryCenterImage = new ImageView[3];
    static TextView[] arrTextViewBatteryBuwiTypeName = new TextView[3];
    static Drawable[] arrDrawableBubbleBuwi = new Drawable[3];
    /**
     * Both start false and are static, so a drag-popup flag set by one instance is seen by every
     * other.
     */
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

    /**
     * Another group of static three-slot arrays, indexed the same way as the first, second and
     * third views bound above.
     */
    static SeekBar[] arrSeekBar = new SeekBar[3];
    static VerticalSeekBarWrapper[] arrVerticalseekbarwrapper = new VerticalSeekBarWrapper[3];
    static LinearLayout[] arrBatteryCircleView = new LinearLayout[3];
    static TextView[] arrTvCircleBatteryInnerText = new TextView[3];
    static ImageView[] arrIvCircleBatteryInnerText = new ImageView[3];
    static RelativeLayout[] arrRlLevelGaugebar = new RelativeLayout[3];
    static RelativeLayout[] arrRlCircleBatteryInnerText = new RelativeLayout[3];

    /**
     * Starts as three false values. Because the array is static, its state carries over to a new
     * instance of the activity.
     */
    static boolean[] buwiByBatteryCircleState = new boolean[3];
    static ProgressBar[] arrTimeProgressBar = new ProgressBar[3];
    public static boolean TFLAG = false;
    static boolean thumbOnOffabs = false;
    static boolean thumbOnOffl_arm = false;
    static boolean thumbOnOffr_arm = false;

    /**
     * Static, so a single toast reference is shared across instances. It starts null.
     */
    static Toast gToast = null;

    // 서비스 연결 및 메시지 처리
    Messenger mService;
    /**
     * Final and unassigned here, so every constructor must set mMessenger exactly once, and it
     * cannot be replaced later on this object.
     */
    final Messenger mMessenger;
    boolean isFinish;

    // 강도 조절 버튼 및 시크바 리스너
    View.OnClickListener onPlusClickListener;
    View.OnClickListener onPlusClickButtonListener;
    View.OnClickListener onMinusClickListener;
    View.OnClickListener onMinusButtonClickListener;
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    /**
     * Final like mMessenger, so the receiver has to be created during construction, and that same
     * instance is kept for the object's life.
     */
    private final BroadcastReceiver mGattUpdateReceiver;
    private ServiceConnection mConnection;
    /**
     * Also final, unlike mConnection on the line above, which can be reassigned at any time.
     */
    private final ServiceConnection mServiceConnection;
}
