/*
 * Shows the therapists for a consultant and returns the one the user taps to the calling screen.
 * initView reads the ConsultantId and TherapistId extras, builds the adapter, and calls
 * onLoadDataRefresh, which shows the dialog and reaches requestListDataApi through onLoadData.
 * Request code 1031 links requestListDataApi, doInBackground and onSuccess. getListDataToBean then
 * adds rows and updateListViews switches between the placeholder and the list. A tap puts
 * TherapistId and TherapistName in the result intent and closes the screen.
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
import com.norridor.beautycode.homeManager.model.TherapistListModel;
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
public class TherapistActivity extends BaseActivity {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    private CommonAdapter commonAdapter;
    private List<TherapistListModel.DataBean> list = new ArrayList<>();
    /**
     * Sent as F_UserId in the request, so the list is that consultant's therapists.
     */
    private String consultantId = "";
    /**
     * The current choice passed in by the caller, used only to place the tick.
     */
    private String therapistId = "";

    @Override
    public void initView(String title) {
        super.initView("美疗师");
        consultantId = getIntent().getStringExtra("ConsultantId");
        therapistId = getIntent().getStringExtra("TherapistId");
        initListViews();
        onLoadDataRefresh();
    }

    private void initListViews() {
        commonAdapter = new CommonAdapter<TherapistListModel.DataBean>(mContext, R.layout.item_customer_source, list) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                TherapistListModel.DataBean model = list.get(position);
                holder.setTitleText(R.id.tvCustomerS_name, model.getF_RealName());
                // A row is ticked only when its F_UserId equals the passed TherapistId exactly.
                if (model.getF_UserId().equals(therapistId)) {
                    holder.setVisibility(R.id.ivCustomerS_tick, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.ivCustomerS_tick, View.GONE);
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                TherapistListModel.DataBean model = list.get(position);
                Intent intent = new Intent();
                // The caller reads these two extras from the RESULT_OK intent.
                intent.putExtra("TherapistId", model.getF_UserId());
                intent.putExtra("TherapistName", model.getF_RealName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //获取美疗师列表
    private void requestListDataApi() {
        Map<String, String> uriMap = new HashMap<>();
        // Unlike the shop list, which sends the stored user ID, this request sends the consultant
        // ID from the intent.
        uriMap.put("F_UserId", consultantId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(uriMap));
        // The literal 1031 must match the checks in doInBackground and onSuccess, or the request
        // is never sent or its response is ignored.
        request(1031, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1031) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestTherapistListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1031) {
            getListDataToBean(result.toString(), requestCode);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取美疗师列表
    private void getListDataToBean(String result, int requestCode) {
        // The dialog is closed before parsing, so every outcome of a received response closes it.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                TherapistListModel resultModel = JsonMananger.jsonToBean(result, TherapistListModel.class);
                if (resultModel != null) {
                    if (resultModel.getStatus() == 1) { //成功
                        // Rows are appended to list as it stands, then updateListViews redraws.
                        for (TherapistListModel.DataBean dataBean : resultModel.getData()) {
                            list.add(dataBean);
                        }
                        updateListViews();
                    } else {
                        // A status other than 1 shows the server's own message instead of the
                        // generic failure text.
                        ToastUtils.showAnimErrorToast(resultModel.getMessage());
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

    //更新ListView显示
    private void updateListViews() {
        // With no therapists the placeholder is shown and the list hidden, and the reverse
        // otherwise.
        if (list.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog, then starts the request. getListDataToBean, or onFailure if the
     * request fails, is where it is closed.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Only forwards to the request. The dialog is shown by onLoadDataRefresh, not here.
     */
    private void onLoadData() {
        requestListDataApi();
    }

}
