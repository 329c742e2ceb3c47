/*
 * Feeds a ViewPager from one list of FragmentInfo entries: the page count, the fragment at each
 * position and that tab's title all come from the same list, so list index i is page i and tab i.
 */
package com.norridor.beautycode.Utils.TabUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over FragmentInfo pages; the page titles are what the tab layout shows.
 */
public class TablayoutAdapter extends FragmentPagerAdapter {

    private List<FragmentInfo> fragmentInfos;

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfos) {
        super(fm);
        this.fragmentInfos = fragmentInfos;
    }

    @Override
    public Fragment getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0..size-1, so the list
        // must not shrink while the pager still shows it.
        return fragmentInfos.get(position).fragment;
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos.get(position).title;
    }
}
