/*
 * Supplies banner pages from MyBannerBean items, inflated from a layout with rounded corners on
 * Lollipop and later. Each page loads from the item's URL when one is given, and otherwise shows
 * the item's local drawable.
 */
package com.norridor.beautycode.Utils.MyBanner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.beautycode.R;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<MyBannerBean, ImageHolder> {

    private Context mContext;

    public ImageNetAdapter(Context context, List<MyBannerBean> mDatas) {
        super(mDatas);
        this.mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = BannerUtils.getView(parent, R.layout.banner_image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(view, 20);
        }

        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, MyBannerBean data, int position, int size) {
        // 没有网络地址时显示本地图片资源
        if (TextUtils.isEmpty(data.imageUrl)) {
            // Used when imageUrl is null or empty; imageRes must then be a valid drawable resource
            // id. A pending network load of the recycled holder is cleared first.
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageResource(data.imageRes);
        } else {
            // This branch sets no placeholder, so a recycled view can show its old image until the
            // new one loads.
            Glide.with(mContext)
                    .load(data.imageUrl)
                    .into(holder.imageView);
        }

    }



}
