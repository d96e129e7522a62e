/*
 * Shows a dialog holding a two-page ViewPager, with the program list on page 0 and the program
 * detail page on page 1. onCreateDialog removes the title and requests a full-size window.
 * onCreateView inflates the pager layout and attaches an adapter built on the child fragment
 * manager. onResume then resizes the window to the fixed dialog dimension resources, which
 * override the earlier full-size request.
 */
package com.prinonex.drmusic4;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinonex.drmusic4.adpater.ProgramListAdapter;

public class ProgramSelectDialogFragmentDefault extends DialogFragment {
    private static final String TAG = ProgramSelectDialogFragmentDefault.class.getSimpleName();
    private static final String ARG_DIALOG_MAIN_MSG = "dialog_main_msg";

    ViewPager dialogfragmentviewPager;
    FirstLaunchFragmentsAdapter firstLaunchFragmentsAdapter;
    private ProgramListAdapter mProgramListAdapter;
    String[] arrProgramName = {"근육강화 1","근육강화 2","지방연소 1","지방연소 2","뮤직싱크 근육 1","뮤직싱크 지방 2"};
    String[] arrProgramTime = {"1. 근육강화 1","2. 근육강화 2","3. 지방연소 1","4. 지방연소 2","5. 뮤직싱크 근육 1","6. 뮤직싱크 지방 2"};
    String programTime = "30분";

    public static ProgramSelectDialogFragmentDefault newInstance(String searchObject) {
        Bundle args = new Bundle();
        ProgramSelectDialogFragmentDefault fragment = new ProgramSelectDialogFragmentDefault();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set, which is why it happens here
        // and not after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_viewpager, container);

        //좌우 스와이프를 할수있게끔 viewpager 설정
        firstLaunchFragmentsAdapter = new FirstLaunchFragmentsAdapter(getChildFragmentManager());
        dialogfragmentviewPager = (ViewPager) view.findViewById(R.id.dialogfragmentviewPager);
        dialogfragmentviewPager.setAdapter(firstLaunchFragmentsAdapter);

        return view;
    }

    //ViewPager에서 사용할 Fragment객체 리턴
    private class FirstLaunchFragmentsAdapter extends FragmentPagerAdapter {
        public FirstLaunchFragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the list and the detail page. The default case is not
            // reached while getCount returns 2.
            switch (position) {
                case 0:
                    return ProgramSelectFragment.newInstance("", "");
                case 1:
                    return ProgramSelectDetailFragment.newInstance("", "");
                default:
                    return ProgramSelectFragment.newInstance("", "");
            }

        }

        @Override
        public int getCount() {
            // This count must match the cases handled in getItem, and adding a page means
            // extending both places.
            return 2;
        } //페이지 수 2개
    }//private class FirstLaunchFragmentsAdapter extends FragmentPagerAdapter {

    private void dismissDialog(){
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateDialog, so this fixed size replaces the MATCH_PARENT layout set
        // there.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_height);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

}
