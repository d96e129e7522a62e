package com.prinonex.drmusic4.v2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 대시보드 음악 목록 탭의 페이지: 0 = 선택한 곡(SelectedMusicListFragment), 1 = 전체 곡(FullMusicListFragment).
 * The page count is the tab count of the TabLayout.
 */
public class MusicListPagerAdapter extends FragmentStatePagerAdapter {
    private final int mNumOfTabs;

    public MusicListPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SelectedMusicListFragment();
        }
        return new FullMusicListFragment();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
