/*
 * Shows a paged list of customer refunds for a date filter passed in through the Intent, with a
 * total in the header. initView reads the filter, builds the adapter over listRecord and starts
 * the first load. Each load fills requestMap from the shop, user, page and filter, then posts it
 * in doInBackground. getListDataToBean parses the reply text into TuiKuanModel, replaces or
 * appends rows, sets the no-more-data flag and refreshes the list. requestMap must be filled
 * before request is called, because doInBackground reads it.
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
import com.norridor.beautycode.summaryManager.model.TuiKuanModel;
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
 * 运营数据
 */

@ContentView(R.layout.activity_jing_ying)
public class TuiKuanActivity extends BaseListRefreshActivity {

    /**
     * Created in initListViews; updateListViews calls it, so initListViews has to run before any
     * reply is handled.
     */
    private CommonAdapter commonAdapter;

    @ViewInject(R.id.tvJingY_title)
    private TextView tvJingY_title;

    @ViewInject(R.id.tvJingY_money)
    private TextView tvJingY_money;

    /**
     * Shared with the adapter, which reads rows from it by position. The code only clears it and
     * appends to it in place, so the adapter always sees the current rows.
     */
    private List<TuiKuanModel.DataBean> listRecord = new ArrayList<>();

    //头部条件传递值
    private int dateState = 0;//默认第一种筛选条件
    /**
     * Read from the Intent; getStringExtra returns null when an extra is absent, so these can be
     * sent as null rather than empty.
     */
    private String dateStart = "";
    private String dateEnd = "";

    //========================================================================
    @Override
    public void initView(String title) {
        // The passed title is ignored and a fixed one is used.
        super.initView("退款");

        iv_top_right.setImageResource(R.mipmap.data_problem);
        iv_top_right.setVisibility(View.VISIBLE);
        tvJingY_title.setText("客户退款(元)");

        // The filter is read before the first load so the first request already carries it; a
        // missing DateState falls back to 0.
        dateState = getIntent().getIntExtra("DateState", 0);
        dateStart = getIntent().getStringExtra("DateStart");
        dateEnd = getIntent().getStringExtra("DateEnd");

        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<TuiKuanModel.DataBean>(mContext, R.layout.item_jing_ying, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Rows are recycled, so the header block has to be hidden again for every row but
                // the first; without the else branch a reused first row would show its header
                // lower down.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llJingYing_top, View.GONE);
                }

                TuiKuanModel.DataBean dataBean = listRecord.get(position);
                viewHolder.setTitleText(R.id.tvJingYing_name, dataBean.getCustName());
                viewHolder.setTitleText(R.id.tvJingYing_money, dataBean.getTuiMoney());
                viewHolder.setTitleText(R.id.tvJingYing_title, dataBean.getTuiTitle());
                viewHolder.setTitleText(R.id.tvJingYing_date, dataBean.getF_CreateDate());
            }
        };

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //==================================================================================
    private void requestListDataApi() {
        // Paging and filter values go in as strings, e.g. page 2 with filter 1 gives PageIndex "2"
        // and dateType "1"; the whole map then becomes one JSON string under the single key data.
        HashMap map = new HashMap<>();
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("PageIndex", "" + pageNum);
        map.put("dateType", "" + dateState);
        map.put("dateStart", dateStart);
        map.put("dateEnd", dateEnd);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // The same code is checked in doInBackground and onSuccess, so all three places must use
        // the same value.
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetTuiKuanReportUrl);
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
        // Every failure shows the same network error toast whatever the request code, and closes
        // the loading dialog or the refresh.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        updateLoadingStatus();
    }

    //==================================================================================
    private void getListDataToBean(String recordList) {
        // The dialog and loading status are closed before parsing, so they end even when the reply
        // is empty or unreadable.
        dialog.dismiss();

        // Page 1 drops the old rows and shows the empty state at once, so a failed first page does
        // not leave earlier results on screen; later pages append.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(recordList)) {
                TuiKuanModel jsonInfo = JsonMananger.jsonToBean(recordList, TuiKuanModel.class);
                if (jsonInfo != null) {
                    if (jsonInfo.getStatus() == 1) {
                        // An empty page ends paging: e.g. page 1 brings 10 rows and page 2 none,
                        // so the list stays at 10 and the no-more-data flag is set.
                        if (jsonInfo.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (TuiKuanModel.DataBean dataBean : jsonInfo.getData()) {
                            listRecord.add(dataBean);
                        }
                        updateListViews();

                        // On success the message field carries the header total, not an error
                        // text.
                        tvJingY_money.setText(jsonInfo.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(jsonInfo.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException raised while converting the reply shows the unusual-response toast
            // instead of crashing.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //==================================================================================
    private void onLoadDataRefresh() {
        // Only this first load shows the dialog; onLoadData itself does not.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }
}
