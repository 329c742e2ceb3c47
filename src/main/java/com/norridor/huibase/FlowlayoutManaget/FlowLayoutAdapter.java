package com.norridor.huibase.FlowlayoutManaget;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Supplies the tag views of a FlowLayoutScrollView from a list. The list is kept, not copied, so
 * changing it and calling notifyDataSetChanged redraws the tags.
 */
public abstract class FlowLayoutAdapter<T> {

    private List<T> mList;
    // The view showing this adapter, set by FlowLayoutScrollView.setAdapter
    FlowLayoutScrollView mView;

    public FlowLayoutAdapter(List<T> list) {
        mList = list;
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void onItemClick(int position, T bean);

    /**
     * Package-private: only FlowLayoutScrollView reads items through these.
     */
    int getCount() {
        return mList.size();
    }

    T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Does nothing until the adapter is attached with setAdapter. After that, every tag view is
     * rebuilt, not only the changed ones.
     */
    public void notifyDataSetChanged() {
        if (mView != null) {
            mView.showItems();
        }
    }

    public static class ViewHolder {
        View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The view with viewId must exist in the item layout and must be a TextView.
         */
        public void setText(int viewId, String text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}
