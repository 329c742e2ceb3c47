/*
 * Shows a paged list of payment records for a date range, plus totals for each payment method.
 * initView reads the date filter from the launching Intent, binds an adapter to listRecord and
 * starts the first load. requestListDataApi stores the POST body in the inherited requestMap,
 * doInBackground sends it, and onSuccess hands the response text to getListDataToBean. That parser
 * appends rows to the same listRecord the adapter reads, so it refreshes the adapter after every
 * change; it also fills the summary TextViews from the comma-separated response message.
 */
package com.norridor.beautycode.summaryManager.jingYingShuJu;

import android.content.Intent;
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
import com.norridor.beautycode.summaryManager.model.BusinessModel;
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
 * 实际收款金额
 */
@ContentView(R.layout.activity_business)
public class BusinessActivity extends BaseListRefreshActivity {

    /**
     * These summary fields are filled from the response message, not from the list rows.
     */
    @ViewInject(R.id.tvBusiness_total) private TextView tvBusiness_total;
    @ViewInject(R.id.tvBusiness_yue) private TextView tvBusiness_yue;
    @ViewInject(R.id.tvBusiness_wx) private TextView tvBusiness_wx;
    @ViewInject(R.id.tvBusiness_zhfb) private TextView tvBusiness_zhfb;
    @ViewInject(R.id.tvBusiness_bank) private TextView tvBusiness_bank;

    private CommonAdapter commonAdapter;
    /**
     * Shared by the adapter and getListDataToBean; it grows page by page and is cleared only when
     * pageNum is 1.
     */
    private List<BusinessModel.DataBean> listRecord = new ArrayList<>();
    /**
     * Sent as dateType; it stays 0 when the Intent carries no "DateState" extra.
     */
    private int dateState = 0;
    /**
     * initView replaces these "" defaults with getStringExtra, which yields null when the extra is
     * absent.
     */
    private String dateStart = "";
    private String dateEnd = "";

    @Override
    public void initView(String title) {
        super.initView("实际收款金额");
        tvEmpty_bg.setText("暂无交易记录");

        dateState = getIntent().getIntExtra("DateState", 0);
        dateStart = getIntent().getStringExtra("DateStart");
        dateEnd = getIntent().getStringExtra("DateEnd");

        // The adapter must exist before onLoadDataRefresh runs, because the first response calls
        // notifyDataSetChanged on it.
        initRecordListView();
        onLoadDataRefresh();
    }

    private void initRecordListView() {

        commonAdapter = new CommonAdapter<BusinessModel.DataBean>(mContext, R.layout.item_jing_ying, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {

                // Only the first row shows the llJingYing_top block. Holders are recycled, so GONE
                // must be set explicitly, or a view reused from position 0 would keep its header.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.GONE);
                }
                viewHolder.setVisibility(R.id.tvJingYing_content, View.VISIBLE);

                BusinessModel.DataBean dateBean = listRecord.get(position);
                String yueContent = "";
                String wxContent = "";
                String zhfbConetnt = "";
                String bankContent = "";
                String payWay = "";
                // Each channel with a non-zero amount adds a segment ending in a full-width comma.
                // The test compares text, so a value such as "0.00" is not equal to "0" and still
                // appears.
                if (!dateBean.getYue().equals("0")) {
                    yueContent = "余额：" + dateBean.getYue() + "元，";
                    payWay += yueContent;
                }
                if (!dateBean.getWx().equals("0")) {
                    wxContent = "微信：" + dateBean.getWx() + "元，";
                    payWay += wxContent;
                }
                if (!dateBean.getZfb().equals("0")) {
                    zhfbConetnt = "支付宝：" + dateBean.getZfb() + "元，";
                    payWay += zhfbConetnt;
                }
                // The bank segment is always added, so payWay is never empty and the substring
                // below only drops the final full-width comma. For example, balance "0", WeChat
                // "20", Alipay "0" and bank "30" give "微信：20元，实际支付：30元".
                bankContent = "实际支付：" + dateBean.getBankcard() + "元，";
                payWay += bankContent;

                viewHolder.setTitleText(R.id.tvJingYing_name, dateBean.getCustName());
                viewHolder.setTitleText(R.id.tvJingYing_money, dateBean.getSumSJ());
                viewHolder.setTitleText(R.id.tvJingYing_content, payWay.substring(0,payWay.length()-1));
                viewHolder.setTitleText(R.id.tvJingYing_title, dateBean.getOrderType());
                viewHolder.setTitleText(R.id.tvJingYing_date, dateBean.getF_CreateDate());
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(linearLayoutManager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        // The shop, user, page and date range travel as one JSON string under the key "data".
        // requestMap is a field because doInBackground reads it later to send the request.
        HashMap dataMap = new HashMap<>();
        dataMap.put("ShopID", commonPreferences.getShopId());
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("PageIndex", pageNum + "");
        dataMap.put("dateType", dateState + "");
        dataMap.put("dateStart", dateStart);
        dataMap.put("dateEnd", dateEnd);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));

        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetSJShoukuanReportUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            getListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        updateLoadingStatus();
    }

    private void getListDataToBean(String resultInfo) {
        // Dismissed on every success path; onFailure closes it as well.
        dialog.dismiss();
        // A first-page load empties the list and refreshes the adapter before parsing, so stale
        // rows disappear even if the new response then fails.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                BusinessModel reportModel = JsonMananger.jsonToBean(resultInfo, BusinessModel.class);
                if (reportModel != null) {
                    // Status 1 counts as success; any other status shows the server's message as
                    // the error toast.
                    if (reportModel.getStatus() == 1) {

                        // An empty page marks the refresh layout as having no more data; a
                        // non-empty page re-enables paging.
                        if (reportModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        List<BusinessModel.DataBean> listData = reportModel.getData();
                        for (BusinessModel.DataBean dateBean : listData) {
                            listRecord.add(dateBean);
                        }
                        updateListViews();

                        String message = reportModel.getMessage();
                        // The message must split into at least five parts: indexes 0 to 3 hold the
                        // per-channel sums and index 4 holds the total.
                        String[] dataArr = message.split(",");
                        tvBusiness_total.setText(dataArr[4]);
                        tvBusiness_yue.setText(dataArr[0]);
                        tvBusiness_wx.setText(dataArr[1]);
                        tvBusiness_zhfb.setText(dataArr[2]);
                        tvBusiness_bank.setText(dataArr[3]);

                    } else {
                        ToastUtils.showAnimErrorToast(reportModel.getMessage());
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
     * Initial load path: shows the blocking dialog that getListDataToBean dismisses, then requests
     * the current page.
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
     * Switches the empty view on the list size, and notifyDataSetChanged keeps the adapter in step
     * with listRecord.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
