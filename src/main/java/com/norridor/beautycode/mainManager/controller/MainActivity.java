/*
 * Hosts the main screen as a four-tab FragmentTabHost built from the parallel arrays of
 * MainTabBarController. initView installs MultiDex and sets up Bugly, then builds the tabs, starts
 * the background login service, registers a message handler with MlmmApp and asks Bugly Beta to
 * check for an upgrade. onDestroy cancels the login service that initView started. Back has to be
 * pressed twice within two seconds to close the screen.
 */
package com.norridor.beautycode.mainManager.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.multidex.MultiDex;

import com.tencent.bugly.beta.Beta;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.Service.ServiceUtil;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.mainManager.fragment.SummaryFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private OrderReceiveHandler myOrderHandler = null;
    private long startTime = 0L;
    private TabHost.TabSpec tabSpec;

    /**
     * Registered with MlmmApp in appHandlerSet(), so messages sent there reach this activity's
     * handler.
     */
    public class OrderReceiveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // For message code 290 the payload is cast to a String, so senders of that code must
            // put a String in obj.
            if (msg.what == 290) {
                String jid = (String) msg.obj;
            }
        }
    }

    public void appHandlerSet() {
        // A new handler is created on each initView call and replaces whatever MlmmApp held
        // before.
        myOrderHandler = new OrderReceiveHandler();
        MlmmApp.getInstance().setOrderHandler(myOrderHandler);
    }

    @Override
    public void initView(String tittle) {
        super.initView("");

        // Setup runs in order: MultiDex and Bugly first, then the layout and tabs, then the
        // service and handler, then the upgrade check.
        MultiDex.install(this);
        MlmmApp.getInstance().initBugly();

        initLayout();

        startLoginService();

        appHandlerSet();

        Beta.checkUpgrade(false, false);
    }

    private void initLayout() {
        FragmentTabHost mFragmentTabHost = findViewById(R.id.tabhost);
        // Fragments for the tabs are placed in the view with id contentLayout.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        String[] tabs = MainTabBarController.getTabText();

        for (int i = 0; i < tabs.length; i++) {
            // The tab id is the label text itself, which lets onTabChanged match on "数据" and lets
            // that label serve as the fragment tag.
            tabSpec = mFragmentTabHost.newTabSpec(tabs[i]).setIndicator(getTabView(i));
            // Labels, icons and fragment classes are picked by the same index i, so the three
            // arrays must stay in the same order.
            mFragmentTabHost.addTab(tabSpec, MainTabBarController.getFragments()[i], null);
            mFragmentTabHost.setTag(i);

            mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Only the data tab has extra handling; other tabs just switch.
                    switch (tabId) {
                        case "数据":
                            // Index 2 is the position of "数据" in getTabText().
                            mFragmentTabHost.setCurrentTab(2);
                            SummaryFragment summaryFragment = (SummaryFragment) getSupportFragmentManager().findFragmentByTag("数据");
                            // The fragment may not exist yet under that tag, so it is refreshed
                            // only when found.
                            if (summaryFragment != null) {
                                summaryFragment.refreshFilterInformation();
                            }
                            break;
                    }
                }
            });
        }

        mFragmentTabHost.setCurrentTab(0);
    }

    private View getTabView(int index) {
        // Inflated with no parent, so each tab gets its own view holding the label and icon for
        // that index.
        View view = LayoutInflater.from(this).inflate(R.layout.tabitem_havetext, null);

        TextView tvName = view.findViewById(R.id.itemTextView);
        ImageView ivImage = view.findViewById(R.id.itemImgView);

        tvName.setText(MainTabBarController.getTabText()[index]);
        ivImage.setImageDrawable(getResources().getDrawable(MainTabBarController.getTabImg()[index]));

        return view;
    }

    private void startLoginService() {
        ServiceUtil.startLoginService(this);
    }

    private void cancelLoginService() {
        ServiceUtil.cancelLoginService(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止后台登录服务
        cancelLoginService();
    }

    @Override
    public void onBackPressed() {
        //Exit when back is pressed twice within two seconds.
        long currentTime = System.currentTimeMillis();
        // startTime starts at 0, so the first press always shows the toast. With a first press at
        // time t, a second press before t+2000 ms finishes the screen. A press at t+2000 or later
        // shows the toast again and moves startTime forward.
        if ((currentTime - startTime) >= (2 * 1000)) {
            ToastUtils.showAnimToast("再按一次退出");
            startTime = currentTime;
        } else {
            finish();
        }
    }

}
