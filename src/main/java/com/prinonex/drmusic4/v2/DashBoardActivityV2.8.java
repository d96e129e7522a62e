package com.prinonex.drmusic4.v2;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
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
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;

/**
 * Dashboard with three gauge slots. Each slot's views are kept in parallel arrays, so code can
 * address a slot by index instead of by field name.
 */
public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener, OnAudioPlayerEventListener {
    float buwiByBatteryGauge[];
    /**
     * Per-slot values, three entries each, indexed the same way as the static view arrays.
     */
    int buwitypeIndexList[];
    /**
     * Indexed by BUWI type, in the same order as arrBuwiTypeV2Name: index 0 is "None" with no
     * image, and 1 to 16 match the names one to one. A new type has to go in at the same position
     * in this list, the pressed list and the name list.
     */
    int buwitypeInCircleViewDefImageList[];
    int buwitypeInCircleViewPreImageList[];
    StateListDrawable buwitypeInCircleViewImageStateListDrawable[];
    /**
     * Static arrays of three, one entry per slot. Every instance of this activity shares them, and
     * each call to initialArrayComponent overwrites the entries with that instance's views.
     */
    static CircleProgressView arrCircleView[] = new CircleProgressView[3];
    static ProgressBar arrTimeProgressBar[] = new ProgressBar[3];
    static SeekBar arrSeekBar[] = new SeekBar[3];
    static TextView arrTextView[] = new TextView[3];
    static LinearLayout arrImageViewPlus[] = new LinearLayout[3];
    static LinearLayout arrImageViewMinus[] = new LinearLayout[3];
    static ImageButton arrImageButtonPlus[] = new ImageButton[3];
    static ImageButton arrImageButtonMinus[] = new ImageButton[3];
    static ImageView arrImageViewBatteryCenterImage[] = new ImageView[3];
    static TextView arrTextViewBatteryBuwiTypeName[] = new TextView[3];
    static Drawable arrDrawableBubbleBuwi[] = new Drawable[3];
    static boolean arrShowPopupDrag[] = new boolean[3];
    static RelativeLayout arrRlCircleBatteryInnerText[] = new RelativeLayout[3];
    static RelativeLayout arrRlLevelGaugebar[] = new RelativeLayout[3];
    static VerticalSeekBarWrapper arrVerticalseekbarwrapper[] = new VerticalSeekBarWrapper[3];
    static ImageView arrIvCircleBatteryInnerText[] = new ImageView[3];
    static TextView arrTvCircleBatteryInnerText[] = new TextView[3];
    static LinearLayout arrBatteryCircleView[] = new LinearLayout[3];
    /**
     * The index is the BUWI type, with 17 entries from 0 ("None") to 16. A type outside that range
     * has no name here.
     */
    String arrBuwiTypeV2Name[];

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
    @BindView(R.id.circleview_dashboard_battery_first)
    CircleProgressView circleview_dashboard_battery_first;
    @BindView(R.id.circleview_dashboard_battery_second)
    CircleProgressView circleview_dashboard_battery_second;
    @BindView(R.id.circleview_dashboard_battery_third)
    CircleProgressView circleview_dashboard_battery_third;
    @BindView(R.id.iv_circle_battery_gauge_first)
    ImageView iv_circle_battery_gauge_first;
    @BindView(R.id.iv_circle_battery_gauge_second)
    ImageView iv_circle_battery_gauge_second;
    @BindView(R.id.iv_circle_battery_gauge_third)
    ImageView iv_circle_battery_gauge_third;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_first)
    ImageView iv_dashboard_buwitype_in_battery_first;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_second)
    ImageView iv_dashboard_buwitype_in_battery_second;
    @BindView(R.id.iv_dashboard_buwitype_in_battery_third)
    ImageView iv_dashboard_buwitype_in_battery_third;
    @BindView(R.id.ll_dashboard_battery_circleview_first)
    LinearLayout ll_dashboard_battery_circleview_first;
    @BindView(R.id.ll_dashboard_battery_circleview_second)
    LinearLayout ll_dashboard_battery_circleview_second;
    @BindView(R.id.ll_dashboard_battery_circleview_third)
    LinearLayout ll_dashboard_battery_circleview_third;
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
    @BindView(R.id.pb_dashboard_r)
    ProgressBar pb_dashboard_r;


    /**
     * Gathers the bound views of the three gauge slots into arrays indexed by slot, and puts every
     * control into its starting state. It reads view fields directly, so it must run after view
     * binding; an unbound field used below throws a NullPointerException. buwitypeIndexList and
     * buwiByBatteryGauge are reallocated here, so every slot restarts at type 0 ("None") with a
     * gauge value of 0.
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
        // There is one drawable per BUWI type, and the count comes from the pressed list. The
        // default list must have at least as many entries, or its lookup below goes out of bounds.
        for (int i = 0; i < buwitypeInCircleViewImageStateListDrawable.length; i++) {
            StateListDrawable sd = new StateListDrawable();
            // Index 0 is "None", and both image lists hold 0 there. 0 is not a valid resource id,
            // so getDrawable would throw Resources.NotFoundException. That slot keeps an empty
            // StateListDrawable and draws nothing.
            if (i > 0) {
                // A StateListDrawable uses the first entry whose state matches, and WILD_CARD
                // matches every state. The pressed entry therefore has to be added before the
                // default one; with the order swapped, the pressed image would never show.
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
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrBatteryCircleView[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);
        
        
        ////////////////////

        //세팅 progressbar ui(timer)
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Fst)] = pb_dashboard_w;
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Snd)] = pb_dashboard_trainning;
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Thd)] = pb_dashboard_r;

        // List 돌리면서 max  넣는 방식으로,까질 수 도 있으나. 아직은 hard coding.
        arrTimeProgressBar[getIndex(BuwiTypeWhich.Fst)].setMax(300);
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

        arrImageViewPlus[getIndex(BuwiTypeWhich.Fst)] = ll_dashboard_gauge_plus_first;
        arrImageViewPlus[getIndex(BuwiTypeWhich.Snd)] = ll_dashboard_gauge_plus_second;
        arrImageViewPlus[getIndex(BuwiTypeWhich.Thd)] = ll_dashboard_gauge_plus_third;
        // default: disabled
        arrImageViewPlus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrImageViewPlus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrImageViewPlus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);


        arrImageViewMinus[getIndex(BuwiTypeWhich.Fst)] = ll_dashboard_gauge_minus_first;
        arrImageViewMinus[getIndex(BuwiTypeWhich.Snd)] = ll_dashboard_gauge_minus_second;
        arrImageViewMinus[getIndex(BuwiTypeWhich.Thd)] = ll_dashboard_gauge_minus_third;
        // default: disabled
        arrImageViewMinus[getIndex(BuwiTypeWhich.Fst)].setEnabled(false);
        arrImageViewMinus[getIndex(BuwiTypeWhich.Snd)].setEnabled(false);
        arrImageViewMinus[getIndex(BuwiTypeWhich.Thd)].setEnabled(false);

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
        Drawable da = getDrawable(R.drawable.v2_seekbar_bubble_bg_first);
        Drawable db = getDrawable(R.drawable.v2_seekbar_bubble_bg_second);
        Drawable dc = getDrawable(R.drawable.v2_seekbar_bubble_bg_third);

        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Fst)] = da;
        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Snd)] = db;
        arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Thd)] = dc;

        // Each slot's text view gets the bubble drawable stored for the same slot index.
        arrTextView[getIndex(BuwiTypeWhich.Fst)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Fst)]);
        arrTextView[getIndex(BuwiTypeWhich.Snd)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Snd)]);
        arrTextView[getIndex(BuwiTypeWhich.Thd)].setBackground(arrDrawableBubbleBuwi[getIndex(BuwiTypeWhich.Thd)]);

        /// set SeekBar Listener.
        for (int i = 0; i < arrSeekBar.length; i++) {
            arrSeekBar[i].setOnSeekBarChangeListener(onSeekBarChangeListener);
            arrImageViewMinus[i].setOnClickListener(onMinusClickListener);
            arrImageViewPlus[i].setOnClickListener(onPlusClickListener);

            arrImageButtonMinus[i].setOnClickListener(onMinusButtonClickListener);
            arrImageButtonPlus[i].setOnClickListener(onPlusClickButtonListener);
        }

    }

}
