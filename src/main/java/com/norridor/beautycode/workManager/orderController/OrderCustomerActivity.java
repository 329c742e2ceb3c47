/*
 * Hosts a tabbed pager of one customer's service records, with one FragmentOrderList per title in
 * CommonCode.tittleOrderCustomer, all filtered by the CustomerId extra. Tab i filters on status i
 * + 1, so there is no all-status tab. The TypeFrom extra picks the tab shown first.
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
 * Describe：服务记录页
 */

@ContentView(R.layout.activity_order)
public class OrderCustomerActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    private int orderType = 0;
    /**
     * Replaced by the CustomerId extra, which getStringExtra returns as null when it is absent;
     * that value is then passed to every fragment.
     */
    private String customerId = "";

    @Override
    public void initView(String tittle) {
        super.initView("服务记录");

        orderType = getIntent().getIntExtra("TypeFrom", 0);
        customerId = getIntent().getStringExtra("CustomerId");

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleOrderCustomer.length; i++) {
                // Status i + 1 skips 0, which FragmentOrderList treats as all statuses, so tab 0
                // lists status 1 orders.
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleOrderCustomer[i], FragmentOrderList.newInstance(i+1, customerId)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);//MODE_FIXED,MODE_SCROLLABLE
        // TypeFrom is a tab index here, not a status: 0 selects the status 1 tab.
        view_pager.setCurrentItem(orderType);
    }
}
