/*
 * Shows one tab of paged deal records; the tab index given to newInstance travels through the
 * fragment arguments into initData and is sent as searchType. initData builds the adapter over
 * listRecord and starts loading: onLoadData calls requestRecordListDataApi, then request runs
 * doInBackground, which posts requestMap, and onSuccess hands the body to getRecordListInfo.
 * requestMap and pageNum are inherited state shared between building a request and the background
 * post. listRecord is both the adapter's backing list and the list that parsed pages are added to.
 */
package com.norridor.beautycode.summaryManager.yuanGongYeJi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.beautycode.BaseViewManager.BaseListFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.DealRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易记录
 */
public class FragmentPerformance extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * Backing list handed to the adapter; it is only cleared and added to in place, never
     * reassigned, so the adapter keeps drawing from the same list.
     */
    private List<DealRecordModel.DataBean> listRecord = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Tab index read from the arguments; it is sent as searchType and decides whether the first
     * load resets to page 1.
     */
    private int titleType = 0;
    private String customerId = "";

    /**
     * Stores the tab index under "TypeTitle", the key initData reads back with 0 as the fallback.
     */
    public static FragmentPerformance newInstance(int titleType) {
        FragmentPerformance recordFragment = new FragmentPerformance();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", titleType);
        recordFragment.setArguments(args);
        return recordFragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        titleType = getArguments().getInt("TypeTitle", 0);
        tvEmpty_bg.setText("暂无交易记录");
        initRecordListView();
        // Only the first init of tab 0 goes through onLoadDataRefresh, which shows the dialog and
        // resets pageNum to 1; any other tab, or a repeated init, requests with whatever pageNum
        // currently holds.
        if (isFirst && titleType == 0) {
            isFirst = false;
            onLoadDataRefresh();
        } else
            onLoadData();
    }

    public void initRecordListView() {
        commonAdapter = new CommonAdapter<DealRecordModel.DataBean>(mContext, R.layout.item_record_deal, listRecord) {
            @Override
            public void convert(final BaseViewHolder viewHolder, int position) {
                // The header strip is shown on the first row only, so it reads as a list header.
                if (position == 0) viewHolder.setVisibility(R.id.llRecordD_top, View.VISIBLE);
                else viewHolder.setVisibility(R.id.llRecordD_top, View.GONE);
                DealRecordModel.DataBean model = listRecord.get(position);
                viewHolder.setTitleText(R.id.tvRecordD_title, model.getBigTitle());
                viewHolder.setTitleText(R.id.tvRecordD_money, model.getOrderMoney());
                viewHolder.setTitleText(R.id.tvRecordD_content, model.getSmallTitles());
                viewHolder.setTitleText(R.id.tvRecordD_date, model.getOrderDate());
            }
        };
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestRecordListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustID", customerId);
        params.put("PageIndex", pageNum + "");
        params.put("searchType", titleType + "");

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
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestJiaoYiListUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {
        switch (what) {
            case CommonCode.REQUEST_RECORD_LIST:
                getRecordListInfo(obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int responseCode, Object obj) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取记录数据转换成列表
     *
     * @param resultInfo
     */
    public void getRecordListInfo(String resultInfo) {
        // Page 1 replaces the list: it is emptied and the empty view shown before parsing, so a
        // failed first page leaves the empty state rather than stale rows, while later pages only
        // append.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Runs before parsing so the refresh or load-more indicator is reset on every outcome,
        // including the error toasts below.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                DealRecordModel resultMessage = JsonMananger.jsonToBean(resultInfo, DealRecordModel.class);
                if (resultMessage != null) {
                    if (resultMessage.getStatus() == 1) {
                        // An empty page turns load-more off and any non-empty page turns it back
                        // on, so paging stops only after the server returns zero rows.
                        if (resultMessage.getData().size() > 0)
                            refresh_layout.setNoMoreData(false);
                        else
                            refresh_layout.setNoMoreData(true);
                        for (DealRecordModel.DataBean bean : resultMessage.getData()) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                    } else
                        ToastUtils.showAnimErrorToast(resultMessage.getMessage());
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // Reached when JsonMananger.jsonToBean throws HttpException, and shown with a
            // different message from an empty or null result.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //刷新数据
    public void onLoadDataRefresh() {
        dialog.show();
        // Setting pageNum to 1 before loading makes getRecordListInfo clear listRecord when the
        // response arrives.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
