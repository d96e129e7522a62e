/*
 * Shows the detail page for one chosen program, with the title taken from the first argument and
 * the description taken from a gender-specific string array indexed by the second argument.
 * newInstance stores both arguments in a Bundle, onCreate copies them into fields, and
 * onCreateView reads those fields, so it depends on onCreate having run first. The start button
 * either opens the dashboard with the program id or returns that id as a result, and then finishes
 * the hosting activity. The cancel button swaps this page back to the program list in the same
 * container. The host must implement OnFragmentInteractionListener, which is checked on attach.
 */
package com.prinonex.drmusic4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.v2.DashBoardActivityV2;
import com.prinonex.drmusic4.Activity.MainActivity;
import com.prinonex.drmusic4.Activity.ProgramSelectActivity;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.etc.Debug;

public class ProgramSelectDetailFragment extends Fragment {

    private static final String TAG = ProgramSelectDetailFragment.class.getSimpleName();
    private static final boolean D = false;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and stay null until that call.
     */
    @BindView(R.id.tv_program_detail_titlebar)TextView tv_program_detail_titlebar;
    @BindView(R.id.rl_detail_time_display)RelativeLayout rl_detail_time_display;
    @BindView(R.id.view_circle_1)View view_circle_1;
    @BindView(R.id.tv_program_detail_time)TextView tv_program_detail_time;
    @BindView(R.id.tv_program_detail_time_value)TextView tv_program_detail_time_value;
    @BindView(R.id.ll_program_start)LinearLayout ll_program_start;
    @BindView(R.id.tv_program_start)TextView tv_program_start;
    @BindView(R.id.ll_program_cancel)LinearLayout ll_program_cancel;
    @BindView(R.id.tv_program_cancel)TextView tv_program_cancel;
    @BindView(R.id.view_program_detail_centerline)View view_program_detail_centerline;
    @BindView(R.id.tv_program_detail_text_content)TextView tv_program_detail_text_content;
    @BindView(R.id.tv_circle_text_1)TextView tv_circle_text_1;
    @BindView(R.id.tv_circle_text_2)TextView tv_circle_text_2;
    @BindView(R.id.tv_circle_text_3)TextView tv_circle_text_3;
    @BindView(R.id.tv_circle_text_4)TextView tv_circle_text_4;
    @BindView(R.id.tv_circle_text_5)TextView tv_circle_text_5;
    @BindView(R.id.tv_circle_text_6)TextView tv_circle_text_6;
    @BindView(R.id.tv_circle_text_7)TextView tv_circle_text_7;

    int[] program1time = {1,4,5,5,5,5,4,1};

    int centerlineWidth;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework re-creates fragments through this constructor, so all inputs must travel in
     * the arguments Bundle rather than constructor parameters.
     */
    public ProgramSelectDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProgramSelectDetailFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ProgramSelectDetailFragment newInstance(String param1, String param2) {
        // The arguments survive fragment re-creation, because the framework restores the Bundle
        // and onCreate reads it again.
        ProgramSelectDetailFragment fragment = new ProgramSelectDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.loge(new Exception(),"onCreate22");
        // Arguments are null when the fragment is built with the bare constructor, and then both
        // parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            Debug.loge(new Exception(),"mParam1 : "+mParam1);
            Debug.loge(new Exception(),"mParam2 : "+mParam2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.loge(new Exception(),"onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_program_select_detail, container, false);
        // Binding must come before the font and text calls below, or the @BindView fields would
        // still be null.
        ButterKnife.bind(this, rootView);

        Drmusic4Application.getDrmusic4Application(getContext()).setFallingSkyFontToView(tv_program_detail_titlebar
                ,tv_program_detail_time,tv_program_detail_time_value,tv_program_start,tv_program_cancel);

        Drmusic4Application.getDrmusic4Application(getContext()).setFontNanumSquareRToView(tv_program_detail_text_content
                ,tv_circle_text_1,tv_circle_text_2,tv_circle_text_3,tv_circle_text_4,tv_circle_text_5,tv_circle_text_6,tv_circle_text_7);

        Debug.loge(new Exception(),"111111 ");

        Log.e("BJH","!@!@!@ select get gender : "+ BluetoothDataSingleton.getInstance().getmGender());
        // Only GenderType.MAN selects the man array, and every other value, including null,
        // selects the woman array. The index is mParam2 parsed as a decimal, so "2" shows the
        // third entry. Text that is not numeric or is out of range throws.
        if(BluetoothDataSingleton.getInstance().getmGender() == GenderType.MAN){
            tv_program_detail_text_content.setText(getResources().getStringArray(R.array.program_description_man)[Integer.parseInt(mParam2)]);
        }else{
            tv_program_detail_text_content.setText(getResources().getStringArray(R.array.program_description_woman)[Integer.parseInt(mParam2)]);
        }

        tv_program_detail_titlebar.setText(mParam1);

        ll_program_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.loge(new Exception(),"ll_program_start Start");
                    // The cast requires the host to be ProgramSelectActivity, and the branch
                    // compares that activity's stored parent name with MainActivity's simple class
                    // name.
                    if (((ProgramSelectActivity) getActivity()).getParentActivity().equals(MainActivity.class.getSimpleName())){//분기처리
                        Debug.loge(new Exception(),"ll_program_start Start 1111");
                        Intent intent = new Intent(getActivity(), DashBoardActivityV2.class);
                        intent.putExtra("KEY_PROGRAM_ID",mParam2);
                        startActivity(intent);
                    } else {
                        Debug.loge(new Exception(),"ll_program_start Start 2222");
                        Intent intent = new Intent();
                        intent.putExtra("KEY_PROGRAM_ID",mParam2);
                        // Result code 211 plus the KEY_PROGRAM_ID extra go back to whichever
                        // activity started the host for a result.
                        getActivity().setResult(211, intent);
                    }
                Debug.loge(new Exception(),"ll_program_start Start 3333");
                // finish runs in both branches, so the host closes even after it launches the
                // dashboard.
                getActivity().finish();
            }
        });

        ll_program_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace removes this page from program_content and shows a fresh list with empty
                // arguments. No back-stack entry is added, so pressing back does not return here.
                ProgramSelectDetailFragment.this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.program_content, ProgramSelectFragment.newInstance("", "")).commit();
            }
        });

        Debug.loge(new Exception(),"22222");

        return rootView;
    }

    /**
     * Converts density-independent pixels to pixels and rounds to the nearest integer, e.g. 11 dp
     * at density 1.5 gives 16.5 + 0.5 = 17.0, which is 17 px.
     */
    public int getDptoPixel(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // The call is forwarded only while attached, because onDetach clears the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails immediately with a RuntimeException
        // instead of failing later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the fragment no longer holds the detached host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
