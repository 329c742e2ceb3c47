/*
 * Shows monthly business targets as an expandable list and fetches them again each time the
 * fragment resumes. onResume shows the progress dialog and calls the request builder. The builder
 * puts the user and shop IDs into the shared requestMap and starts request 1035. doInBackground
 * posts that map to the target list URL, and onSuccess passes the response body to the parser. The
 * parser rebuilds the list the adapter holds by reference, one group per month, and
 * updateListViews switches between the empty view and the list.
 */
package com.norridor.beautycode.summaryManager.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.summaryManager.model.MuBiaoModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.ExpandableRecyclerManager.SampleChildBean;
import com.norridor.huibase.ExpandableRecyclerManager.SampleGroupBean;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FragmentMuBiao extends BaseFragment {

    @ViewInject(R.id.llEmpty_bg) private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg) private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_mu_biao) private RecyclerView recycler_view;

    private MuBiaoAdapter adapter;
    /**
     * This is the same instance the adapter keeps as its data, so clearing or filling it here
     * changes the rows shown once the adapter is notified; assigning a new list to this field
     * would leave the adapter on the old one.
     */
    private List<SampleGroupBean> list = new ArrayList<>();

    /**
     * The type is stored under "TitleType" in the arguments Bundle, which Android restores when it
     * re-creates the fragment, unlike constructor parameters.
     */
    public static FragmentMuBiao newInstance(int type) {
        FragmentMuBiao fragRank = new FragmentMuBiao();
        Bundle bundle = new Bundle();
        bundle.putInt("TitleType", type);
        fragRank.setArguments(bundle);
        return fragRank;
    }

    @Override
    public void initView(View view) {
        Bundle argument = getArguments();

        // Placeholder text for the empty view, which is visible whenever the list holds no groups.
        tvEmpty_bg.setText("暂无数据");

        initSecondaryListViews();
    }

    private void initSecondaryListViews() {

        // The adapter is created only once over the shared list; later loads only change that list
        // and call notifyDataSetChanged.
        adapter = new MuBiaoAdapter(list, mContext);
        adapter.selectedOnTargetListener(new MuBiaoAdapter.OnTargetListener() {
            @Override
            public void selectedTargetRecord(List<SampleGroupBean> list) {

            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapter);
    }

    private void requestInformationDataApi() {

        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("ShopID",commonPreferences.getShopId());

        // doInBackground reads the requestMap field later, so it must be filled before request is
        // called; all parameters travel as one JSON string under the key "data".
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // The code 1035 links this call to the matching cases in doInBackground and onSuccess, so
        // it must be changed in all three places together or the response goes unhandled.
        request(1035, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1035:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetTargetListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1035:
                getInformationDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure code gets the same network-error toast, and the list keeps the groups it
        // already held.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * The method clears and redraws first, so old months disappear even when the body is empty or
     * does not parse; each month in a successful response then becomes one group.
     */
    private void getInformationDataToBean(String resultInfo) {
        list.clear();
        updateListViews();
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MuBiaoModel model = JsonMananger.jsonToBean(resultInfo, MuBiaoModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        for (MuBiaoModel.DataBean bean : model.getData()) {

                            List<SampleChildBean> childList = new ArrayList<>();
                            // The 18 values after the ID form six triples of target, completed
                            // value and ratio, which MuBiaoAdapter binds to its six progress rows.
                            SampleChildBean sampleChildBean = new SampleChildBean(bean.getID(), bean.getShishouTarget(), bean.getShishouOver(), bean.getShishouBiLi(), bean.getXiaohaoTarget(), bean.getXiaohaoOver(), bean.getXiaohaoBiLi(), bean.getYueyueTimesTarget(), bean.getYueyueTimesOver(), bean.getYueyueTimesBiLi(), bean.getFuwuTimesTarget(), bean.getFuwuTimesOver(), bean.getFuwuTimesBiLi(), bean.getChongzhiTimesTarget(), bean.getChongzhiTimesOver(), bean.getChongzhiTimesBiLi(), bean.getChongzhiMoneyTarget(), bean.getChongzhiMoneyOver(), bean.getChongzhiMoneyBiLi());
                            // Each group carries a list with exactly one child, so expanding a
                            // month shows a single detail row.
                            childList.add(sampleChildBean);
                            // The group title joins the year string, a fixed year suffix, the
                            // month string and a fixed closing text.
                            SampleGroupBean sampleGroupBean = new SampleGroupBean(childList, bean.getYearStr() + "年" + bean.getMonthStr() + "月经营目标");
                            list.add(sampleGroupBean);
                        }
                        // The redraw happens only after the loop, so the adapter sees the complete
                        // month list in one notification.
                        updateListViews();
                    }

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        // With no groups the recycler is hidden with GONE and the empty view shown; with one or
        // more groups it is the other way round.
        if (list.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog before loading, and the dialog is closed in the response parser.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Starts a reload without showing the dialog.
     */
    public void onLoadData() {
        requestInformationDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every return to the foreground, so the targets are fetched again each time
        // and not only on first display.
        onLoadDataRefresh();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mu_biao;
    }
}
