/*
 * Builds a popup that lists six fixed programs, reusing the device-scan layout with a retitled
 * toolbar, a list view and a cancel button. onCreateDialog binds the views and tints the cancel
 * button background. It then fills ProgramListAdapter with one ProgramItem per name, numbered from
 * 1, with all items sharing the same duration text. It returns an AlertDialog with a transparent
 * window that outside touches do not close, and onResume then sizes that window from fixed
 * dimension resources every time the dialog resumes.
 */
package com.prinonex.drmusic4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.adpater.ProgramListAdapter;
import com.prinonex.drmusic4.etc.Debug;

public class ProgramSelectDialogFragment extends DialogFragment {
    private static final String TAG = ProgramSelectDialogFragment.class.getSimpleName();
    private static final String ARG_DIALOG_MAIN_MSG = "dialog_main_msg";
    @BindView(R.id.ll_device_scan_cancel)LinearLayout ll_device_scan_cancel;
    @BindView(R.id.tv_popupCancel)TextView tv_popupCancel;


    @BindView(R.id.lv_ble)ListView lv_ble;
    /**
     * Each name becomes one list row, in this order.
     */
    String[] arrProgramName = {"근육강화 1","근육강화 2","지방연소 1","지방연소 2","뮤직싱크 근육 1","뮤직싱크 지방 2"};
    String[] arrProgramTime = {"1. 근육강화 1","2. 근육강화 2","3. 지방연소 1","4. 지방연소 2","5. 뮤직싱크 근육 1","6. 뮤직싱크 지방 2"};
    String programTime = "30분";


    private ProgramListAdapter mProgramListAdapter;

    public static ProgramSelectDialogFragment newInstance(String searchObject) {
        Bundle args = new Bundle();
        ProgramSelectDialogFragment fragment = new ProgramSelectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because AlertDialog.Builder.setView supplies the parent later.
        View view = inflater.inflate(R.layout.activity_device_scan, null);
        ButterKnife.bind(this, view);

        Toolbar toolbar = view.findViewById(R.id.basetoolbar);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("프로그램을 선택하세요.");
        Drmusic4Application.getDrmusic4Application(getActivity()).setFontNanumSquareRToView(tvToolbarTitle);
        Drmusic4Application.getDrmusic4Application(getActivity()).setFallingSkyFontToView(tv_popupCancel);

        // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are recolored, and
        // any other background type is left as inflated.
        Drawable background = ll_device_scan_cancel.getBackground();
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(getActivity(),R.color.colorPopupCancel));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(ContextCompat.getColor(getActivity(),R.color.colorPopupCancel));
        } else if (background instanceof ColorDrawable) {
            // alpha value may need to be set again after this call
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(ContextCompat.getColor(getActivity(),R.color.colorPopupCancel));
        }

        ll_device_scan_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        //리스트 관련 초기화
        mProgramListAdapter = new ProgramListAdapter(getActivity());
        lv_ble.setAdapter(mProgramListAdapter);

        // Numbers are 1-based, so the first name gets 1 and the sixth gets 6, while list positions
        // remain 0-based.
        for(int i = 0 ; i<arrProgramName.length;i++){
            mProgramListAdapter.addProgram(new ProgramItem(i+1,arrProgramName[i],programTime));
        }
        // The adapter is notified once, after all rows are added.
        mProgramListAdapter.notifyDataSetChanged();

        lv_ble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Debug.loge(new Exception(),"lv_ble.setOnItemClickListener count : "+mProgramListAdapter.getCount());
                // The position is 0-based, so tapping the first row passes "0" as the second
                // argument of the detail page, which it parses as the description index.
                if (mProgramListAdapter.getCount() > 0) {
                    final ProgramItem programItem = mProgramListAdapter.getItem(position);
                    Debug.loge(new Exception(),"position:"+position);
                    Debug.loge(new Exception(),"name :"+programItem.getProgramName());
                    Debug.loge(new Exception(),"time :"+programItem.getTime());
                    ProgramSelectDetailFragment.newInstance(programItem.getProgramName(), String.valueOf(position));


                }
            }
        });

        builder.setView(view);

        final Dialog dialog = builder.create();

        // The window background is transparent so that only the inflated layout's own background
        // is drawn around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it, which leaves the cancel button's dismiss as
        // the way provided here.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void dismissDialog(){
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the dialog window exists, so these fixed dimensions replace
        // the window's default size each time.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_height);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

}
