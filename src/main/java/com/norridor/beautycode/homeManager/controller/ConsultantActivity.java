/*
 * Shows the shop's consultants as a pickable list and hands the chosen one back to the caller.
 * initView reads the currently selected id from the intent and builds the adapter over the shared
 * list field. It then shows the dialog and posts a request carrying the shop id; the response is
 * parsed into ConsultantListModel, its entries are appended to list, and the adapter is refreshed.
 * The row whose user id equals the passed-in id shows a tick. Tapping any row puts that row's id
 * and name into the result intent with RESULT_OK and closes the screen.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.ConsultantListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_view_list)
public class ConsultantActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * Built over the same list instance this class appends to, so adding to list and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private CommonAdapter commonAdapter;
    private List<ConsultantListModel.DataBean> list = new ArrayList<>();
    /**
     * The consultant already chosen by the caller, compared against each row's F_UserId to decide
     * the tick. If the caller omits the extra, getStringExtra returns null and no row is ticked.
     */
    private String consultantId = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored; a fixed title is passed to the base class instead.
        super.initView("营销顾问");
        // Read before the adapter is built and the load starts, so convert can compare each row
        // against it.
        consultantId = getIntent().getStringExtra("ConsultantId");
        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<ConsultantListModel.DataBean>(mContext, R.layout.item_customer_source, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                ConsultantListModel.DataBean dataBean = list.get(position);
                viewHolder.setTitleText(R.id.tvCustomerS_name, dataBean.getF_RealName());
                // Both branches are needed because ViewHolders are recycled: a tick left VISIBLE
                // on one row would otherwise show on whichever row reuses that holder.
                if (dataBean.getF_UserId().equals(consultantId)) {
                    viewHolder.setVisibility(R.id.ivCustomerS_tick, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.ivCustomerS_tick, View.GONE);
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list the adapter displays, so the tapped row maps
                // directly to its DataBean.
                ConsultantListModel.DataBean dataBean = list.get(position);

                Intent intent = new Intent();
                intent.putExtra("ConsultantId", dataBean.getF_UserId());
                intent.putExtra("ConsultantName", dataBean.getF_RealName());
                // The extras "ConsultantId" and "ConsultantName" are the keys CustomerAddActivity
                // reads back in onActivityResult for REQUESTCODE_Consultant.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(commonAdapter);
        // list is still empty at this point; rows appear only after the request completes and
        // updateListViews runs.
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 网络请求
     */
    private void requestListDataApi() {

        // The only parameter sent is the shop id from preferences; it is serialized to JSON and
        // wrapped under the single "data" key.
        Map<String, String> map = new HashMap<>();
        map.put("ShopID", commonPreferences.getShopId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1031 is the request code that doInBackground and onSuccess both switch on, so it has to
        // stay the same in all three places.
        request(1031, true);
    }

    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        if (requestCode == 1031) {
            // Posts requestMap, which requestListDataApi filled just before calling request.
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestConsultantListUrl);
        }
    }

    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 1031:
                // Any code other than 1031 falls through the switch and is ignored.
                getListDataToBean(result.toString(), requestCode);
                break;
        }
    }

    public void onFailure(int requestCode, int state, Object result) {
        // A failure ends the dialog and shows a generic network error; nothing is retried and list
        // keeps whatever it held.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void getListDataToBean(String resultInfo, int requestCode) {
        // The dialog shown in onLoadDataRefresh is dismissed here on success; onFailure
        // dismisses it too.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ConsultantListModel consultantListModel = JsonMananger.jsonToBean(resultInfo, ConsultantListModel.class);
                if (consultantListModel != null) {
                    // Status 1 marks success; any other status shows the server's message and
                    // leaves list unchanged.
                    if (consultantListModel.getStatus() == 1) {

                        List<ConsultantListModel.DataBean> dataList = consultantListModel.getData();
                        // Entries are appended to whatever list already holds; the single load
                        // started from initView begins with an empty list.
                        for (ConsultantListModel.DataBean dataBean : dataList) {
                            list.add(dataBean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(consultantListModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {

        // Switches between the empty placeholder and the list. With zero entries the placeholder
        // shows and the RecyclerView is hidden.
        if (list.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    //刷新加载调用接口
    private void onLoadDataRefresh() {
        // The dialog is shown before the request is sent and stays up until getListDataToBean or
        // onFailure runs.
        dialog.show();
        onLoadData();
    }

    //加载数据
    private void onLoadData() {
        requestListDataApi();
    }

}
