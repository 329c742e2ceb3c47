/*
 * Supplies banner pages built from MyBannerBean items, one full-size image view per page, with
 * Glide loading each item's URL. updateData swaps the adapter's list contents in place and
 * refreshes every page, so callers can reuse one adapter instance.
 */
package com.norridor.beautycode.Utils.MyBanner;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.beautycode.R;

import java.util.List;

public class ImageAdapter extends BannerAdapter<MyBannerBean, ImageHolder> {

    private Context mContext;

    public ImageAdapter(Context context, List<MyBannerBean> mDatas) {
        super(mDatas);
        this.mContext = context;
    }

    /**
     * The list inherited from BannerAdapter is cleared and refilled instead of being replaced, so
     * the adapter keeps the same list object.
     */
    public void updateData(List<MyBannerBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is built in code as an ImageView, which satisfies the cast in ImageHolder.
        ImageView imageView = new ImageView(parent.getContext());
        // 注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rounded corners with radius 20 are applied only on Lollipop and later; older devices get
        // square pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new ImageHolder(imageView);
    }
    @Override
    public void onBindView(ImageHolder holder, MyBannerBean data, int position, int size) {
        // The placeholder is shown while the URL loads.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
        Glide.with(mContext).load(data.imageUrl).apply(options).into(holder.imageView);
    }


}
