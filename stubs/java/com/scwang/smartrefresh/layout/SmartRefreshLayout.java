// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no reachable
// registry serves: a layout around one content view (a list or a scroll view, its first child in XML). Dragging
// the content down at its top past the header's height starts a refresh; dragging it up at its end starts a
// load-more. A small header and footer text show the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    /** Set once setEnableLoadMore is called; until then adding a load-more listener turns load-more on. */
    private boolean manualLoadMore;
    private boolean autoLoadMore = true;
    private boolean noMoreData;
    private int state = NONE;
    /** How far the content is moved: down for the header, up (negative) for the footer. */
    private int spinner;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header and footer are both 60 dp in this stub; the library's default header height is
        // 100 dp.
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeBar(context);
        footer = makeBar(context);
        showState();
    }

    private TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setTextColor(Color.GRAY);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(header);
        addView(footer);
        // Scrolling to the end of the list loads more by itself while auto load-more is on.
        content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (autoLoadMore && y > oldY && !v.canScrollVertically(1)) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = true;
        }
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        finish(REFRESHING);
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(() -> finish(REFRESHING), delayed);
    }

    @Override
    public void finishLoadMore() {
        finish(LOADING);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(() -> finish(LOADING), delayed);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        showState();
    }

    @Override
    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    private void finish(int which) {
        if (state == which) {
            state = NONE;
            moveSpinner(0);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveSpinner(barHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private boolean startLoadMore() {
        if (state != NONE || !enableLoadMore || noMoreData) {
            return false;
        }
        state = LOADING;
        moveSpinner(-barHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    /**
     * In this stub the content and bars jump straight to the offset, where the library animates
     * them there.
     */
    private void moveSpinner(int offset) {
        spinner = offset;
        content.setTranslationY(offset);
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
        showState();
    }

    private void showState() {
        header.setText(state == REFRESHING ? "正在刷新..." : spinner >= barHeight ? "释放立即刷新" : "下拉刷新");
        footer.setText(noMoreData ? "没有更多数据了" : state == LOADING ? "正在加载..."
                : spinner <= -barHeight ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || state != NONE) {
            return false;
        }
        // The drag is taken from the content only when it cannot scroll further that way.
        float dy = e.getY() - downY;
        return dy > touchSlop && !content.canScrollVertically(-1)
                || dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (state != NONE) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content follows half the finger's travel, at most twice the bar height.
                float dy = (e.getY() - downY) / 2;
                moveSpinner((int) Math.max(enableLoadMore ? -2 * barHeight : 0, Math.min(dy, 2 * barHeight)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (spinner >= barHeight) {
                    startRefresh();
                } else if (spinner > -barHeight || !startLoadMore()) {
                    moveSpinner(0);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChild(content, widthSpec, heightSpec);
        setMeasuredDimension(resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightSpec));
        int barWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        header.measure(barWidthSpec, barHeightSpec);
        footer.measure(barWidthSpec, barHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        // The bars wait just outside the layout, above and below; the drag moves them in.
        header.layout(0, -barHeight, r - l, 0);
        footer.layout(0, b - t, r - l, b - t + barHeight);
    }
}
