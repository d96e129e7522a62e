package com.prinonex.drmusic4;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prinonex.drmusic4.adpater.ProgramListAdapter;
import com.prinonex.drmusic4.data.GenderType;

/**
 * Program list of ProgramSelectActivity (names by gender). A tap on a row puts
 * ProgramSelectDetailFragment for that program (its list position is the program id) in
 * R.id.program_content.
 */
public class ProgramSelectFragment extends Fragment {

    private ProgramListAdapter mProgramListAdapter;

    public ProgramSelectFragment() {
        // Required empty public constructor
    }

    public static ProgramSelectFragment newInstance(String param1, String param2) {
        return new ProgramSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_program_select, container, false);

        // Same rule as the detail page: any gender other than MAN gets the woman names.
        String[] arrProgramName = getResources().getStringArray(
                BluetoothDataSingleton.getInstance().getmGender() == GenderType.MAN ? R.array.program_name_man : R.array.program_name_woman);

        mProgramListAdapter = new ProgramListAdapter(getActivity(), onClickListener);
        for (int i = 0; i < arrProgramName.length; i++) {
            mProgramListAdapter.addProgram(new ProgramItem(i + 1, arrProgramName[i], getString(R.string.program_time)));
        }
        ListView lv_program = (ListView) rootView.findViewById(R.id.lv_program);
        lv_program.setAdapter(mProgramListAdapter);

        return rootView;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row layouts carry the position; the time text sits in one and has none.
            View row = view.getTag() != null ? view : (View) view.getParent();
            int position = (Integer) row.getTag();
            ProgramItem programItem = mProgramListAdapter.getItem(position);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.program_content,
                    ProgramSelectDetailFragment.newInstance(programItem.getProgramName(), String.valueOf(position))).commit();
        }
    };

    /**
     * Implemented by the activities that host this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
