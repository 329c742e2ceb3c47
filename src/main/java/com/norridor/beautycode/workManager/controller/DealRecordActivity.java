/*
 * Shows a customer's trade records as tabs in a ViewPager, with one FragmentDealRecord per title
 * in CommonCode.tittleDeal. Each fragment gets its tab index and the customer ID from the
 * "CustomerId" extra, and the first tab is selected.
 */
package com.norridor.beautycode.workManager.controller;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.TabUtils.FragmentInfo;
import com.norridor.beautycode.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 顾客管理-交易记录
 */

@ContentView(R.layout.activity_order)
public class DealRecordActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Index of the tab selected when the pager is set up; it is never changed here, so the first
     * tab opens.
     */
    private int orderType = 0;
    private String customerId = "";

    @Override
    public void initView(String title) {
        super.initView("交易记录");
        customerId = getIntent().getStringExtra("CustomerId");

        InitViewPager();
    }

    /**
     * Builds the fragment list only once, so repeated calls return the same fragments instead of
     * adding duplicates.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleDeal.length; i++) {
                // The tab index i becomes the fragment's filter type, and each fragment receives
                // the same customer ID.
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleDeal[i], FragmentDealRecord.newInstance(i, customerId)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {

        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // Tabs take their titles from the pager adapter, so this must run after setAdapter.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        view_pager.setCurrentItem(orderType);
    }
}
