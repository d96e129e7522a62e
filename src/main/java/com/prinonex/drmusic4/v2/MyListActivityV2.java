/*
 * A "my list" screen built on Ver2BaseActivity's shared layout. onCreate sets the content, binds
 * views, paints the base top area with the default background colour and sets the toolbar title.
 * It also wires both the back icon and the title text to finish the activity. The weight-select
 * row only logs its clicks.
 */
package com.prinonex.drmusic4.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.Debug;

public class MyListActivityV2 extends Ver2BaseActivity {

    @BindView(R.id.ll_mylist_weight_select)
    LinearLayout ll_mylist_weight_select;

    public String getParentActivity() {
        return parentActivity;
    }

    private String parentActivity = "";
    private static final String TAG = MyListActivityV2.class.getSimpleName();
    private static final boolean D = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_mylist);

        ButterKnife.bind(this);

        // getBaseFullView comes from the base activity; the top area is recoloured after
        // setContentView so the view exists.
        getBaseFullView().findViewById(R.id.activity_base_top_main).setBackgroundColor(getColorValue(R.color.v2_main_default_background));

        setToolbarTitle(getString(R.string.v2_menu_titlebar_mylist_activity));

        ((ImageView) getBaseFullView().findViewById(R.id.iv_basetoolbar_navi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.loge(new Exception(), "iv BackButton!!!!!! ");
                finish();
            }
        });

        ((TextView) getBaseFullView().findViewById(R.id.tv_basetoolbar_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.loge(new Exception(), "tv BackButton!!!!!! ");
                finish();
            }
        });

        ll_mylist_weight_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.loge(new Exception(), "ll_mylist_weight_select click !!!!!! ");
            }
        });
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Debug.loge(new Exception(), "click1!!!!!");
        }
    };

    /**
     * ContextCompat resolves the colour resource in a way that works on both older and newer
     * platform versions.
     */
    private int getColorValue(int key) {
        return ContextCompat.getColor(getBaseContext(), key);
    }

    private void startActivityDashboard(int requestCode) {
    }

    /**
     * Reads the gender currently held by BluetoothDataSingleton, without copying or caching it
     * here.
     */
    private GenderType getGenderType() {
        return BluetoothDataSingleton.getInstance().getmGender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
