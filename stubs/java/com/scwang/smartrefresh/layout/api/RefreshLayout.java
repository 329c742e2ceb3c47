// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh.layout), which no
// reachable registry serves. Only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Pull-up load-more on or off; off also stops the automatic load at the end of the list. */
    void setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the list by scrolling starts a load-more without a pull-up. */
    void setEnableAutoLoadMore(boolean enabled);

    /** Closes the header now. */
    void finishRefresh();

    /** Closes the header after the given milliseconds, if it is still refreshing then. */
    void finishRefresh(int delayed);

    void finishLoadMore();

    void finishLoadMore(int delayed);

    /** With no more data the footer says so and load-more is no longer started. */
    void setNoMoreData(boolean noMoreData);

    void resetNoMoreData();
}
