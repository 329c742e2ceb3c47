/*
 * Supplies home-page banner pages from HomeBannerModel entries, inflating each page from a layout
 * and loading the first image path of the entry, prefixed with the app's server base URL, through
 * Glide. One RequestOptions with a placeholder is shared by every bind.
 */
package com.norridor.beautycode.Utils.MyBanner;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.homeManager.model.HomeBannerModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<HomeBannerModel.DataDTO, ImageHolder> {

    private Context mContext;
    private RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
    private int defaultImg = R.mipmap.ic_banner_error;
    private int mRoundCorners = -1;

    public ImageBannerAdapter(Context context, List<HomeBannerModel.DataDTO> mDatas) {
        super(mDatas);
        this.mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The banner_image layout root must be an ImageView, or the cast in ImageHolder throws
        // ClassCastException.
        View view = BannerUtils.getView(parent, R.layout.banner_image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(view, 20);
        }
        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeBannerModel.DataDTO data, int position, int size) {
        // The entry's image list must hold at least one path, because get(0) throws on an empty
        // list; only that first path is shown.
        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + data.getImgUrl().get(0))//
                .apply(options)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

            }
        });
    }

    public void setmRoundCorners(int mRoundCorners) {
        this.mRoundCorners = mRoundCorners;
    }
}
