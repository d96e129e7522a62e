/*
 * Shows four program choices and, once one is tapped, passes its zero-based index on as the string
 * extra KEY_PROGRAM_ID. onCreate binds the views, sets fonts, picks which program-4 panel to show
 * from the gender kept in BluetoothDataSingleton, and reads which screen opened it. The shared
 * click listener marks the tapped panel selected. It then either returns the index to
 * DashBoardActivityV2 with result code 211 or starts DashBoardActivityV2 itself, and closes in
 * both cases. The two arrays built in onCreate pair each panel with its view id by position, so
 * the listener relies on them being filled before any click.
 */
package com.prinonex.drmusic4.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.Debug;

/*
    프로그램 선택 액티비티
 */
public class ProgramSelectActivityV2 extends AppCompatActivity {
    private static final String TAG = ProgramSelectActivityV2.class.getSimpleName();
    private static final boolean D = false;

    @BindView(R.id.tv_popupCancel)
    TextView tv_popupCancel;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.ll_device_scan_cancel)
    LinearLayout ll_device_scan_cancel;

    @BindView(R.id.rl_program_body_1)
    RelativeLayout rl_program_body_1;
    @BindView(R.id.rl_program_body_2)
    RelativeLayout rl_program_body_2;
    @BindView(R.id.rl_program_body_3)
    RelativeLayout rl_program_body_3;
    @BindView(R.id.rl_program_body_4)
    RelativeLayout rl_program_body_4;

    @BindView(R.id.tv_program_body_1_inner_menu)
    TextView tv_program_body_1_inner_menu;
    @BindView(R.id.tv_program_body_2_inner_menu)
    TextView tv_program_body_2_inner_menu;
    @BindView(R.id.tv_program_body_3_inner_menu)
    TextView tv_program_body_3_inner_menu;
    @BindView(R.id.tv_program_body_4_inner_menu)
    TextView tv_program_body_4_inner_menu;

    @BindView(R.id.ll_program_body_4_inner)
    LinearLayout ll_program_body_4_inner;
    @BindView(R.id.ll_program_body_4_man_inner)
    LinearLayout ll_program_body_4_man_inner;

    /**
     * Panels 1 to 4 in order; the index into this array is the program id that is sent on.
     */
    RelativeLayout[] _arrRlProgramBody;
    /**
     * Layout ids in the same order as _arrRlProgramBody, so an id found at index i selects panel
     * i.
     */
    int[] _arrRlProgramBodyGetId;

    /**
     * Simple class name of the opening activity, read from INTENT_PARENT_ACTIVITY at the end of
     * onCreate; it becomes null when that extra is absent.
     */
    private String parentActivity = "";
    public String getParentActivity() { return parentActivity; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because window features must be set before any content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_activity_program_select);
        ButterKnife.bind(this);

        // Must run before InitialFontSetting, which hands these fields to the font helpers.
        InitialBindingVariables();
        InitialFontSetting();

        //성별에 따라 4번 프로그램의 내용 표시를 바꾼다.
        switch(getGenderType())
        {
            // The gender is written by SSelectActivityV2 and must be non-null, since switching on
            // a null enum throws; a value with no case here leaves both panels as the layout
            // defines them.
            case MAN:
                ll_program_body_4_inner.setVisibility(View.GONE);
                ll_program_body_4_man_inner.setVisibility(View.VISIBLE);
                break;

            case WOMAN:
                ll_program_body_4_inner.setVisibility(View.VISIBLE);
                ll_program_body_4_man_inner.setVisibility(View.GONE);
                break;
        }

        // Built after the views are bound; the click listener indexes both arrays with the same
        // position.
        _arrRlProgramBody = new RelativeLayout[] { rl_program_body_1, rl_program_body_2, rl_program_body_3, rl_program_body_4 };
        _arrRlProgramBodyGetId = new int[] { R.id.rl_program_body_1, R.id.rl_program_body_2, R.id.rl_program_body_3, R.id.rl_program_body_4 };

        /*
            네비게이션 바의 이벤트 리스너
         */
        ll_device_scan_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here calls no setResult, so a caller waiting for a result gets the
                // default canceled code.
                finish();
            }

        });

        //Navigation Bar의 폰트를 변경시킨다.
        Toolbar bottomBar = (Toolbar) findViewById(R.id.basetoolbar);
        // Looked up inside the toolbar and given the NanumSquareR font after InitialFontSetting
        // has already run.
        TextView tv_navigation_bar_string = (TextView) bottomBar.findViewById(R.id.tv_toolbar_title);
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareRToView(tv_navigation_bar_string);
        //폰트변경 (Cancel)
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFallingSkyFontToView(tv_popupCancel);

        rl_program_body_1.setOnClickListener(onClickListener);
        rl_program_body_2.setOnClickListener(onClickListener);
        rl_program_body_3.setOnClickListener(onClickListener);
        rl_program_body_4.setOnClickListener(onClickListener);

        Intent intent = getIntent();
        // Read last; a missing extra leaves null, which the click handler treats like any opener
        // other than DashBoardActivityV2.
        parentActivity = intent.getStringExtra("INTENT_PARENT_ACTIVITY");
    }

    /*
        Item 클릭 리스너
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Debug.loge(new Exception(), "click1!!!!!");

            //클릭시 전체 배경변경 처리.
            int programId = 0;
            // Example: tapping rl_program_body_3 matches index 2, so panel 3 is selected, the
            // others are cleared and programId becomes 2; a view matching no id leaves programId
            // at 0.
            for(int i = 0; i < _arrRlProgramBodyGetId.length; i++)
            {
                if(v.getId() == _arrRlProgramBodyGetId[i])
                {
                    _arrRlProgramBody[i].setSelected(true);
                    programId = i;
                }
                else
                {
                    _arrRlProgramBody[i].setSelected(false);
                }
            }

            //DashBoardActivityV2에서 호출되었으면 setResult로 선택한 프로그램을 돌려주고, 아니면 DashBoardActivityV2를 실행한다.
            if(DashBoardActivityV2.class.getSimpleName().equals(getParentActivity()))
            {
                Debug.loge(new Exception(), "ll_program_start Start 2222");
                // When opened from the dashboard, the index goes back with result code 211 instead
                // of a second dashboard being started; equals is called on the constant name, so a
                // null parent falls to the else branch.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("KEY_PROGRAM_ID", String.valueOf(programId));
                setResult(211, resultIntent);
            }
            else
            {
                // Any other or absent parent starts the dashboard with request code 579, passing
                // the index in the same string form as the result path.
                startActivityDashboard(programId);
            }
            Debug.loge(new Exception(), "ll_program_start Start 3333");
            // Runs on both paths; setResult has to come before this so the result is delivered as
            // the activity closes.
            finish();
        }
    };

    /**
     * Rebinds each field by findViewById against v2_activity_program_select, after ButterKnife has
     * bound the same ids.
     */
    private void InitialBindingVariables()
    {
        tv_popupCancel = (TextView) findViewById(R.id.tv_popupCancel);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        ll_device_scan_cancel = (LinearLayout) findViewById(R.id.ll_device_scan_cancel);

        rl_program_body_1 = (RelativeLayout) findViewById(R.id.rl_program_body_1);
        rl_program_body_2 = (RelativeLayout) findViewById(R.id.rl_program_body_2);
        rl_program_body_3 = (RelativeLayout) findViewById(R.id.rl_program_body_3);
        rl_program_body_4 = (RelativeLayout) findViewById(R.id.rl_program_body_4);

        tv_program_body_1_inner_menu = (TextView) findViewById(R.id.tv_program_body_1_inner_menu);
        tv_program_body_2_inner_menu = (TextView) findViewById(R.id.tv_program_body_2_inner_menu);
        tv_program_body_3_inner_menu = (TextView) findViewById(R.id.tv_program_body_3_inner_menu);
        tv_program_body_4_inner_menu = (TextView) findViewById(R.id.tv_program_body_4_inner_menu);

        ll_program_body_4_inner = (LinearLayout) findViewById(R.id.ll_program_body_4_inner);
        ll_program_body_4_man_inner = (LinearLayout) findViewById(R.id.ll_program_body_4_man_inner);
    }

    /**
     * Gives the cancel label and the four menu labels NanumSquareEB, and the title NanumSquareB;
     * onCreate later sets tv_popupCancel to the FallingSky font, which wins because it runs last.
     */
    private void InitialFontSetting()
    {
        //폰트변경 (Cancel)
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareEBToView(tv_popupCancel, tv_program_body_1_inner_menu, tv_program_body_2_inner_menu, tv_program_body_3_inner_menu, tv_program_body_4_inner_menu);

        //폰트변경 (Title)
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareBToView(tv_toolbar_title);
    }

    /**
     * Sends the index as a string, for example "3" for the fourth panel, in the same format as the
     * result path.
     */
    private void startActivityDashboard(int p_intProgramId)
    {
        Intent intent = new Intent(this, DashBoardActivityV2.class);
        intent.putExtra("KEY_PROGRAM_ID", String.valueOf(p_intProgramId));
        startActivityForResult(intent, 579);
    }

    /**
     * Returns the gender last stored in BluetoothDataSingleton, which SSelectActivityV2 writes
     * when a gender is picked.
     */
    private GenderType getGenderType()
    {
        return BluetoothDataSingleton.getInstance().getmGender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
