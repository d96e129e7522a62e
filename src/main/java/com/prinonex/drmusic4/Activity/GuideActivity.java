/*
 * Shows a full-screen guide made of six swipeable pages, then opens the next screen when the user
 * taps skip. onCreate inflates one page per drawable in mBgList, with the text from the string
 * array at the same index, and adds each page to an AViewFlipper. Touch events go to a
 * GestureDetector whose fling handler moves the flipper forward or back. On skip, the
 * INTENT_PARAM_GENDER extra decides the next screen: "male" or "female" stores the gender in
 * BluetoothDataSingleton and opens ScanningActivity; a missing, empty or other value opens
 * SSelectActivity. Back presses are ignored.
 */
package com.prinonex.drmusic4.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.AViewFlipper;

public class GuideActivity extends AppCompatActivity  implements View.OnClickListener{

    private static final String TAG = GuideActivity.class.getSimpleName();
    private static final boolean D =  false;

    private GestureDetector detector;
    private AViewFlipper flipper;

    /**
     * Page backgrounds in display order. The string array R.array.guide is read with these same
     * indexes, so it needs at least six entries.
     */
    private int[] mBgList = new int[]{
            R.drawable.guide_01,
            R.drawable.guide_02,
            R.drawable.guide_03,
            R.drawable.guide_04,
            R.drawable.guide_05,
            R.drawable.guide_06
    };

    private String[] mGuideStr;

    /**
     * A missing extra is replaced with "" in onCreate, so showSSelectActivity can call length()
     * and equals() on it.
     */
    String param_gender =  "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before super.onCreate and setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mGuideStr = getResources().getStringArray(R.array.guide);
        flipper = (AViewFlipper) findViewById(R.id.viewFlipper);

        for(int i=0;i<mBgList.length;i++)
        {
            setFlipperImage(mBgList[i],mGuideStr[i], i);
        }

        CustomGestureDetector gestureListener = new CustomGestureDetector();
        this.detector = new GestureDetector(this, gestureListener);

        LinearLayout ll_guide_skip = (LinearLayout)findViewById(R.id.ll_guide_skip);
        ll_guide_skip.setOnClickListener(this);

        param_gender = getIntent().getStringExtra("INTENT_PARAM_GENDER");
        if(param_gender == null) {
            param_gender =  "";
        }

    }

    /**
     * Builds one page from the flippercontainer layout and appends it to the flipper, so the pages
     * keep loop order. Text on the first page (i == 0) is centred horizontally; text on the other
     * pages is left-aligned.
     */
    private void setFlipperImage(int res, String text, int i) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.flippercontainer, null);

        flipper.addView(v);
        ImageView guide = (ImageView)v.findViewById(R.id.guideView);
        TextView guideText = (TextView)v.findViewById(R.id.guideText);
        Drmusic4Application.getDrmusic4Application(getBaseContext()).setFontNanumSquareRToView(guideText);
        guideText.setText(text);
        if(i != 0) {
            guideText.setGravity(Gravity.LEFT);
        }
        else {
            guideText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        guide.setImageResource(res);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.ll_guide_skip) {

            showSSelectActivity();
        }
    }

    public void showSSelectActivity() {

        // An empty value sends the user to SSelectActivity to choose a gender there.
        if(param_gender.length() == 0) {
            startActivity(new Intent(GuideActivity.this, SSelectActivity.class));
            finish();
        }
        else {
            // MAN is only an initial value; a string other than "male" or "female" returns through
            // the else branch before it is stored.
            GenderType type = GenderType.MAN;
            if(param_gender.equals("male")) {
                type = GenderType.MAN;
            }
            else if(param_gender.equals("female")) {
                type = GenderType.WOMAN;
            }
            else {
                startActivity(new Intent(GuideActivity.this, SSelectActivity.class));
                finish();
                return;
            }

            BluetoothDataSingleton.getInstance().setmGender(type);
            Intent intent = new Intent(getBaseContext(), ScanningActivity.class);
            startActivity(intent);
            finish();
        }
    }

    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A swipe from right to left (start x greater than end x) shows the next page, and a
            // swipe from left to right shows the previous one. If both x values are equal, the
            // page does not change.
            if (e1.getX() > e2.getX()) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left));
                flipper.showNext();

            }
            if (e1.getX() < e2.getX()) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
                flipper.showPrevious();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // runOnUiThread runs the Runnable at once when called on the UI thread, which is where
        // onTouchEvent runs, so the detector sees the event before this method returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                detector.onTouchEvent(event);
            }
        });


        return super.onTouchEvent(event);
    }

    /**
     * Left empty, so the back key does nothing and the skip area is the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
