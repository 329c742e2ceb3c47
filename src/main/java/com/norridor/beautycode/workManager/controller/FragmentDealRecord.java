/*
 * Shows one tab of a customer's trade records as a paged RecyclerView. The tab index and customer
 * ID arrive through fragment arguments set by newInstance. The tab index becomes the "searchType"
 * filter sent with each page request. Replies are parsed into listRecord; page 1 replaces the list
 * and later pages append to it. An empty page marks the refresh layout as having no more data.
 */
package com.norridor.beautycode.workManager.controller;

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
 * 顾客管理-交易记录列表
 */

public class FragmentDealRecord extends BaseListFragment {

    /**
     * Rows bound by the adapter; it is cleared only when a page-1 reply arrives.
     */
    private List<DealRecordModel.DataBean> listRecord = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    private CommonAdapter commonAdapter;

    /**
     * Empty for tab 0, so the first tab sends no type filter; other tabs send their index as text.
     */
    private String searchType = "";
    private String customerId = "";
    /**
     * Only the first creation of tab 0 uses the loading-dialog path; a later initData, or any
     * other tab, loads directly.
     */
    private boolean isFirst = true;


    /**
     * Arguments go in a Bundle rather than constructor fields, so initData can read them back from
     * getArguments.
     */
    public static FragmentDealRecord newInstance(int TypeTitle, String customerId) {
        FragmentDealRecord fragment = new FragmentDealRecord();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", TypeTitle);
        args.putString("Id", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        Bundle bundle = getArguments();
        // A missing "TypeTitle" key reads as 0, which is treated as the unfiltered first tab.
        int TypeTitle = bundle.getInt("TypeTitle");
        customerId = bundle.getString("Id");

        tvEmpty_bg.setText("暂无交易记录");

        //按标签页类型设置筛选条件
        if (TypeTitle > 0) {
            searchType = String.valueOf(TypeTitle);
        }
        initRecordListView();

        //第一次加载 加滚动条
        if (isFirst && TypeTitle == 0) {
            isFirst = false;
            onLoadDataRefresh();
        } else {
            onLoadData();
        }
    }


    public void initRecordListView() {
        commonAdapter = new CommonAdapter<DealRecordModel.DataBean>(mContext, R.layout.item_record_deal, listRecord) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                //设置View的数据

                if (position == 0) {
                    viewHolder.setVisibility(R.id.llRecordD_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llRecordD_top, View.GONE);
                }

                DealRecordModel.DataBean bean = listRecord.get(position);
                viewHolder.setTitleText(R.id.tvRecordD_title, bean.getBigTitle());
                viewHolder.setTitleText(R.id.tvRecordD_money, bean.getOrderMoney());
                viewHolder.setTitleText(R.id.tvRecordD_content, bean.getSmallTitles());
                viewHolder.setTitleText(R.id.tvRecordD_date, bean.getOrderDate());
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 交易记录网络请求
     */
    private void requestRecordListDataApi() {
        //设置请求数据Map
        HashMap<String, String> map = new HashMap<>();
        map.put("CustID", customerId);
        // pageNum is inherited from the base list fragment and sent as text, e.g. "1" for the
        // first page.
        map.put("PageIndex", pageNum + "");
        map.put("searchType", searchType);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }


    //    =============================================    异步任务     =========================================================

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_RECORD_LIST://交易记录
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestJiaoYiListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_RECORD_LIST://交易记录
                getRecordListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On page 1 the old rows are dropped before parsing, so a failed first page shows the empty
     * view. Later pages keep their existing rows and add the new ones.
     */
    public void getRecordListInfo(String resultInfo) {
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                DealRecordModel model = JsonMananger.jsonToBean(resultInfo, DealRecordModel.class);
                if (model != null) {
                    int status = model.getStatus();
                    if (status == 1) {

                        // When a status-1 page has zero items, the refresh layout is told there is
                        // no more data; any page with items re-enables loading more.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        List<DealRecordModel.DataBean> datas = model.getData();
                        for (DealRecordModel.DataBean bean : datas) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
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
     * 下拉刷新
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }


    private void updateListViews() {
        // The empty view, whose text is set in initData, shows whenever no rows remain.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
