/*
 * Shows a ranking list whose data source and value column depend on the viewer's user type and on
 * a summary type. initData reads the five arguments stored by newInstance, builds the adapter over
 * listRank and starts the first request. refreshDataList later replaces the same five values and
 * reloads. Each request packs search type, shop, user and date range into the shared requestMap.
 * doInBackground picks the URL, and onSuccess passes the body to getRankListInfo, which refills
 * listRank and switches the empty view.
 */
package com.norridor.beautycode.summaryManager.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.beautycode.BaseViewManager.BaseSubFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.summaryManager.model.RankShopModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentRankList extends BaseSubFragment {

    private CommonAdapter adapterRank;
    /**
     * The adapter reads its rows from this list directly by position, so every change to it must
     * be followed by a notify before the next bind.
     */
    private List<RankShopModel.DataBean> listRank = new ArrayList<>();

    /**
     * For users who are not type 3, this value picks both the endpoint in doInBackground and the
     * value column in convert.
     */
    private int typeSummary = 0;
    private int titleType = 0;
    private boolean isFirst = true;
    /**
     * Medal images for ranks one to three, indexed by adapter positions 0 to 2; rows from position
     * 3 on show a number instead.
     */
    private int[] imgType = new int[]{R.drawable.ic_rank_first, R.drawable.ic_rank_second, R.drawable.ic_rank_third};
    /**
     * dateState, dateStart and dateEnd are sent unchanged as the dateType, dateStart and dateEnd
     * parameters.
     */
    private int dateState = 0;
    private String dateStart = "";
    private String dateEnd = "";

    /**
     * The parameter order differs from the key order: type goes to TitleType, state to DateType
     * and the last parameter typeSR to TypeSummary.
     */
    public static FragmentRankList newInstance(int type, int state, String dateS, String dateE, int typeSR) {
        FragmentRankList fragRank = new FragmentRankList();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeSummary", typeSR);
        bundle.putInt("TitleType", type);
        bundle.putInt("DateType", state);
        bundle.putString("DateStart", dateS);
        bundle.putString("DateEnd", dateE);
        fragRank.setArguments(bundle);
        return fragRank;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        tvEmpty_bg.setText("暂无排行");

        // This needs the fragment to come from newInstance: without arguments getArguments returns
        // null and the reads below throw.
        Bundle argument = getArguments();
        typeSummary = argument.getInt("TypeSummary");
        titleType = argument.getInt("TitleType");
        dateState = argument.getInt("DateType");
        dateStart = argument.getString("DateStart");
        dateEnd = argument.getString("DateEnd");

        initRankListView();
        // The first load runs without showing the dialog; onLoadDataRefresh is the path that shows
        // it.
        onLoadData();
    }

    public void initRankListView() {

        adapterRank = new CommonAdapter<RankShopModel.DataBean>(mContext, R.layout.item_rank_list, listRank) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Only the first row shows the header block above the ranking.
                if (position == 0) {
                    holder.setVisibility(R.id.tvRankL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvRankL_top, View.GONE);
                }

                // Position 0 gets the first medal and position 2 the third; position 3 prints "4"
                // because the rank is the position plus one.
                if (position < 3) {
                    holder.setVisibility(R.id.ivRankL_img, View.VISIBLE);
                    holder.setVisibility(R.id.tvRankL_title, View.GONE);
                    holder.setImageResource(R.id.ivRankL_img, imgType[position]);
                } else {
                    holder.setVisibility(R.id.ivRankL_img, View.GONE);
                    holder.setVisibility(R.id.tvRankL_title, View.VISIBLE);
                    holder.setTitleText(R.id.tvRankL_title, (position + 1) + "");
                }

                RankShopModel.DataBean dataBean = listRank.get(position);
                holder.setTitleText(R.id.tvRankL_name, dataBean.getShopName());

                // User type 3 always shows moneys with the currency suffix and ignores
                // typeSummary, in line with the personal ranking URL chosen in doInBackground.
                if (commonPreferences.getUserType() == 3) {
                    holder.setTitleText(R.id.tvRankL_money, dataBean.getMoneys() + "元");
                } else {
                    if (typeSummary == 0) {
                        holder.setTitleText(R.id.tvRankL_money, dataBean.getSumsumSJ() + "元");
                    } else if (typeSummary == 1) {

                    } else if (typeSummary == 2) {
                        // Type 2 shows the count exactly as returned, with no currency suffix.
                        holder.setTitleText(R.id.tvRankL_money, dataBean.getNums());
                    } else if (typeSummary == 3) {
                        holder.setTitleText(R.id.tvRankL_money, dataBean.getMoneys() + "元");
                    }
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterRank);
        adapterRank.notifyDataSetChanged();
    }

    private void requestRankListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // Integer parameters are sent as decimal strings, so a titleType of 2 becomes "2".
        map.put("searchType", titleType + "");
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());

        map.put("dateType", dateState + "");
        map.put("dateStart", dateStart);
        map.put("dateEnd", dateEnd);

        // A new map is built for every request because doInBackground reads this shared field.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(CommonCode.REQUEST_RANK_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        switch (requestCode) {
            case CommonCode.REQUEST_RANK_LIST:
                // The URL choice follows the same branches as the value column in convert: type 3
                // users get the personal ranking, and other users get the endpoint for their
                // typeSummary.
                if (commonPreferences.getUserType() == 3) {
                    action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetYuanGongGeRenRanksUrl);
                } else {
                    if (typeSummary == 0) {
                        action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestgetJingYingRanksUrl);

                    } else if (typeSummary == 1) {


                        // Summary type 1 has no endpoint here; this branch only closes the dialog
                        // if it is open.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    } else if (typeSummary == 2) {
                        action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustFenXiRankUrl);

                    } else if (typeSummary == 3) {

                        action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetYuangongYeJiRankUrl);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_RANK_LIST:
                getRankListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure gets the same toast, and listRank keeps its previous rows.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * The list is cleared before parsing, so any unsuccessful response leaves the empty view. A
     * non-1 status shows the server message, and a body that does not parse an error toast.
     */
    public void getRankListInfo(String resultInfo) {
        listRank.clear();
        updateListViews();
        // The dialog is closed on every response that reaches here, whether or not it parses.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                RankShopModel model = JsonMananger.jsonToBean(resultInfo, RankShopModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // Rows keep the order the server returned, and that order sets the rank
                        // numbers and medals.
                        for (RankShopModel.DataBean bean : model.getData()) {
                            listRank.add(bean);
                        }
                        updateListViews();
                    } else {
                        T.showAnimErrorToast(mContext, model.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Public reload that shows the progress dialog first.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestRankListDataApi();
    }

    private void updateListViews() {
        if (listRank.size() > 0) {
            // INVISIBLE, unlike GONE, keeps the empty view's space in the layout while the list is
            // showing.
            llEmpty_bg.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // The empty state is handled by the base fragment's showEmptyView.
            showEmptyView();
        }
        adapterRank.notifyDataSetChanged();
    }

    /**
     * Replaces all five request parameters and reloads without the dialog; convert reads
     * typeSummary when a row is bound, so the value column follows the new type once the rows are
     * rebound.
     */
    public void refreshDataList(int type, int state, String dateS, String dateE, int typeSR) {
        titleType = type;
        dateState = state;
        dateStart = dateS;
        dateEnd = dateE;
        typeSummary = typeSR;

        onLoadData();
    }
}
