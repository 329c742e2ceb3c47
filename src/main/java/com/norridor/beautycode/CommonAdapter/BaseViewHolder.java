/*
 * Wraps one inflated row layout for a RecyclerView and gives adapters id-based setters for text,
 * colors, backgrounds, visibility, click handlers and Glide image loads. Every setter goes through
 * getView, which finds a child once and then serves it from a per-holder SparseArray cache, so a
 * recycled row skips repeated findViewById calls on later binds. The four URL loaders prepend
 * BaseHuiApp.APP_SERVER_SUO_URL to the given path and differ only in their placeholder drawable.
 * The context given to the constructor is kept only for Glide.
 */
package com.norridor.beautycode.CommonAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.beautycode.R;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache from view id to the child found under itemView; getView fills it lazily, and it lives
     * as long as the holder and its inflated row.
     */
    public SparseArray<View> viewArrays;
    /**
     * Context the row was inflated with; the Glide loaders start their requests from it.
     */
    public Context contextViewHolder;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are built for it.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        viewArrays = new SparseArray<View>();
        contextViewHolder = context;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing whatever it
     * finds. The cast is unchecked, so the type the caller assigns to must match the real view;
     * assigning an ImageView id to a TextView throws ClassCastException at the call site. An id
     * absent from the row caches and returns null, and the setters below then throw
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = viewArrays.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArrays.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 填充标题
     *
     * @param viewId
     * @param text
     */
    public void setTitleText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * <TextView>中间加一条线
     *
     * @param viewId
     */
    public void setCenterLine(int viewId) {
        TextView view = getView(viewId);
        // setFlags replaces the whole flag set, so any earlier paint flag such as underline is
        // dropped and only strike-through and anti-aliasing remain.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 根据id设置TextView的字体颜色
     *
     * @param viewId
     * @param textColor
     */
    public void setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
    }

    /**
     * 根据id填充标题
     *
     * @param viewId
     * @param textColor
     * @param text
     */
    public void setTitleTextColor(int viewId, int textColor, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTextColor(textColor);
    }

    /**
     * 根据id设置背景
     *
     * @param viewId
     * @param backColor
     */
    public void setBackgroundColor(int viewId, int backColor) {
        // The id must name a TextView because of this cast, and backColor goes to
        // setBackgroundResource, so it must be a color or drawable resource id rather than an ARGB
        // value.
        TextView view = getView(viewId);
        view.setBackgroundResource(backColor);
    }

    /**
     * 根据id设置背景并且在View上写字
     *
     * @param viewId
     * @param backColor
     * @param setText
     */
    public void setTextBackgroundColor(int viewId, int backColor, String setText) {
        TextView view = getView(viewId);
        view.setText(setText);
        view.setBackgroundResource(backColor);
    }

    /**
     * 在<ImageView>上设置图片
     *
     * @param viewId
     * @param drawableId
     */
    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }

    /**
     * 根据url在<ImageView>上加载图片
     *
     * @param viewId
     * @param url
     */
    public void setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The placeholder is shown while the request runs.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_720x400);
        // url is appended to BaseHuiApp.APP_SERVER_SUO_URL by plain string concatenation, so a
        // doubled or missing slash between the two parts carries straight into the final address;
        // Glide.with ties the request to the lifecycle of contextViewHolder.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    /**
     * 根据url在<ImageView>上加载用户头像
     *
     * @param viewId
     * @param url
     */
    public void setImageHead(int viewId, String url) {
        ImageView view = getView(viewId);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_head);
        // Same load as setImageUrl, with the head placeholder instead.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    /**
     * 根据url在<ImageView>上加载轮播图片
     *
     * @param viewId
     * @param url
     */
    public void setBannerImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_720x400);
        // Identical to setImageUrl, including its placeholder.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    /**
     * 根据url在<ImageView>上加载分类图片
     *
     * @param viewId
     * @param url
     */
    public void setTypeImage(int viewId, String url) {
        ImageView view = getView(viewId);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_720x400);
        // Identical to setImageUrl, including its placeholder.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    /**
     * 根据id设置View颜色
     *
     * @param viewId
     * @param color
     */
    public void setViewBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        // Unlike setBackgroundColor above, this takes a color value rather than a resource id and
        // works on any View type.
        view.setBackgroundColor(color);
    }

    /**
     * 根据id设置View显示状态
     *
     * @param viewId
     * @param visibility
     */
    public void setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        // visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visibility);
    }

    /**
     * 根据id设置文字和View显示状态
     *
     * @param viewId
     * @param setText
     * @param visibility
     */
    public void setTextVisibility(int viewId, String setText, int visibility) {
        TextView view = getView(viewId);
        view.setText(setText);
        view.setVisibility(visibility);
    }

    /**
     * 设置子View的点击事件
     *
     * @param viewId
     * @param listener
     */
    public void setOnClickListener(int viewId, OnMultiClickListener listener) {
        View view = getView(viewId);
        // Because the listener is an OnMultiClickListener, taps on this child go through that
        // class's single static 1000 ms gate, shared with every other throttled view.
        view.setOnClickListener(listener);
    }
}
