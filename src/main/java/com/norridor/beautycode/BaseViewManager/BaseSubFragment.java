/*
 * Lazy-loading fragment with a plain RecyclerView and an empty-state view but no refresh layout.
 * initView looks up the views and calls initData, and fetchData leads to the onLoadData hook that
 * subclasses override.
 */
package com.norridor.beautycode.BaseViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;

/**
 * 带RecyclerView的Fragment
 */
public abstract class BaseSubFragment extends LazyLoadFragment {

    //recycler view
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected RecyclerView recyclerView;

    @Override
    public void initView(View view) {
        // These ids must exist in the layout from attachLayoutId; a subclass that changes the
        // layout must keep them.
        recyclerView = view.findViewById(R.id.recycler_view_list);
        llEmpty_bg = view.findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = view.findViewById(R.id.tvEmpty_bg);

        initData();
    }

    /**
     * Swaps visibility so that only one of the list and the empty view shows.
     */
    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onLoadData() {

    }

    @Override
    public void fetchData() {
        onLoadData();
    }

    /**
     * ********************** base logic ****************************
     */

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
        return R.layout.recycler_view_list;
    }
}
