/*
 * Binds a list to a RecyclerView with a single row layout: onCreateViewHolder inflates mLayoutId
 * into a BaseViewHolder, and onBindViewHolder wires click and long-click callbacks before handing
 * the row to the subclass's convert. Item clicks pass through OnMultiClickListener's throttle;
 * long clicks do not.
 */
package com.norridor.beautycode.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContent;
    /**
     * Held by reference, not copied, so changes made to the list elsewhere show only after a
     * notify call; it must be non-null because getItemCount reads its size.
     */
    protected List<T> mCommonDatas;
    protected int mLayoutId;

    protected OnItemClickListener onItemClickListener;

    // item点击监听
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    // 设置item点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The field is read at click time, so a listener set after rows are bound still takes
        // effect.
        onItemClickListener = listener;
    }

    // 设置长按事件
    public interface OnItemLongClickListeners {
        void onLongItemClicklistener(RecyclerView.ViewHolder viewHolder, int position);
    }

    protected OnItemLongClickListeners onLongItemClicklistener;

    public void setOnLongItemClicklistener(OnItemLongClickListeners listener) {
        onLongItemClicklistener = listener;
    }

    public CommonAdapter(Context content, int layoutID, List<T> list) {
        mContent = content;
        mLayoutId = layoutID;
        mCommonDatas = list;
    }

    /**
     * Swaps the reference and redraws every row; there is no item-level diff.
     */
    public void setDatas(List<T> list) {
        this.mCommonDatas = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCommonDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new BaseViewHolder(mContent, parent, mLayoutId);
    }

    /**
     * New click and long-click listeners are attached on each bind, replacing the previous ones,
     * and they report the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // View点击
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
        // View的长按
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongItemClicklistener != null) {
                    onLongItemClicklistener.onLongItemClicklistener(holder, position);
                }
                // Returning false leaves the long press unconsumed, so the item click listener may
                // also fire when the finger lifts.
                return false;
            }
        });

        // Runs after the row listeners are set, so a subclass that sets its own listener on
        // itemView inside convert replaces them.
        convert(holder, position);
    }

    public abstract void convert(BaseViewHolder holder, int position);
}
