/*
 * Shows the current user's shops in a list and saves the tapped shop as the active one. initView
 * builds the adapter, then starts a POST request. The base class's request flow calls
 * doInBackground and then onSuccess or onFailure, with each branch matched by request code.
 * getListDataToBean rebuilds listShop, putting an all-shops entry first and the server's shops
 * after it, then refreshes the view. A tap writes the shop's ID and name to commonPreferences and
 * closes the screen with RESULT_OK.
 */
package com.norridor.beautycode.homeManager.controller;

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
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.ShopListModel;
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

/**
 * @Description: 切换门店
 */
@ContentView(R.layout.activity_view_list)
public class ChooseShopActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    @SuppressWarnings("rawtypes")
    private CommonAdapter adapterShop;
    /**
     * The adapter receives this list at construction, and convert and the click handler read the
     * field directly. getListDataToBean changes it in place with clear and add, so every user sees
     * the same instance.
     */
    private List<ShopListModel.DataBean> listShop = new ArrayList<>();

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private String shop_id = "";

    @Override
    public void initView(String title) {
        super.initView("切换门店");
        tvEmpty_bg.setText("暂无门店列表");
        initListViews();
        requestListDataApi();
    }

    private void initListViews() {
        // Each row shows the shop name. Only row 0 gets the grade label, the tag and no address.
        // Every other row shows its address. This relies on getListDataToBean always placing the
        // synthetic entry at index 0.
        adapterShop = new CommonAdapter<ShopListModel.DataBean>(mContext, R.layout.item_choose_shop, listShop) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                ShopListModel.DataBean beanM = listShop.get(position);
                holder.setTitleText(R.id.tvShopC_name, beanM.getShopName());
                if (position == 0) {
                    holder.setTitleText(R.id.tvShopC_grade, "片总");
                    holder.setVisibility(R.id.tvShopC_tag, View.VISIBLE);
                    holder.setVisibility(R.id.tvShopC_address, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvShopC_grade, "门店");
                    holder.setVisibility(R.id.tvShopC_tag, View.GONE);
                    holder.setVisibility(R.id.tvShopC_address, View.VISIBLE);
                    holder.setTitleText(R.id.tvShopC_address, beanM.getShopAddr());
                }
                // The check marker shows only on the row whose ID equals the shop ID saved by an
                // earlier pick. Because every row is compared against the same stored value, at
                // most rows with matching IDs light up.
                String storeId = commonPreferences.getShopId();
                if(storeId.equals(beanM.getID())){
                    holder.setVisibility(R.id.tvShopC_choose, View.VISIBLE);
                }else{
                    holder.setVisibility(R.id.tvShopC_choose, View.GONE);
                }
            }
        };
        adapterShop.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Both the ID and the name are saved, so later screens can read the active shop
                // without a new request.
                ShopListModel.DataBean beanM = listShop.get(position);
                commonPreferences.saveShopId(beanM.getID());
                commonPreferences.saveShopName(beanM.getShopName());
                // RESULT_OK lets the caller tell a pick from a back press, which leaves the result
                // as canceled.
                setResult(RESULT_OK);
                finish();
            }
        });
        // The adapter is attached before any data arrives, so the list starts empty until the
        // request completes.
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterShop);
        adapterShop.notifyDataSetChanged();
    }

    //******************************************获取门店列表数据******************************************
    private void requestListDataApi() {
        // The loading dialog is closed either in getListDataToBean or in onFailure, so each
        // outcome of the request closes it.
        dialog.show();
        Map<String, String> mapD = new HashMap<>();
        // The user ID from preferences is the only parameter. It is wrapped by
        // commonRequestParamsToJson and sent under the "data" key.
        mapD.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapD));
        // The request code ties this call to the branches in doInBackground and onSuccess, and
        // the three must stay equal.
        request(CommonCode.REQUEST_SHOP_LIST, true);
    }

    //******************************************请求状态******************************************
    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == CommonCode.REQUEST_SHOP_LIST) {
            // The POST body is the requestMap field built in requestListDataApi, so that method
            // must fill it before request is called.
            action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestGetShopListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == CommonCode.REQUEST_SHOP_LIST) {
            // The response object is turned into a string and parsed. Responses with other request
            // codes are ignored here.
            getListDataToBean(obj.toString(), requestCode);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // This runs for any request code and only dismisses the dialog and shows a network error
        // toast. The list keeps whatever it held before.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //******************************************请求方法使用******************************************
    private void getListDataToBean(String resultStr, int requestCode) {
        // The old rows are cleared and the view refreshed before parsing. If parsing fails or the
        // status is not 1, the screen is left showing the empty background instead of stale shops.
        listShop.clear();
        updateListViews();
        // The dialog is dismissed here on success; onFailure dismisses it too.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultStr)) {
                ShopListModel model = JsonMananger.jsonToBean(resultStr, ShopListModel.class);
                if (model != null) {
                    // Only status 1 fills the list. Any other status, a null model or an empty
                    // string leads to a failed-request toast with the list left empty.
                    if (model.getStatus() == 1) {
                        // First entry stands for all shops, with an empty ID
                        ShopListModel.DataBean beanM = new ShopListModel.DataBean();
                        beanM.setShopName("示例总店");
                        beanM.setID("");
                        listShop.add(beanM);

                        // Server shops are appended in the order returned, after the synthetic
                        // entry. So on a successful response the list always has at least one row.
                        for (ShopListModel.DataBean beanMM : model.getData()) {
                            listShop.add(beanMM);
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
            // jsonToBean can throw HttpException, and that case shows a different toast from the
            // status failures.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }

    private void updateListViews() {
        // The list and the empty background are toggled so that only one is visible.
        // notifyDataSetChanged then redraws the rows from listShop.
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
