/*
 * Lists the songs held in the shared G.selectedMusicListAdapter and, on a tap, makes the host
 * DashBoardActivityV2 play from that row. The click sets the host's mediaPosition to the tapped
 * position, then calls choiceNextPlaySong and doOperation in that order. The host activity must be
 * a DashBoardActivityV2, or the casts throw.
 */
package com.prinonex.drmusic4.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.adpater.MusicListAdapter;
import com.prinonex.drmusic4.etc.G;

public class SelectedMusicListFragment extends Fragment {

    private MusicListAdapter mMusicListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.selectmusiclist_fragment, container, false);

        ButterKnife.bind(this, view);
        ListView lv_selectlist = (ListView)view.findViewById(R.id.lv_selectlist);
        // Uses the static adapter instead of creating one, so this list shows the same data as
        // every other user of G.selectedMusicListAdapter.
        lv_selectlist.setAdapter(G.selectedMusicListAdapter);

        lv_selectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DashBoardActivityV2) getActivity()).mediaPosition = position;
                ((DashBoardActivityV2) getActivity()).choiceNextPlaySong();
                ((DashBoardActivityV2) getActivity()).doOperation();
            }

        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
