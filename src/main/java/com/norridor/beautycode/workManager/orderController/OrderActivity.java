/*
 * Hosts a tabbed pager of appointment order lists, with one FragmentOrderList per title in
 * CommonCode.tittleOrder. Each tab's index becomes its status filter, so tab 0 lists all statuses,
 * and no customer filter is set. The TypeFrom extra picks the tab shown first and defaults to 0.
 */
package com.norridor.beautycode.workManager.orderController;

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
 * Describe：预约订单页
 */

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    private int orderType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("预约订单");

        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // Fragments are built only while the list is empty, so repeated calls return the same
        // instances instead of adding duplicate tabs.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleOrder[i], FragmentOrderList.newInstance(i, "")));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);//MODE_FIXED,MODE_SCROLLABLE
        // TypeFrom is used directly as a tab index, which here equals the status filter; for
        // example, 2 opens the tab filtered on status 2.
        view_pager.setCurrentItem(orderType);
    }
}
