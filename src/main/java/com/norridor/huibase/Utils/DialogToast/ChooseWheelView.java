/*
 * Keeps fixed-height text rows inside a scroll view, with offset empty rows at each end, so that
 * scrollY / itemHeight is the index of the item in the middle. setItems builds the rows, and
 * setSeletion scrolls to an index once layout has run. Every scroll recolours the rows. On finger
 * lift, a polling runnable waits for the scroll to stop, snaps to the nearest row and tells the
 * listener. offset has to be set before setItems, because both the padding rows and onMeasure's
 * height read it.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norridor.huibase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows. The row in the middle is the selection; when scrolling stops the
 * wheel snaps to the nearest row and reports it. offset blank rows above and below let the first
 * and last items reach the middle.
 */
public class ChooseWheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout rows;
    private List<String> items = new ArrayList<>();
    /**
     * Number of blank rows on each side of the items, and so the number of visible rows above and
     * below the middle one.
     */
    private int offset = 1;
    /**
     * Row height in pixels, converted from 40dp; at xhdpi (density 2) it is 80.
     */
    private int itemHeight;
    private int selectedIndex;
    /**
     * Scroll position seen by the previous stop check, compared to tell whether the scroll is
     * still moving.
     */
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    // Runs until the scroll position holds still, then snaps to the nearest row
    private Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving: record the position and check again in 50 ms.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row. With 80px rows, scrollY 130 gives 1.625, which rounds to
            // index 2, and the wheel eases to 160.
            selectedIndex = Math.round((float) getScrollY() / itemHeight);
            smoothScrollTo(0, selectedIndex * itemHeight);
            refreshRows();
            if (onWheelViewListener != null) {
                // selectedIndex indexes items directly, because the blank rows above are exactly
                // offset rows tall and scrollY 0 already centres item 0.
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public ChooseWheelView(Context context) {
        this(context, null);
    }

    public ChooseWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // Only the reference is stored, and the listener later reads items from this list by
        // index.
        items = list;
        rows.removeAllViews();
        for (int i = 0; i < offset; i++) {
            addRow("");
        }
        for (String item : items) {
            addRow(item);
        }
        for (int i = 0; i < offset; i++) {
            addRow("");
        }
        refreshRows();
        requestLayout();
    }

    public void setSeletion(int position) {
        selectedIndex = position;
        refreshRows();
        // Posted so the scroll runs after the pending layout of the rows.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void addRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setSingleLine(true);
        tv.setText(text);
        rows.addView(tv);
    }

    // The row in the middle is dark, the others grey
    private void refreshRows() {
        // Child index of the centred row: the item index from scrollY, plus offset for the blank
        // rows above. With offset 1, 80px rows and scrollY 160, this is child 3, which is item 2.
        int middle = Math.round((float) getScrollY() / itemHeight) + offset;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(getResources().getColor(
                    i == middle ? R.color.text_black : R.color.text_gray, null));
        }
    }

    /**
     * Forces the height whatever the parent's spec says. With offset 1 and 80px rows, the height
     * is 3 × 80 = 240px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the selected row and offset rows on each side
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll, so the dark row follows the middle during a drag or fling,
        // not only after the snap.
        refreshRows();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // Only the finger lift starts the stop check. A fling keeps moving after ACTION_UP,
            // and the check keeps polling until it ends.
            postDelayed(scrollStopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
