/*
 * Wraps each screen's layout in a shared frame with a toolbar title. setContentView builds the
 * frame, nests the screen inside it and keeps the title view for the setters, so the setters work
 * only after setContentView. Permission answers are also passed on to the fragments.
 */
package com.prinonex.drmusic4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * v2 화면들의 기본: setContentView puts the screen's layout under the common toolbar of
 * v2_activity_base (fullView > activity_base_top_main > rl_basetoolbar, then ll_base_full_view).
 */
public class Ver2BaseActivity extends AppCompatActivity {

    private View baseFullView;
    private TextView tv_basetoolbar_title;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the frame's root keeps none of its own layout params.
        // super.setContentView(View) then sizes it to fill the window.
        baseFullView = LayoutInflater.from(this).inflate(R.layout.v2_activity_base, null);
        LinearLayout ll_base_full_view = (LinearLayout) baseFullView.findViewById(R.id.ll_base_full_view);
        // attachToRoot true adds the screen as the last child of ll_base_full_view, with
        // LinearLayout params.
        LayoutInflater.from(this).inflate(layoutResID, ll_base_full_view, true);
        tv_basetoolbar_title = (TextView) baseFullView.findViewById(R.id.tv_basetoolbar_title);
        Drmusic4Application.getDrmusic4Application(this).setFontNanumSquareBToView(tv_basetoolbar_title);
        super.setContentView(baseFullView);
    }

    /**
     * A fragment's SDK asks the activity for permissions (ICDeviceManager.requestBlePermission);
     * the fragments take the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only fragments of this activity's support manager get the call, not their child
        // fragments. Each one receives every request code, so each must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public View getBaseFullView() {
        return baseFullView;
    }

    /**
     * Both setters throw NullPointerException if called before setContentView, because the title
     * view is only found there.
     */
    public void setToolbarTitle(String title) {
        tv_basetoolbar_title.setText(title);
    }

    public void setToolbarTextId(@StringRes int textId) {
        tv_basetoolbar_title.setText(textId);
    }
}
