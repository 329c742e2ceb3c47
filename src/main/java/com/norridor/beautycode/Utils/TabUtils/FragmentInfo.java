package com.norridor.beautycode.Utils.TabUtils;

import androidx.fragment.app.Fragment;

/**
 * One page of a tab bar: its title and its fragment.
 */
public class FragmentInfo {

    public String title;
    public Fragment fragment;

    /**
     * Both are stored as given; nothing is checked or copied.
     */
    public FragmentInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
