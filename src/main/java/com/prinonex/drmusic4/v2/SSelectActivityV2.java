/*
 * Lets the user pick man or woman, stores the choice in BluetoothDataSingleton and closes,
 * returning result code 212 only when MainActivity opened it. onCreate reads the opener's name,
 * sets up the toolbar, and wires the subscribe button and the two gender panels. On the first
 * layout pass it may also show a one-time guide popup next to the woman button. A tap flows from
 * selectClickLisetener through selectImage, which restyles both images and buttons, to
 * selectedProcess, which saves the gender. The guide popup is held in a static field that
 * showSortPopup replaces and onDestroy dismisses.
 */
package com.prinonex.drmusic4.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.Activity.MainActivity;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.SettingVariables;

public class SSelectActivityV2 extends Ver2BaseActivity {

    /**
     * When true, turns on the diagnostic Log.e calls in selectedProcess.
     */
    private boolean D = false;
    private String parentActivity = "";

    SharedPreferences sharedPref;
    /**
     * Static, so one guide popup is tracked across instances; showSortPopup dismisses any earlier
     * one before making another, and onDestroy clears it.
     */
    static PopupWindow changeSortPopUp;

    @BindView(R.id.tv_v2_sselect_man_button)
    TextView tv_v2_sselect_man_button;
    @BindView(R.id.tv_v2_sselect_woman_button)
    TextView tv_v2_sselect_woman_button;
    @BindView(R.id.iv_v2_sselect_man)
    ImageView iv_v2_sselect_man;
    @BindView(R.id.iv_v2_sselect_woman)
    ImageView iv_v2_sselect_woman;
    @BindView(R.id.ll_subscribe_btn)
    LinearLayout ll_subscribe_btn;

    @BindView(R.id.ll_v2_sselect_man)
    LinearLayout ll_v2_sselect_man;
    @BindView(R.id.ll_v2_sselect_woman)
    LinearLayout ll_v2_sselect_woman;

    /**
     * View id of the tapped gender panel; 0 means nothing has been chosen yet, which
     * selectedProcess answers with a toast.
     */
    int selectGenderId = 0;

    public String getParentActivity() {
        return parentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_sselect);
        ButterKnife.bind(this);

        parentActivity = getIntent().getStringExtra("INTENT_PARENT_ACTIVITY");
        // getStringExtra returns null when the extra is absent; the empty string lets
        // getParentActivity().equals run without a null check.
        if(parentActivity == null)
            parentActivity = "";

        // Replaces the background of the toolbar area in the base activity's full view with this
        // screen's image.
        getBaseFullView().findViewById(R.id.rl_basetoolbar).setBackgroundResource(R.mipmap.v2_sselect_bg);

        setToolbarTitle(getString(R.string.v2_menu_titlebar_sselect_activity));
        setToolbarTextId(R.string.v2_menu_titlebar_sselect_activity);

        InitialBindingVariables();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to true, so the guide shows on first use and stays off once the flag is written
        // false below.
        boolean isShowGuide = sharedPref.getBoolean(SettingVariables.KEY_SHOW_GUIDE_SSELECT_V2, true);

        ll_subscribe_btn = (LinearLayout) findViewById(R.id.ll_subscribe_btn);

        // Opens a fixed web page through ACTION_VIEW in whichever app handles it.
        ll_subscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.store.example/surl/P/23"));
                startActivity(intent);
            }
        });

        ll_v2_sselect_man.setOnClickListener(selectClickLisetener);
        ll_v2_sselect_woman.setOnClickListener(selectClickLisetener);

        // Waits for layout because getLocationOnScreen gives real coordinates only after the
        // button has been placed; the listener removes itself, so its body runs on the first pass
        // only.
        tv_v2_sselect_woman_button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int locations[] = new int[2];
                tv_v2_sselect_woman_button.getLocationOnScreen(locations);

                if(isShowGuide)
                {
                    // Places the popup 10dp left of and 15dp below the woman button's top-left
                    // corner; for example, at density 2.0 a button at (300, 800) puts the popup at
                    // (280, 830).
                    showSortPopup(SSelectActivityV2.this, new Point(locations[0]-getDptoPixel(10), locations[1]+getDptoPixel(15)));

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Written right after showing, so the guide appears only on the first layout
                    // of the first launch; apply saves asynchronously.
                    editor.putBoolean(SettingVariables.KEY_SHOW_GUIDE_SSELECT_V2, false);
                    editor.apply();
                }

                tv_v2_sselect_woman_button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 뷰 보관소
     */
    private void InitialBindingVariables() {
        // Looks the views up again after ButterKnife.bind; the listeners and colour helpers below
        // use these fields.
        tv_v2_sselect_man_button = (TextView) findViewById(R.id.tv_v2_sselect_man_button);
        tv_v2_sselect_woman_button = (TextView) findViewById(R.id.tv_v2_sselect_woman_button);

        iv_v2_sselect_man = (ImageView) findViewById(R.id.iv_v2_sselect_man);
        iv_v2_sselect_woman = (ImageView) findViewById(R.id.iv_v2_sselect_woman);

        ll_v2_sselect_man = (LinearLayout) findViewById(R.id.ll_v2_sselect_man);
        ll_v2_sselect_woman = (LinearLayout) findViewById(R.id.ll_v2_sselect_woman);
    }

    // 클릭 리스너
    View.OnClickListener selectClickLisetener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Order matters: the images update first, then the id is stored, so selectedProcess
            // sees a non-zero id and saves at once.
            selectImage(view.getId());
            selectGenderId = view.getId();
            selectedProcess();
        }
    };

    // 선택된 성별 처리
    void selectedProcess() {
        if(selectGenderId != 0) {
            // MAN is the fallback and is kept when the id matches neither panel.
            GenderType mGender = GenderType.MAN;

            switch (selectGenderId) {
                case R.id.ll_v2_sselect_man:
                    if (D) Log.e("BJH", "onclick male");
                    mGender = GenderType.MAN;
                    break;
                case R.id.ll_v2_sselect_woman:
                    if (D) Log.e("BJH", "onclick female");
                    mGender = GenderType.WOMAN;
                    break;
            }

            if (D) Log.e("BJH", "select gender : " + mGender);

            // Shared with ProgramSelectActivityV2, which reads this value to choose its program-4
            // panel.
            BluetoothDataSingleton.getInstance().setmGender(mGender);

            if (D)
                Log.e("BJH", "select get gender : " + BluetoothDataSingleton.getInstance().getmGender());

            // Result code 212 is set only when MainActivity opened this screen; from any other
            // opener the activity closes with no result set.
            if (getParentActivity().equals(MainActivity.class.getSimpleName()))
                setResult(212);

            finish();
        }
        else
        {
            // Reached only while selectGenderId is still 0.
            showToast(R.string.common_choice_sselect);
        }
    }

    // 이미지 변경
    void selectImage(int ivId) {
        // Ids other than the two panels change nothing.
        switch (ivId) {
            case R.id.ll_v2_sselect_man:

                iv_v2_sselect_man.setImageResource(R.mipmap.v2_man_selected);
                iv_v2_sselect_woman.setImageResource(R.mipmap.v2_woman_default);

                // Each branch styles the chosen button as active and the other as default, so only
                // one looks selected.
                setActivateColorByTextView(tv_v2_sselect_man_button);
                setDefaultColorByTextView(tv_v2_sselect_woman_button);

                break;
            case R.id.ll_v2_sselect_woman:

                iv_v2_sselect_man.setImageResource(R.mipmap.v2_man_default);
                iv_v2_sselect_woman.setImageResource(R.mipmap.v2_woman_selected);

                setActivateColorByTextView(tv_v2_sselect_woman_button);
                setDefaultColorByTextView(tv_v2_sselect_man_button);

                break;
        }
    }

    /**
     * dp를 픽셀값으로 변환
     */
    public int getDptoPixel(float dp)
    {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 15dp at density 1.5 is
        // 22.5, plus 0.5 gives 23.
        return (int)(dp * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 활성화 색상으로 변경하는 메소드
     */
    void setActivateColorByTextView(TextView tv)
    {
        // The button background must be a GradientDrawable or the cast throws ClassCastException;
        // its stroke and fill are changed in place on the drawable the button holds.
        GradientDrawable mCheckedDrawable = (GradientDrawable) tv.getBackground();
        mCheckedDrawable.setStroke(getDptoPixel(1), ContextCompat.getColor(getBaseContext(), R.color.v2_activate_blue));
        mCheckedDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.v2_activate_blue));

        tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.color_white));
    }

    /**
     * 비활성화 색상으로 변경하는 메소드
     */
    void setDefaultColorByTextView(TextView tv)
    {
        // Mirrors setActivateColorByTextView with a purple 1dp stroke, white fill and purple text,
        // and has the same GradientDrawable requirement.
        GradientDrawable mCheckedDrawable = (GradientDrawable) tv.getBackground();
        mCheckedDrawable.setStroke(getDptoPixel(1), ContextCompat.getColor(getBaseContext(), R.color.v2_default_purple));
        mCheckedDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.color_white));

        tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.v2_default_purple));
    }

    static Toast gToast;
    /**
     * 팝업 Window
     */
    private void showSortPopup(final Activity c, Point p) {
        LinearLayout action_bar_sselect = (LinearLayout) c.findViewById(R.id.ll_sselect_main);
        LayoutInflater layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup sets its own size to wrap the content.
        View layout = layoutInflater.inflate(R.layout.v2_popup_sselect, null);

        // Only one guide popup may be open, so any earlier one is dismissed and dropped before a
        // new one is made.
        if (changeSortPopUp != null) {
            changeSortPopUp.dismiss();
            changeSortPopUp = null;
        }

        changeSortPopUp = new PopupWindow(c);
        changeSortPopUp.setContentView(layout);
        changeSortPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setTouchable(true);
        changeSortPopUp.setOutsideTouchable(true); // 여부에 따른 팝업창 처리 수행 여부 ( false 면 전면으로 팝업창처리되어도 영향안줌 )
        // Any touch on the popup dismisses it; returning false lets the event continue to its
        // normal handling.
        changeSortPopUp.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                changeSortPopUp.dismiss();
                return false;
            }
        });

        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                changeSortPopUp.dismiss();
                return false;
            }
        });

        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout rl_popupwindow_main = (RelativeLayout) layout.findViewById(R.id.rl_popupwindow_main);
        rl_popupwindow_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSortPopUp.dismiss();
            }
        });

        Log.e("BJH", "p.x : " + p.x + ", p.y : " + p.y);

        // With NO_GRAVITY, p.x and p.y are offsets from the top-left, so the screen coordinates
        // computed in onCreate place the popup beside the button.
        changeSortPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y);

        TextView tv_popup_row_song = (TextView) layout.findViewById(R.id.tv_popup_drag_desc);
        Drmusic4Application.getDrmusic4Application(this).setFontNanumSquareBToView(tv_popup_row_song);

        // The text, hand image, close icon and background each dismiss the popup on click, so any
        // tap on it closes the guide.
        tv_popup_row_song.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void onBackPressed() {
        // 액티비티 종료 소스
        moveTaskToBack(true);
        // Back moves the task behind, finishes this activity and then ends the whole app process,
        // so pressing back here exits the app rather than returning to an earlier screen.
        finish();
        Process.killProcess(Process.myPid());
    }

    private void showToast(int resId) {
        // Each call builds and shows a new short toast with the base context.
        Toast.makeText(getBaseContext(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses and clears the static popup so it is not left showing after this activity is
        // gone.
        if (changeSortPopUp != null) {
            changeSortPopUp.dismiss();
            changeSortPopUp = null;
        }
        Log.e("SSelectactivity", "ondestory");
    }
}
