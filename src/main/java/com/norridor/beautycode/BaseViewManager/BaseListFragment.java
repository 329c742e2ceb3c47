/*
 * List fragment that wires a pull-to-refresh layout to page-based loading. Pulling down resets
 * pageNum to 1 and pulling up increments it, and both lead to the onLoadData hook that subclasses
 * override. The isRefreshing and isLoadingMore flags, together with the wait dialog, form one busy
 * state that blocks new loads. updateLoadingStatus or the onHide methods clear it after a load.
 */
package com.norridor.beautycode.BaseViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.beautycode.R;
import com.norridor.huibase.Utils.DialogToast.T;

/**
 * 有RecyclerView的Fragment
 */
public abstract class BaseListFragment extends LazyLoadFragment implements IBaseListView<T> {

    //recycler view
    protected RefreshLayout refresh_layout;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected RecyclerView recyclerView;

    //recycler data
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    @Override
    public void initView(View view) {
        // Looks up views from recycler_refresh_fragment; a subclass overriding attachLayoutId must
        // keep these ids or the fields end up null.
        recyclerView = view.findViewById(R.id.refresh_recycler);
        llEmpty_bg = view.findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = view.findViewById(R.id.tvEmpty_bg);

        refresh_layout = view.findViewById(R.id.refresh_layout);
        // With auto load-more off, loading the next page starts only on an explicit pull-up, not
        // when the list scrolls to its end.
        refresh_layout.setEnableAutoLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Skips the load while another is in progress but still schedules the indicator to
                // close.
                if (!isLoadingData()) {
                    onLoadRefresh();
                }
                // Closes the indicator after at most 5000 ms even if onHideRefresh is never
                // called.
                refreshLayout.finishRefresh(5 * 1000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    onLoadMoreData();
                }
                refreshLayout.finishLoadMore(5 * 1000);
            }
        });

        // initData runs last, once all listeners are attached.
        initData();
    }

    /*** 上下拉刷新 ***/
    public void onLoadRefresh() {
        isRefreshing = true;
        // Pages start at 1, so a refresh always restarts from the first page.
        pageNum = 1;
        onLoadData();
    }

    public void onLoadMoreData() {
        isLoadingMore = true;
        // Incremented before loading: after the first page, two load-mores request pages 2 and 3,
        // and a refresh goes back to 1.
        pageNum++;
        onLoadData();
    }

    public void onLoadData() {

    }

    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Clears any earlier no-more-data state so pulling up works again after a refresh.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Busy if the wait dialog is showing or either flag is set; both gesture listeners check this
     * to avoid overlapping loads.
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
     * Clears one busy source per call, in the order dialog, refresh, load-more. If the dialog is
     * showing while isRefreshing is set, only the dialog closes and the flag stays set until a
     * later call.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        if (isRefreshing) {
            onHideRefresh();
            return;
        }
        if (isLoadingMore) {
            onHideLoadMore();
            return;
        }
    }

    @Override
    public void fetchData() {
        // Loads with pageNum as it stands, which is 1 unless a refresh or load-more has changed
        // it.
        onLoadData();
    }

    /**
     * ********************** base logic ****************************
     */

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowNetError() {
        T.showAnimErrorToast(getActivity(), "网络错误");
    }

    @Override
    public void onShowNoMore() {
        T.showToast(getActivity(), "我是有底线的");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_refresh_fragment;
    }
}
