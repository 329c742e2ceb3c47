/*
 * Wraps a private FlowLayout in a ScrollView so a long run of tags scrolls vertically. setAdapter
 * links the adapter both ways and calls showItems; the adapter's notifyDataSetChanged also calls
 * showItems, which rebuilds every tag view from scratch. FlowLayout measures its children row by
 * row and wraps when a child would pass the available width. onLayout places them with the same
 * rule, so the two loops must stay in step.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scrolling area that lays the adapter's tags out left to right, wrapping to a new row when a
 * tag does not fit. Item margins set the gaps between tags.
 */
public class FlowLayoutScrollView extends ScrollView {

    /**
     * The ScrollView's one direct child; all tag views live inside it.
     */
    private FlowLayout mFlowLayout;
    private FlowLayoutAdapter mAdapter;

    public FlowLayoutScrollView(Context context) {
        this(context, null);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlowLayout = new FlowLayout(context);
        // Full width and content height, so the ScrollView can scroll it vertically.
        addView(mFlowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        // Unlinks the previous adapter so its notifyDataSetChanged no longer redraws this view.
        if (mAdapter != null) {
            mAdapter.mView = null;
        }
        mAdapter = adapter;
        adapter.mView = this;
        showItems();
    }

    /**
     * Inflates and binds one view per item, replacing the views shown before.
     */
    @SuppressWarnings("unchecked")
    void showItems() {
        // No views are reused: each call drops all tag views and inflates new ones, so any state
        // held in the old views is lost.
        mFlowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final Object item = mAdapter.getItem(i);
            // Inflated with the parent but not attached, so the root's layout attributes become
            // MarginLayoutParams through generateLayoutParams and its margins act as gaps.
            View view = inflater.inflate(mAdapter.getItemLayoutID(i, item), mFlowLayout, false);
            mAdapter.bindDataToView(new FlowLayoutAdapter.ViewHolder(view), i, item);
            // position and item are fixed when the view is built; changing the list without
            // notifyDataSetChanged leaves clicks reporting the old values.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onItemClick(position, item);
                }
            });
            mFlowLayout.addView(view);
        }
    }

    private static class FlowLayout extends ViewGroup {

        FlowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // With an UNSPECIFIED width the test below never wraps, and all tags stay in one row.
            boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
            int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // Each child is measured against the whole width spec, not the space left in the
                // row.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // The x > 0 test keeps the first tag of a row in place even when it is wider than
                // maxWidth, so an oversized tag takes a row of its own instead of leaving an empty
                // row above it. With maxWidth 300 and tag widths of 120, 120 and 100 (margins
                // included), x goes to 120 and then 240. For the third tag 240 + 100 = 340 > 300,
                // so it starts a second row and x becomes 100.
                if (bounded && x > 0 && x + w > maxWidth) {
                    y += rowHeight;
                    x = 0;
                    rowHeight = 0;
                }
                x += w;
                rowHeight = Math.max(rowHeight, h);
                // Widest row so far, used for the measured width.
                usedWidth = Math.max(usedWidth, x);
            }
            // resolveSize keeps the result within the spec: AT_MOST caps it, and EXACTLY replaces
            // it with the spec size.
            int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            // Total height is the sum of the row heights; ScrollView measures its child with an
            // unspecified height, so the full value is kept.
            int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Measured in this view's own coordinates, from its left edge to the inner right edge.
            int maxRight = r - l - getPaddingRight();
            int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // Same test as in onMeasure with x offset by the left padding: x + w > maxRight
                // matches (x - paddingLeft) + w > maxWidth when the final width equals the
                // measured spec size.
                if (x > getPaddingLeft() && x + w > maxRight) {
                    y += rowHeight;
                    x = getPaddingLeft();
                    rowHeight = 0;
                }
                // Margins shift the child inside its slot; the slot width w already includes them.
                int left = x + lp.leftMargin, top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += w;
                rowHeight = Math.max(rowHeight, h);
            }
        }

        /**
         * All four overrides make every child carry MarginLayoutParams, which onMeasure and
         * onLayout cast to. checkLayoutParams rejects other kinds, so ViewGroup converts them
         * through generateLayoutParams(LayoutParams).
         */
        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
