/*
 * Shows the current user's commission for one shop as a paged list, with a total in the header.
 * The date filter arrives in the intent extras and is sent unchanged with every page request,
 * together with the shop and user ids from commonPreferences. initView wires the adapter over
 * listRecord and starts the first load; request runs doInBackground, which posts requestMap, and
 * onSuccess passes the body to getListDataToBean. That method merges the page into listRecord and
 * writes the total. listRecord is shared by the adapter and the parser, so it is changed in place.
 */
package com.norridor.beautycode.summaryManager.yuanGongYeJi;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.beautycode.BaseViewManager.BaseListRefreshActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.summaryManager.model.MyPerformanceModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的提成
 */
@ContentView(R.layout.activity_jing_ying)
public class MyPerformanceActivity extends BaseListRefreshActivity {

    @ViewInject(R.id.tvJingY_title)
    private TextView tvJingY_title;
    @ViewInject(R.id.tvJingY_money)
    private TextView tvJingY_money;

    private CommonAdapter commonAdapter;
    private List<MyPerformanceModel.DataBean> listRecord = new ArrayList<>();

    private int dateState = 0;
    private String dateStart = "";
    private String dateEnd = "";

    @Override
    public void initView(String title) {
        super.initView("我的提成");
        tvEmpty_bg.setText("暂无交易记录");
        iv_top_right.setImageResource(R.mipmap.data_problem);
        iv_top_right.setVisibility(View.VISIBLE);

        tvJingY_title.setText("我的提成(元)");
        dateState = getIntent().getIntExtra("DateState", 0);
        // getStringExtra yields null for a missing extra, so dateStart and dateEnd can become null
        // here instead of keeping their empty defaults.
        dateStart = getIntent().getStringExtra("DateStart");
        dateEnd = getIntent().getStringExtra("DateEnd");

        initListViews();
        // The first load runs after initListViews so that getListDataToBean always has an adapter
        // to notify.
        onLoadDataRefresh();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<MyPerformanceModel.DataBean>(mContext, R.layout.item_jing_ying, listRecord) {
            @Override
            public void convert(final BaseViewHolder viewHolder, int position) {
                // The header strip is shown on the first row only, so it reads as a list header.
                if (position == 0) viewHolder.setVisibility(R.id.llJingYing_top, View.VISIBLE);
                else viewHolder.setVisibility(R.id.llJingYing_top, View.GONE);

                MyPerformanceModel.DataBean model = listRecord.get(position);
                viewHolder.setTitleText(R.id.tvJingYing_name, model.getCustName());
                viewHolder.setTitleText(R.id.tvJingYing_money, model.getOrderMoney());
                viewHolder.setTitleText(R.id.tvJingYing_title, model.getTitles());
                viewHolder.setTitleText(R.id.tvJingYing_date, model.getF_CreateDate());
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(layoutManager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // The shop and user ids are read from preferences on each request rather than stored in
        // fields.
        params.put("ShopID", commonPreferences.getShopId());
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("PageIndex", pageNum + "");
        params.put("dateType", dateState + "");
        params.put("dateStart", dateStart);
        params.put("dateEnd", dateEnd);

        // A fresh requestMap is built on each call because doInBackground posts whatever
        // requestMap holds when the background step runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        switch (what) {
            case CommonCode.REQUEST_RECORD_LIST:
                // The request code is REQUEST_RECORD_LIST, the same code onSuccess switches on to
                // reach getListDataToBean.
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestGetYuangongDianZhangReportUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case CommonCode.REQUEST_RECORD_LIST:
                getListDataToBean(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int responseCode, Object result) {
        // Resets the refresh indicator on a network failure so pull-to-refresh or load-more does
        // not stay spinning; the rows already shown are kept.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 转换成数据列表
     *
     * @param resultInfo
     */
    private void getListDataToBean(String resultInfo) {
        // Dismissed first so the dialog shown by onLoadDataRefresh closes on every parse outcome.
        dialog.dismiss();
        // Page 1 clears the existing rows before the new ones are added; other pages only append.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MyPerformanceModel resultMessage = JsonMananger.jsonToBean(resultInfo, MyPerformanceModel.class);
                if (resultMessage != null) {
                    if (resultMessage.getStatus() == 1) {
                        // An empty page turns load-more off and any non-empty page turns it back
                        // on, so paging stops only after the server returns zero rows.
                        if (resultMessage.getData().size() > 0)
                            refresh_layout.setNoMoreData(false);
                        else
                            refresh_layout.setNoMoreData(true);
                        for (MyPerformanceModel.DataBean bean : resultMessage.getData()) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                        // On success the response's message field carries the total shown in the
                        // header; on a failed status the same field is shown as the error toast
                        // instead.
                        tvJingY_money.setText(resultMessage.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(resultMessage.getMessage());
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

    /**
     * Shows the dialog and loads with the current pageNum; it does not reset pageNum itself.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    /**
     * 更新列表数据
     */
    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

}
