/*
 * Opens a portrait-only screen that shows ProgramSelectFragment in its program_content container
 * and records which activity launched it. Fragments can read that name back through
 * getParentActivity. Touches outside the window do not close it. When it is destroyed, it sets
 * G.SHOW_SCANACTIVITY to false.
 */
package com.prinonex.drmusic4.Activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.prinonex.drmusic4.ProgramSelectDetailFragment;
import com.prinonex.drmusic4.ProgramSelectFragment;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.etc.G;

public class ProgramSelectActivity extends FragmentActivity implements ProgramSelectFragment.OnFragmentInteractionListener, ProgramSelectDetailFragment.OnFragmentInteractionListener{

    private static final boolean D = false;
    private static final String TAG = ProgramSelectActivity.class.getSimpleName();

    private String parentActivity = "";
    /**
     * Holds the INTENT_PARENT_ACTIVITY extra from onCreate; it is null if the launching intent did
     * not include that extra.
     */
    public String getParentActivity(){return parentActivity;}






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the orientation request is ignored, so the screen still opens.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_program_select);
        ButterKnife.bind(this);


        // 어떤 Activity에서 왔는지 인셀트 옵션값 가져옴.

        parentActivity = getIntent().getStringExtra("INTENT_PARENT_ACTIVITY");





        // Keeps the activity open when the user taps outside it, as happens when it is shown as a
        // dialog.
        setFinishOnTouchOutside(false);


        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Added only in onCreate, with both arguments empty; it is not guarded against a saved
        // state, so a recreated activity adds another instance.
        transaction.add(R.id.program_content, ProgramSelectFragment.newInstance("", ""));

        transaction.commit();


    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, including when the activity is recreated.
        G.SHOW_SCANACTIVITY = false;
    }



    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
