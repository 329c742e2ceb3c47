/*
 * Supplies the tab labels, icons and fragment classes as three parallel arrays that MainActivity
 * reads by index. Each call returns a new array.
 */
package com.norridor.beautycode.mainManager.controller;

import com.norridor.beautycode.R;
import com.norridor.beautycode.mainManager.fragment.HomeFragment;
import com.norridor.beautycode.mainManager.fragment.MineFragment;
import com.norridor.beautycode.mainManager.fragment.SummaryFragment;
import com.norridor.beautycode.mainManager.fragment.WorkFragment;

public class MainTabBarController {

    //标签
    public static String[] getTabText() {
        return new String[]{"首页", "工作台", "数据", "我的"};
    }

    //图标
    public static int[] getTabImg() {
        return new int[]{R.drawable.tabbar_home, R.drawable.tabbar_work,
                R.drawable.tabbar_data, R.drawable.tabbar_mine};
    }

    //主页面
    public static Class[] getFragments() {
        // The tab host creates these classes itself, so each one needs a constructor it can call
        // with no arguments.
        return new Class[]{
                HomeFragment.class, WorkFragment.class,
                SummaryFragment.class, MineFragment.class};
    }

}
