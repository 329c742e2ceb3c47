/*
 * Bridges RecyclerView's adapter callbacks to two abstract hooks over a data list, giving each
 * page its item, its position and the list size.
 */
package com.norridor.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for banner pages over a list of data; subclasses make and fill the page holders.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Kept as given, not copied, so the caller's later changes to the list show up after a notify.
     */
    protected List<T> mDatas;

    public BannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The size is passed so a page can tell its place in the list, e.g. page 2 of 5.
        onBindView(holder, mDatas.get(position), position, mDatas.size());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
