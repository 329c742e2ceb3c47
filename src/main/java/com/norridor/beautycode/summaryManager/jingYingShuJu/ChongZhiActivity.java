/*
 * Lists card top-up records for a date range, with totals for paid and gifted amounts and for each
 * payment channel. initView reads the date filter, sets the title and top-right icon, builds the
 * adapter over listRecord and triggers the first page. requestListDataApi prepares requestMap,
 * doInBackground posts it to the top-up report URL, and onSuccess passes the response text to
 * getListDataToBean. The parser appends each page to listRecord, which the adapter reads directly,
 * and writes parts of the message into the summary views.
 */
package com.norridor.beautycode.summaryManager.jingYingShuJu;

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
import com.norridor.beautycode.summaryManager.model.ChongZhiModel;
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
 * 充值
 */
@ContentView(R.layout.activity_chong_zhi)
public class ChongZhiActivity extends BaseListRefreshActivity {

    /**
     * Filled from the response message by index: 4 is the top-up total, 5 the gift total and 0 to
     * 2 the channel sums.
     */
    @ViewInject(R.id.tvChongZhi_topUp) private TextView tvChongZhi_topUp;
    @ViewInject(R.id.tvChongZhi_song) private TextView tvChongZhi_song;
    @ViewInject(R.id.tvChongZhi_wx) private TextView tvChongZhi_wx;
    @ViewInject(R.id.tvChongZhi_zhfb) private TextView tvChongZhi_zhfb;
    @ViewInject(R.id.tvChongZhi_bank) private TextView tvChongZhi_bank;

    private CommonAdapter commonAdapter;
    /**
     * Backing list for the adapter; each page's rows are appended, and the list is cleared only
     * for page 1.
     */
    private List<ChongZhiModel.DataBean> listRecord = new ArrayList<>();
    private int dateState = 0;
    private String dateStart = "";
    private String dateEnd = "";

    @Override
    public void initView(String title) {
        super.initView("开卡充值金额");
        tvEmpty_bg.setText("暂无交易记录");

        iv_top_right.setImageResource(R.mipmap.data_problem);
        iv_top_right.setVisibility(View.VISIBLE);

        // Missing extras give 0 for dateState and null for the date strings, replacing the ""
        // defaults.
        dateState = getIntent().getIntExtra("DateState", 0);
        dateStart = getIntent().getStringExtra("DateStart");
        dateEnd = getIntent().getStringExtra("DateEnd");

        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {

        commonAdapter = new CommonAdapter<ChongZhiModel.DataBean>(mContext, R.layout.item_jing_ying, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {

                // Header visibility is set in both branches because holders are reused across
                // positions.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.GONE);
                }
                viewHolder.setVisibility(R.id.tvJingYing_content, View.VISIBLE);

                ChongZhiModel.DataBean dateBean = listRecord.get(position);

                // Unlike the other report lists, this one has no balance segment; it uses only
                // WeChat, Alipay and the bank segment.
                String wxContent = "";
                String zhfbConetnt = "";
                String bankContent = "";
                String payWay = "";
                if (!dateBean.getWx().equals("0")) {
                    wxContent = "微信：" + dateBean.getWx() + "元，";
                    payWay += wxContent;
                }
                if (!dateBean.getZfb().equals("0")) {
                    zhfbConetnt = "支付宝：" + dateBean.getZfb() + "元，";
                    payWay += zhfbConetnt;
                }
                // The bank segment is always appended, so payWay ends with a full-width comma that
                // the substring strips. For example, WeChat "0", Alipay "50" and bank "100" yield
                // "支付宝：50元，实际支付：100元".
                bankContent = "实际支付：" + dateBean.getBankcard() + "元，";
                payWay += bankContent;

                viewHolder.setTitleText(R.id.tvJingYing_name, dateBean.getCustName());
                viewHolder.setTitleText(R.id.tvJingYing_money, dateBean.getSJ_money());
                viewHolder.setTitleText(R.id.tvJingYing_content, payWay.substring(0,payWay.length()-1));
                // The title line joins the paid amount with the gift amount; SJ_money "500" and
                // ZS_money "100" give "充值500元，赠送100元".
                viewHolder.setTitleText(R.id.tvJingYing_title, "充值" + dateBean.getSJ_money() +
                        "元，赠送" + dateBean.getZS_money() + "元");
                viewHolder.setTitleText(R.id.tvJingYing_date, dateBean.getF_CreateDate());
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(linearLayoutManager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        // Same parameters as the other report screens; only the URL chosen in doInBackground
        // differs.
        HashMap dataMap = new HashMap<>();
        dataMap.put("ShopID", commonPreferences.getShopId());
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("PageIndex", pageNum + "");
        dataMap.put("dateType", dateState + "");
        dataMap.put("dateStart", dateStart);
        dataMap.put("dateEnd", dateEnd);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));

        // requestMap must be assigned before this call, since doInBackground reads the field.
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetChongZhiReportUrl);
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
        // Closes the dialog shown by onLoadDataRefresh.
        dialog.dismiss();
        // Page 1 replaces the list: it is cleared and redrawn before the new rows are appended.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ChongZhiModel reportModel = JsonMananger.jsonToBean(resultInfo, ChongZhiModel.class);
                if (reportModel != null) {
                    if (reportModel.getStatus() == 1) {

                        // An empty page tells the refresh layout that there is no more data to
                        // load.
                        if (reportModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        List<ChongZhiModel.DataBean> listData = reportModel.getData();
                        for (ChongZhiModel.DataBean dateBean : listData) {
                            listRecord.add(dateBean);
                        }
                        updateListViews();

                        String message = reportModel.getMessage();
                        // The message must split into at least six parts; index 3 is not
                        // displayed.
                        String[] dataArr = message.split(",");
                        tvChongZhi_topUp.setText(dataArr[4]);
                        tvChongZhi_song.setText(dataArr[5]);

                        tvChongZhi_wx.setText(dataArr[0]);
                        tvChongZhi_zhfb.setText(dataArr[1]);
                        tvChongZhi_bank.setText(dataArr[2]);

                    } else {
                        // Any status other than 1 shows the server's message.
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
     * First load: shows the dialog, then requests the page.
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
     * Toggles the empty view and notifies the adapter after every change to listRecord.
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
