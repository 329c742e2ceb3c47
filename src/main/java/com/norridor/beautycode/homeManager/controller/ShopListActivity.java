/*
 * Lists the shops for the logged-in user, lets them pick one, and stores the chosen ID in
 * commonPreferences before routing onward. initView reads the TypeTitle extra, builds the adapter
 * over listShop, then starts the shop-list request. doInBackground posts it, and onSuccess passes
 * the response text to getListDataToBean, which refills listShop and switches between the empty
 * placeholder and the list. The row binder and the click handler both use the preference shop ID,
 * so a pick redraws the tick before the screen closes. requestMap must be filled before request()
 * is called, because doInBackground reads that shared field.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.ShopListModel;
import com.norridor.beautycode.workManager.controller.AssetsActivity;
import com.norridor.beautycode.workManager.controller.CustomerListActivity;
import com.norridor.beautycode.workManager.controller.SummaryListActivity;
import com.norridor.beautycode.workManager.orderController.OrderActivity;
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

@ContentView(R.layout.activity_shop_list)
public class ShopListActivity extends BaseActivity {

    @ViewInject(R.id.etShopL_words)
    private EditText etShopL_words;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    private CommonAdapter adapterShop;
    /**
     * getListDataToBean clears and refills this list in place, and the row binder and click
     * handler index into it by position.
     */
    private List<ShopListModel.DataBean> listShop = new ArrayList<>();

    private String shop_id = "", searchWord = "", typeTitle = "";

    @Override
    public void initView(String title) {
        super.initView("选择门店");
        tvEmpty_bg.setText("暂无门店列表");
        // Chooses which screen opens after a pick in onItemClick.
        typeTitle = getIntent().getStringExtra("TypeTitle");
        // The adapter must exist before the request starts, because getListDataToBean calls
        // updateListViews, which notifies adapterShop.
        initListViews();
        requestListDataApi();
    }

    private void initListViews() {
        adapterShop = new CommonAdapter<ShopListModel.DataBean>(mContext, R.layout.item_shop_list, listShop) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ShopListModel.DataBean model = listShop.get(position);
                holder.setTitleText(R.id.tvChooseS_name, model.getShopName());
                TextView tvChooseS_name = holder.getView(R.id.tvChooseS_name);
                // The tick and highlight come from the chosen shop id saved on a pick, not from a
                // field here. A row is marked only when its ID equals that stored value exactly.
                if (commonPreferences.getShopIdChoose().equals(model.getID())) {
                    tvChooseS_name.setTextColor(getResources().getColor(R.color.default_color));
                    holder.setVisibility(R.id.ivChooseS_tick, View.VISIBLE);
                } else {
                    tvChooseS_name.setTextColor(getResources().getColor(R.color.text_black));
                    holder.setVisibility(R.id.ivChooseS_tick, View.GONE);
                }
            }
        };
        adapterShop.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ShopListModel.DataBean model = listShop.get(position);
                // The ID is saved before the notify so that the rows rebind against the new choice
                // and move the tick.
                commonPreferences.saveShopIdChoose(model.getID());
                adapterShop.notifyDataSetChanged();
                // Order titles match by substring, so any title containing that word opens
                // OrderActivity. The other three must match exactly. A title that matches none
                // opens nothing, but the screen still returns RESULT_OK.
                if (typeTitle.contains("订单")) {
                    startActivity(new Intent(mContext, OrderActivity.class));
                } else if(typeTitle.equals("客户管理")) {
                    startActivity(new Intent(mContext, CustomerListActivity.class));
                } else if(typeTitle.equals("资产")) {
                    startActivity(new Intent(mContext, AssetsActivity.class));
                } else if(typeTitle.equals("工作总结")) {
                    startActivity(new Intent(mContext, SummaryListActivity.class));
                }
                // The result carries no data; the caller finds the chosen shop in preferences.
                setResult(RESULT_OK);
                finish();
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterShop);
        adapterShop.notifyDataSetChanged();
    }

    //获取门店列表
    private void requestListDataApi() {
        // The dialog is closed in getListDataToBean, or in onFailure if the request fails.
        dialog.show();
        Map<String, String> uriMap = new HashMap<>();
        uriMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(uriMap));
        // The request code ties this request to the checks in doInBackground and onSuccess.
        request(CommonCode.REQUEST_SHOP_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_SHOP_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetShopListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_SHOP_LIST) {
            getListDataToBean(result.toString(), requestCode);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request code ends here with the same network toast, and this closes the dialog
        // when no response arrives.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取门店列表
    private void getListDataToBean(String result, int requestCode) {
        // Clearing first and showing the empty state means a failed or rejected response leaves
        // the placeholder in place instead of the old shops.
        listShop.clear();
        updateListViews();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListModel resultModel = JsonMananger.jsonToBean(result, ShopListModel.class);
                if (resultModel != null) {
                    // A status of 1 counts as success. Any other status gives the generic failure
                    // toast, not the server's message.
                    if (resultModel.getStatus() == 1) { //成功
                        ShopListModel.DataBean bean = new ShopListModel.DataBean();
                        for (ShopListModel.DataBean dataBean : resultModel.getData()) {
                            listShop.add(dataBean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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
        // With no shops the placeholder is shown and the list hidden, and the reverse otherwise.
        // The notify always runs so rows match listShop.
        if (listShop.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        adapterShop.notifyDataSetChanged();
    }
}
