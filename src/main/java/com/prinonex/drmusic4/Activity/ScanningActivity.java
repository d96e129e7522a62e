/*
 * Plays a full-screen frame animation and closes itself when the animation nears its end or when
 * the user taps skip. onCreate binds the views, connects the skip bar and tints its background.
 * onResume gets a FasterAnimationsContainer for the image view, loads the 23 frames at 50 ms each,
 * starts it and sets isSplash. A frame-change listener stops the animation and finishes the
 * activity 100 ms after the index reaches the second-to-last frame, and the skip bar does the same
 * after 50 ms. onDestroy stops the container if one was ever created.
 */
package com.prinonex.drmusic4.Activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.FasterAnimationsContainer;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.etc.Debug;

public class ScanningActivity extends AppCompatActivity {
    /**
     * Delay per frame in milliseconds, passed to addAllFrames; 23 frames at 50 ms give a run of
     * about 1.15 seconds.
     */
    private static final int ANIMATION_INTERVAL = 50;
    /**
     * Frames play in array order, and the end check in onResume uses this array's length, so
     * adding or removing frames moves the finish point too.
     */
    private static final int[] IMAGE_RESOURCES = new int[] { R.drawable.opening_ani_new_layer01, R.drawable.opening_ani_new_layer02,
            R.drawable.opening_ani_new_layer03, R.drawable.opening_ani_new_layer04, R.drawable.opening_ani_new_layer05,
            R.drawable.opening_ani_new_layer06, R.drawable.opening_ani_new_layer07, R.drawable.opening_ani_new_layer08,
            R.drawable.opening_ani_new_layer09,  R.drawable.opening_ani_new_layer10, R.drawable.opening_ani_new_layer11, R.drawable.opening_ani_new_layer12,
            R.drawable.opening_ani_new_layer13, R.drawable.opening_ani_new_layer14, R.drawable.opening_ani_new_layer15,  R.drawable.opening_ani_new_layer16,
            R.drawable.opening_ani_new_layer17,  R.drawable.opening_ani_new_layer18,  R.drawable.opening_ani_new_layer19,R.drawable.opening_ani_new_layer20
            ,R.drawable.opening_ani_new_layer21 ,R.drawable.opening_ani_new_layer22 ,R.drawable.opening_ani_new_layer23};

    @BindView (R.id.iv_splash) ImageView iv_splash;
    @BindView    (R.id.ll_scanning_skip) LinearLayout ll_scanning_skip;


    FasterAnimationsContainer mFasterAnimationsContainer;
    /**
     * Set true in onResume once the animation has started; until then the skip bar ignores taps.
     */
    boolean isSplash = false;
    boolean D = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(D) Debug.loge (new Exception(), "onCreate");

        setContentView(R.layout.activity_scanning);
        ButterKnife.bind(this);

        // FIT_XY stretches each frame to fill the view whatever its aspect ratio.
        iv_splash.setScaleType(ImageView.ScaleType.FIT_XY);

        ll_scanning_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together these checks keep a tap that arrives before onResume from using a
                // container that has not been created yet.
                if(isSplash){
                    if(mFasterAnimationsContainer != null) {
                        // The animation stops at once, and the activity finishes 50 ms later on
                        // the main thread.
                        mFasterAnimationsContainer.stop();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();

                            }
                        },50);
                    }
                }
            }
        });

        // Tints the skip bar to colorPopupCancel using the colour setter that matches its drawable
        // type; any other drawable type is left as it is.
        Drawable bg = ll_scanning_skip.getBackground();

        if (bg instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) bg;
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
        } else if (bg instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) bg;
            gradientDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
        } else if (bg instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) bg;
            colorDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPopupCancel));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(D) Debug.loge (new Exception(), "onResume");

        // onResume already runs on the UI thread, so this Runnable executes immediately. Each
        // resume sets the container up afresh on this screen's view and frames.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(iv_splash);
                mFasterAnimationsContainer.addAllFrames(IMAGE_RESOURCES, ANIMATION_INTERVAL);
                mFasterAnimationsContainer.start();
                isSplash = true;

                // The listener is attached after start() on the same container instance that the
                // skip bar and onDestroy use.
                mFasterAnimationsContainer.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {
                    @Override
                    public void onAnimationFrameChanged(int index) {
                        // 애니메이션이 다끝났으면!!
                        if(index >= IMAGE_RESOURCES.length - 2) {
                            // With 23 frames the test is index >= 21, so it fires at index 21 or
                            // 22, one short of the last index; it then stops the animation and
                            // finishes after 100 ms.
                            mFasterAnimationsContainer.stop();
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },100);
                        }
                    }
                });

            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity that is destroyed before onResume has created the
        // container.
        if(mFasterAnimationsContainer != null)
            mFasterAnimationsContainer.stop();
    }
}
