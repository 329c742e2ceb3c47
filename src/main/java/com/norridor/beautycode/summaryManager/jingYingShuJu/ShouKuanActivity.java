/*
 * Lists service or product payment records for a date range with totals for each channel; the
 * TypeFrom extra chooses which. initView reads TypeFrom and the date filter, relabels the screen
 * for products, builds the adapter over listRecord and starts the first load. requestListDataApi
 * stores the request body in requestMap, and doInBackground chooses the report URL from typeFrom.
 * getListDataToBean appends each page to listRecord and fills the summary from the comma-separated
 * message.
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
import com.norridor.beautycode.summaryManager.model.ShouKuanModel;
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
 * 服务项目收款 or 商品收款
 */
@ContentView(R.layout.activity_shou_kuan)
public class ShouKuanActivity extends BaseListRefreshActivity {

    /**
     * Header label; it is switched to the product text when typeFrom is 4.
     */
    @ViewInject(R.id.tvShouKuan_title) private TextView tvShouKuan_title;
    @ViewInject(R.id.tvShouKuan_total) private TextView tvShouKuan_total;
    @ViewInject(R.id.tvShouKuan_yue) private TextView tvShouKuan_yue;
    @ViewInject(R.id.tvShouKuan_wx) private TextView tvShouKuan_wx;
    @ViewInject(R.id.tvShouKuan_zhfb) private TextView tvShouKuan_zhfb;
    @ViewInject(R.id.tvShouKuan_bank) private TextView tvShouKuan_bank;

    private CommonAdapter commonAdapter;
    private List<ShouKuanModel.DataBean> listRecord = new ArrayList<>();
    private int dateState = 0;
    private String dateStart = "";
    private String dateEnd = "";
    /**
     * 3 selects service receipts and 4 product receipts. Any other value keeps the default title
     * and makes doInBackground send no request.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("服务项目收款");

        iv_top_right.setImageResource(R.mipmap.data_problem);
        iv_top_right.setVisibility(View.VISIBLE);

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        dateState = getIntent().getIntExtra("DateState", 0);
        dateStart = getIntent().getStringExtra("DateStart");
        dateEnd = getIntent().getStringExtra("DateEnd");

        // Value 3 keeps the title already passed to super.initView.
        if (typeFrom == 3) {
        } else if (typeFrom == 4) {
            tv_top_center.setText("商品收款");
            tvShouKuan_title.setText("商品收款(元)");
        }

        // The adapter is created before the first load so that the response can notify it.
        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {

        commonAdapter = new CommonAdapter<ShouKuanModel.DataBean>(mContext, R.layout.item_jing_ying, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {

                // Only row 0 shows the header block; GONE must be reset for recycled holders.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.GONE);
                }
                viewHolder.setVisibility(R.id.tvJingYing_content, View.VISIBLE);

                ShouKuanModel.DataBean dateBean = listRecord.get(position);

                String yueContent = "";
                String wxContent = "";
                String zhfbConetnt = "";
                String bankContent = "";
                String payWay = "";
                // Amounts are compared as text, so only the exact string "0" hides a channel.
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
                // The bank segment is always added, so the trailing full-width comma is the last
                // character. For example, balance "10", WeChat "0", Alipay "0" and bank "5" give
                // "余额：10元，实际支付：5元".
                bankContent = "实际支付：" + dateBean.getBankcard() + "元，";
                payWay += bankContent;

                viewHolder.setTitleText(R.id.tvJingYing_name, dateBean.getCustName());
                // The money column shows the order amount, and the title column shows
                // getSmallTitles.
                viewHolder.setTitleText(R.id.tvJingYing_money, dateBean.getOrderMoney());
                viewHolder.setTitleText(R.id.tvJingYing_content, payWay.substring(0,payWay.length() - 1));
                viewHolder.setTitleText(R.id.tvJingYing_title, dateBean.getSmallTitles());
                viewHolder.setTitleText(R.id.tvJingYing_date, dateBean.getF_CreateDate());
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(linearLayoutManager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        // The date filter and page go into one JSON string under "data"; typeFrom is not sent and
        // only selects the URL.
        HashMap dataMap = new HashMap<>();
        dataMap.put("ShopID", commonPreferences.getShopId());
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("PageIndex", pageNum + "");
        dataMap.put("dateType", dateState + "");
        dataMap.put("dateStart", dateStart);
        dataMap.put("dateEnd", dateEnd);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));

        // doInBackground reads requestMap, so the map must be built before this call.
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            // The URL depends on typeFrom, which is fixed in initView; values other than 3 or 4
            // return without posting.
            if (typeFrom == 3) {
                //服务项目收款
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetFuwuReportUrl);

            } else if (typeFrom == 4) {
                //商品收款
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetShangpinReportUrl);
            }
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
        // Closes the dialog opened in onLoadDataRefresh.
        dialog.dismiss();
        // The first page clears old rows and refreshes the view before the new data is parsed.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ShouKuanModel reportModel = JsonMananger.jsonToBean(resultInfo, ShouKuanModel.class);
                if (reportModel != null) {
                    if (reportModel.getStatus() == 1) {

                        // An empty page disables further paging; a non-empty page keeps it on.
                        if (reportModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        List<ShouKuanModel.DataBean> listData = reportModel.getData();
                        for (ShouKuanModel.DataBean dateBean : listData) {
                            listRecord.add(dateBean);
                        }
                        updateListViews();

                        String message = reportModel.getMessage();//余额,微信,支付宝,银行卡,总金额
                        // At least five comma-separated parts are required, because index 4 is
                        // read.
                        String[] dataArr = message.split(",");
                        tvShouKuan_total.setText(dataArr[4]);
                        tvShouKuan_yue.setText(dataArr[0]);
                        tvShouKuan_wx.setText(dataArr[1]);
                        tvShouKuan_zhfb.setText(dataArr[2]);
                        tvShouKuan_bank.setText(dataArr[3]);

                    } else {
                        // A status other than 1 shows the server's message instead of updating the
                        // list.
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
     * Initial load: shows the dialog, then fetches the current page.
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
     * Shows the empty view when no rows remain, and always notifies the adapter.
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
