/*
 * Shows a full-screen, translucent, title-less popup with one message and either one or two
 * buttons. The constructor only stores the message, the click listeners and a selectView. onCreate
 * builds everything else: it binds the views, picks the two-button row when a right listener
 * exists and the one-button row otherwise, applies fonts from the application object, recolours
 * the button backgrounds and attaches the listeners. The dialog sets no dismiss action of its own
 * on these clicks, so closing it is left to the listeners, which can read selectView back through
 * getSelectView.
 */
package com.prinonex.drmusic4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.etc.Debug;

public class CustomAlertDialog extends Dialog{

    private String msg = "";
    private String parentActivityName = "";
    private ProgressBar progressBar;

    private View selectView = null;

    public String getMsg() {
        return msg;
    }

    /**
     * mLeftOnClickListener drives the confirm button in both layouts. A non-null
     * mRightOnClickListener is what switches onCreate to the two-button layout, where it drives
     * the cancel button.
     */
    public CustomAlertDialog(Context context, String parentActivityName, String msg, View selectView, View.OnClickListener mLeftOnClickListener, View.OnClickListener mRightOnClickListener) {
        // The platform theme gives a translucent window with no title bar, so dialog_layout
        // supplies everything visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.parentActivityName = parentActivityName;
        // Logs the caller's name; nothing else in this class reads the field afterwards.
        Debug.loge(new Exception(), "parentActivityName : " + parentActivityName);

        this.mLeftOnClickListener = mLeftOnClickListener;
        this.mRightOnClickListener = mRightOnClickListener;
        this.msg = msg;
        // Kept only so a listener can fetch it through getSelectView; the dialog neither displays
        // nor changes it.
        this.selectView = selectView;
    }

    public View getSelectView() {
        return selectView;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both are read only inside onCreate. Changing them after onCreate has run does not rewire the
     * buttons or switch the layout.
     */
    View.OnClickListener mLeftOnClickListener;
    View.OnClickListener mRightOnClickListener;

    TextView tv_fragtest1;


    /**
     * ButterKnife fills these in onCreate; InitialBindingVariables then assigns the same views
     * again through findViewById.
     */
    @BindView(R.id.tv_dialog_msg) TextView tv_dialog_msg;

    @BindView(R.id.ll_dialog_sub_2) LinearLayout ll_dialog_sub_2;
    @BindView(R.id.tv_dialog_ok_2) TextView tv_dialog_ok_2;
    @BindView(R.id.tv_dialog_cancel_2) TextView tv_dialog_cancel_2;
    @BindView(R.id.ll_dialog_ok_2) LinearLayout ll_dialog_ok_2;
    @BindView(R.id.ll_dialog_cancel_2) LinearLayout ll_dialog_cancel_2;

    @BindView(R.id.ll_dialog_sub_1) LinearLayout ll_dialog_sub_1;
    @BindView(R.id.tv_dialog_ok_1) TextView tv_dialog_ok_1;
    @BindView(R.id.ll_dialog_ok_1) LinearLayout ll_dialog_ok_1;

    private String mParam1;
    private String mParam2;

    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.loge(new Exception(), "onCreate11");
        setContentView(R.layout.dialog_layout);
        // Must follow setContentView, because the ids are looked up in the inflated layout.
        ButterKnife.bind(this);
        InitialBindingVariables();

        Drawable drawable = null;
        Drawable drawable2 = null;

        // Starts as the single confirm button's background, and the two-button branch overrides
        // it. So drawable always belongs to the visible confirm button, and drawable2 stays null
        // in the one-button case.
        drawable = ll_dialog_ok_1.getBackground();

        // Two-button layout when a right listener is given, otherwise single button
        if (mRightOnClickListener != null) {
            ll_dialog_sub_2.setVisibility(View.VISIBLE);
            ll_dialog_sub_1.setVisibility(View.GONE);

            drawable = ll_dialog_ok_2.getBackground();
            drawable2 = ll_dialog_cancel_2.getBackground();
        }
        else {
            ll_dialog_sub_1.setVisibility(View.VISIBLE);
            ll_dialog_sub_2.setVisibility(View.GONE);
        }

        // Both font calls cast the application context to Drmusic4Application. The labels of both
        // rows are styled, whichever row is visible.
        Drmusic4Application.getDrmusic4Application(getContext()).setFontNanumSquareRToView(tv_dialog_msg);
        Drmusic4Application.getDrmusic4Application(getContext()).setFallingSkyFontToView(tv_dialog_ok_1, tv_dialog_cancel_2, tv_dialog_ok_2);

        tv_dialog_msg.setText(msg);


        // Recolours the background according to its concrete drawable type; a background of any
        // other type keeps its colour. The confirm and cancel buttons both get colorPopupCancel.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
        }
        // Only the two-button branch sets drawable2, so this block runs only when the cancel
        // button is shown.
        if (drawable2 != null) {
            if (drawable2 instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable2).getPaint().setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
            } else if (drawable2 instanceof GradientDrawable) {
                ((GradientDrawable) drawable2).setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
            } else if (drawable2 instanceof ColorDrawable) {
                ((ColorDrawable) drawable2).setColor(ContextCompat.getColor(getContext(), R.color.colorPopupCancel));
            }
        }

        // Repeats the listener test from above so each listener lands on a button in the visible
        // row. In the one-button layout, mRightOnClickListener is null and nothing is attached for
        // it.
        if(mRightOnClickListener != null){
            ll_dialog_cancel_2.setOnClickListener(mRightOnClickListener);
            ll_dialog_ok_2.setOnClickListener(mLeftOnClickListener);
        }
        else{
            ll_dialog_ok_1.setOnClickListener(mLeftOnClickListener);
        }

        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Gravity.RIGHT);
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(lp);
    }

    /**
     * Assigns every bound field again by id after ButterKnife.bind. Each field ends up holding the
     * same view from the current layout either way.
     */
    private void InitialBindingVariables() {
        tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);

        ll_dialog_sub_2 = (LinearLayout) findViewById(R.id.ll_dialog_sub_2);
        tv_dialog_ok_2 = (TextView) findViewById(R.id.tv_dialog_ok_2);
        tv_dialog_cancel_2 = (TextView) findViewById(R.id.tv_dialog_cancel_2);
        ll_dialog_ok_2 = (LinearLayout) findViewById(R.id.ll_dialog_ok_2);
        ll_dialog_cancel_2 = (LinearLayout) findViewById(R.id.ll_dialog_cancel_2);

        ll_dialog_sub_1 = (LinearLayout) findViewById(R.id.ll_dialog_sub_1);
        tv_dialog_ok_1 = (TextView) findViewById(R.id.tv_dialog_ok_1);
        ll_dialog_ok_1 = (LinearLayout) findViewById(R.id.ll_dialog_ok_1);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private OnFragmentInteractionListener mListener;

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

}
