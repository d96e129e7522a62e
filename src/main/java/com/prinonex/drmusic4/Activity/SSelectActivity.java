/*
 * Lets the user pick a gender by tapping one of two images, saves the choice in the shared
 * BluetoothDataSingleton, then closes. onCreate reads which screen launched it, sets a font on the
 * continue text and connects both images to one click listener. Each tap first swaps the two
 * images to show which one is chosen and tints the continue bar. It then stores the tapped view id
 * in selectGenderId and calls selectedProcess, which maps that id to a GenderType, saves it and
 * finishes, setting result 212 only when MainActivity launched the screen.
 */
package com.prinonex.drmusic4.Activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.Debug;

public class SSelectActivity extends AppCompatActivity {

    @BindView(R.id.iv_female) ImageView iv_female;
    @BindView(R.id.iv_male)   ImageView iv_male;
    @BindView(R.id.tv_sselect_continue) TextView tv_sselect_continue;
    @BindView(R.id.ll_sselect_continue) LinearLayout ll_sselect_continue;


    /**
     * Holds the view id of the tapped image; 0 means nothing has been chosen, and selectedProcess
     * treats that as no selection.
     */
    int selectGenderId = 0;
    /**
     * Logging lines guarded by this flag run only when it is true, and it starts false.
     */
    private boolean D = false;
    private String parentActivity = "";

    public String getParentActivity() {
        return parentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sselect2);
        ButterKnife.bind(this);

        // An absent extra becomes "", so the equals check in selectedProcess is never called on
        // null.
        parentActivity = getIntent().getStringExtra("INTENT_PARENT_ACTIVITY");
        if(parentActivity == null)
            parentActivity = "";

        if(D) Debug.loge (new Exception(), "parentActivity : "+ parentActivity );

        Drmusic4Application.getDrmusic4Application(this).setFallingSkyFontToView(tv_sselect_continue);

        // Gives the shared singleton a context before any gender can be stored in it.
        BluetoothDataSingleton.getInstance().setContext(getBaseContext());

        iv_female.setOnClickListener(selectClickLisetener);
        iv_male.setOnClickListener(selectClickLisetener);
    }

    View.OnClickListener selectClickLisetener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The image swap and tint happen first; the gender is saved and the screen closed only
            // afterwards, in selectedProcess.
            selectImage(v.getId());
            switch (v.getId()){
                case R.id.iv_female:
                    if(D)  Log.e("BJH", "female");
                    selectGenderId = R.id.iv_female;
                    break;

                case R.id.iv_male:
                    if(D) Log.e("BJH", "male");
                    selectGenderId = R.id.iv_male;
                    break;
            }

            selectedProcess();
        }
    };

    void selectedProcess(){
        if(selectGenderId != 0){

            // MAN is the fallback, so a nonzero id that matches neither image is saved as MAN.
            GenderType genderType = GenderType.MAN;
            switch (selectGenderId){
                case R.id.iv_female:
                    if(D) Log.e("BJH", "onclick female");
                    genderType = GenderType.WOMAN;
                    break;

                case R.id.iv_male:
                    if(D) Log.e("BJH", "onclick male");
                    genderType = GenderType.MAN;
                    break;
            }
            if(D) Log.e("BJH", "select gender : " + genderType);
            BluetoothDataSingleton.getInstance().setmGender(genderType);

            if(D) Log.e("BJH", "select get gender : " + BluetoothDataSingleton.getInstance().getmGender());

            // Result 212 is set only when MainActivity is the recorded parent; any other caller,
            // including one that sent no extra, gets the default result when the screen finishes.
            if(parentActivity.equals( MainActivity.class.getSimpleName()))
                setResult(212);
            finish();

        } else {
            showToast(R.string.common_choice_sselect);
        }
    }

    /**
     * Any id other than the female image highlights the male image, so the two images always end
     * in opposite states.
     */
    void selectImage(int id){
        if(id == R.id.iv_female){
            iv_female.setImageResource(R.mipmap.selchoicefemale);
            iv_male.setImageResource(R.mipmap.bgchoicemale);
        } else {
            iv_male.setImageResource(R.mipmap.selchoicemale);
            iv_female.setImageResource(R.mipmap.bgchoicefemale);
        }

       // Tints the continue bar to colorPopupCancel using the colour setter that matches the
       // background's drawable type; a background of any other type keeps its colour.
       Drawable bg = ll_sselect_continue.getBackground();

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
    public void onBackPressed() {

        // Sends the task to the back, finishes, then kills this process, so Back on this screen
        // ends the app instead of returning to another screen.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showToast(int StringId){
        Toast.makeText(getBaseContext(), getString(StringId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
       Log.e("SSelectactivity", "ondestory");
    }
}
