/*
 * Shows the full music list. Each time the view is created, a new adapter is built and stored in
 * G.fullMusicListAdapter. It is filled through CreateModeProgram, sample entries first and then
 * media entries, and attached to the lv_fulllist ListView.
 */
package com.prinonex.drmusic4.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.adpater.FullMusicListAdapter;
import com.prinonex.drmusic4.data.CreateModeProgram;
import com.prinonex.drmusic4.etc.G;

public class FullMusicListFragment extends Fragment {
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fullmusiclist_fragment, container, false);
        ButterKnife.bind(this, view);

        // Replacing the shared field means other code reading G.fullMusicListAdapter gets the
        // adapter of the most recently created view.
        G.fullMusicListAdapter = new FullMusicListAdapter(getActivity());
        CreateModeProgram.createSampleMediaList(getActivity(), G.fullMusicListAdapter);
        CreateModeProgram.createMediaList(getActivity(), G.fullMusicListAdapter);

        ListView fullmusicList = (ListView)view.findViewById(R.id.lv_fulllist);
        fullmusicList.setAdapter(G.fullMusicListAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
