/*
 * Activity counterpart of the list fragment; its layout and views come from xUtils annotations.
 * onCreate attaches pull-down and pull-up handlers that reset or advance pageNum and call the
 * onLoadData hook. The same busy rule applies: the wait dialog or either flag blocks new loads,
 * and updateLoadingStatus or the onHide methods clear them.
 */
package com.norridor.beautycode.BaseViewManager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.beautycode.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 带RecyclerView的Activity
 */
@ContentView(R.layout.recycler_refresh_list)
public class BaseListRefreshActivity<T> extends BaseActivity {

    @ViewInject(R.id.refreshL_layout)
    protected RefreshLayout refresh_layout;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.refreshL_recycler)
    protected RecyclerView recycler_View;

    //recycler data
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh and load-more skip while isLoadingData is true, which includes an
                // ongoing refresh.
                if (!isLoadingData()) {
                    // The flag is set before onLoadData so that a load finishing synchronously can
                    // still clear it through updateLoadingStatus.
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // The indicator closes after at most 5000 ms whether or not a load started.
                refreshLayout.finishRefresh(5 * 1000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // pageNum advances before the load, so the subclass reads the page to fetch,
                    // for example 2 after the first load-more.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5 * 1000);
            }
        });
    }

    public void onLoadData() {

    }

    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Re-enables load-more if an earlier load had marked no more data.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Load-more is switched back on in case a subclass disabled it.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Like the fragment version, this treats an ongoing refresh as busy.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * Clears a single busy source per call, checked in the order dialog, refresh, load-more.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        if (isRefreshing) {
            onHideRefreshing();
            return;
        }
        if (isLoadingMore) {
            onHideLoadingMore();
            return;
        }
    }

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recycler_View.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recycler_View.setVisibility(View.GONE);
    }

}
