/*
 * Shows a list of shop services or goods, or of one customer's own projects, and lets the user
 * pick from it, depending on the integer "TypeFrom" extra. Values below 3 load the shop catalogue
 * (request 1031, filtered by the search box). In that case rows can be ticked and given
 * quantities, and the picks go back to the caller under "ChooseBean". Values above 2 load the
 * customer's projects (request 1032): mode 3 returns the tapped project, and mode 4 opens a
 * charge-back screen for it. listService holds the shown rows and listChoose the selection;
 * updateChooseList keeps listChoose in step with row edits. getListDataToBean rebuilds listService
 * on every response and reapplies listChoose by ID. Control runs initView, initListViews,
 * onLoadDataRefresh, request, doInBackground, onSuccess, getListDataToBean and finally
 * updateListViews.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.ServiceGoodsListModel;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.controller.ChargeBackActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.NumberAddSubView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_choose)
public class ServiceChooseActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llServiceC_bottom)
    private LinearLayout llServiceC_bottom;
    @ViewInject(R.id.tvServiceC_unit)
    private TextView tvServiceC_unit;
    @ViewInject(R.id.tvServiceC_count)
    private TextView tvServiceC_count;
    @ViewInject(R.id.tvServiceC_clear)
    private TextView tvServiceC_clear;
    @ViewInject(R.id.tvServiceC_submit)
    private TextView tvServiceC_submit;
    @ViewInject(R.id.llServiceC_search)
    private LinearLayout llServiceC_search;
    @ViewInject(R.id.etServiceC_words)
    private EditText etServiceC_words;

    /**
     * Built in initListViews over listService itself, so any change to listService shows once a
     * notify method is called on this adapter.
     */
    private CommonAdapter adapterService;
    private InputMethodManager imm;
    private SelfTwoButtonDialog conformDialog;

    private FlowLayoutAdapter<String> flowLayoutAdapter;
    private List<String> listTag = new ArrayList<>();
    /**
     * Rows currently on screen; cleared and refilled from each successful response in
     * getListDataToBean.
     */
    private List<ServiceGoodsListModel.DataBean> listService = new ArrayList<>();
    /**
     * Current selection; it can be replaced by the caller's list in initView and outlives reloads
     * and searches, since new rows are matched back to it by ID.
     */
    private List<ServiceGoodsListModel.DataBean> listChoose = new ArrayList<>();

    /**
     * Sent as searchValue; it starts empty, so the first catalogue load is unfiltered.
     */
    private String searchWord = "";
    /**
     * Noun placed into the empty-selection toast and the clear dialog; it is only set when
     * typeFrom is below 3, and mode 2 switches it to the goods word.
     */
    private String tishiWord = "";
    /**
     * Replaced in initView by the "TypeFrom" extra, which falls back to 0, not to this initial 1.
     */
    private int typeFrom = 1;
    /**
     * Only read in modes above 2, where it is sent as custID.
     */
    private String customerId = "";
    Intent intent = null;

    @Override
    public void initView(String titleName) {
        // The title is fixed here whatever titleName holds; modes 2 and 4 then overwrite the top
        // text.
        super.initView("选择服务");

        // With no extra this is 0, which takes the catalogue branch and is sent to the server as
        // type "0".
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // Customer-project modes take no selection from the caller and hide the search bar.
        if (typeFrom > 2) {
            if (typeFrom == 4) {
                tv_top_center.setText("服务项目列表");
            }
            customerId = getIntent().getStringExtra("CustomerId");
            llServiceC_search.setVisibility(View.GONE);
        } else {
            // The caller's earlier selection comes back under the same "ChooseBean" key used on
            // submit. Loaded rows are matched to it by ID, so reopening the screen keeps prior
            // ticks and quantities. Without one the selection starts empty.
            if (getIntent().getSerializableExtra("ChooseBean") != null)
                listChoose = (List<ServiceGoodsListModel.DataBean>) getIntent().getSerializableExtra("ChooseBean");
            llServiceC_bottom.setVisibility(View.VISIBLE);
            tishiWord = "服务";
            if (typeFrom == 2) {
                tishiWord = "商品";
                tv_top_center.setText("选择商品");
                etServiceC_words.setHint("输入商品名称或编码");
            }
        }

        // The adapter must exist before any response arrives, because getListDataToBean calls
        // notifyDataSetChanged on it.
        initListViews();
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {

        // Both buttons are handled by this activity's onClick.
        View[] views = {tvServiceC_clear, tvServiceC_submit};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }

        imm = (InputMethodManager) etServiceC_words.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The search action is only wired in catalogue modes, matching the search bar hidden for
        // values above 2.
        if (typeFrom < 3) {
            etServiceC_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The typed text becomes the next searchValue; an empty box brings back
                        // the full catalogue.
                        searchWord = etServiceC_words.getText().toString();
                        showSearchResult();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clear does nothing when the selection is empty, so the dialog never asks about nothing.
        switch (v.getId()) {
            case R.id.tvServiceC_clear:
                if (listChoose.size() > 0) {
                    showConformDialog();
                }
                break;
            case R.id.tvServiceC_submit:
                if (listChoose.size() > 0) {
                    intent = new Intent();
                    // Sent under the same key initView reads, so reopening the screen with this
                    // result restores the picks.
                    intent.putExtra("ChooseBean", (Serializable) listChoose);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showAnimErrorToast("请选择要购买的" + tishiWord);
                }
                break;
        }
    }

    private void showConformDialog() {
        // The dialog and its cancel listener are made once and reused; the confirm listener is set
        // again before each show.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要清空已选择的" + tishiWord + "吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                clearChoosedItems();
            }
        });
        conformDialog.show();
    }

    /**
     * Resets only the rows now loaded, but empties listChoose entirely, so picks hidden by the
     * current search filter are dropped too.
     */
    private void clearChoosedItems() {
        for (ServiceGoodsListModel.DataBean dataBean : listService) {
            dataBean.setBuyNumber(0);
            dataBean.setIsSelected(0);
        }
        adapterService.notifyDataSetChanged();
        tvServiceC_count.setText("0");
        listChoose.clear();
    }

    /**
     * 显示输入筐
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The view is made focusable and given focus before showSoftInput, since the keyboard is
        // shown for the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Set on the first search and never reset, so after any search getListDataToBean stops
     * recounting the selection badge.
     */
    private boolean isSearchWord = false;
    //显示搜索结果
    private void showSearchResult() {
        CommonUtils.hideKeyboard(etServiceC_words);
        isSearchWord = true;
        onLoadDataRefresh();
    }

    //初始化ListViews
    private void initListViews() {
        adapterService = new CommonAdapter<ServiceGoodsListModel.DataBean>(mContext, R.layout.item_service_choose, listService) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Mode 1 shows the total-times label, mode 2 shows the per-time label instead, and
                // other values hide the tick and quantity stepper.
                if (typeFrom == 1) {
                    viewHolder.setVisibility(R.id.ivServiceC_choose, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tvServiceC_number, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tvServiceC_ci, View.GONE);
                    viewHolder.setVisibility(R.id.llServiceC_num_control, View.VISIBLE);
                } else if (typeFrom == 2) {
                    viewHolder.setVisibility(R.id.ivServiceC_choose, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tvServiceC_number, View.GONE);
                    viewHolder.setVisibility(R.id.tvServiceC_ci, View.VISIBLE);
                    viewHolder.setVisibility(R.id.llServiceC_num_control, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.ivServiceC_choose, View.GONE);
                    viewHolder.setVisibility(R.id.tvServiceC_number, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tvServiceC_ci, View.GONE);
                    viewHolder.setVisibility(R.id.llServiceC_num_control, View.GONE);
                }

                // Only the first row shows its header block.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llServiceC_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llServiceC_top, View.GONE);
                }

                // Captured by the listeners below, which change this bean directly; it is the same
                // object held in listService.
                final ServiceGoodsListModel.DataBean itemBean = listService.get(position);

                viewHolder.setImageUrl(R.id.ivServiceC_image, itemBean.getSmallimg());
                viewHolder.setTitleText(R.id.tvServiceC_title, itemBean.getMainTitle());
                viewHolder.setTitleText(R.id.tvServiceC_content, itemBean.getSubTitle());
                viewHolder.setTitleText(R.id.tvServiceC_price, "¥ " + CommonUtils.splitPriceDecimal(itemBean.getPrice()));

                if (typeFrom > 2) {
                    // Customer projects show remaining over total times, e.g. 3 left of 10 gives
                    // "（3/10次）".
                    viewHolder.setTitleText(R.id.tvServiceC_number, "（" + itemBean.getLeaveTimes() + "/" + itemBean.getTimes() + "次）");
                } else if (typeFrom == 1) {
                    // A service with 10 times shows "（共10次）".
                    viewHolder.setTitleText(R.id.tvServiceC_number, "（共" + itemBean.getTimes() + "次）");
                }

                if (itemBean.getIsSelected() == 0) {
                    viewHolder.setImageResource(R.id.ivServiceC_choose, R.drawable.ic_choose_05);
                } else {
                    viewHolder.setImageResource(R.id.ivServiceC_choose, R.drawable.ic_choose_06);
                }

                viewHolder.getView(R.id.ivServiceC_choose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticking a row whose quantity is 0 sets it to 1, so a ticked row never
                        // carries 0; unticking keeps the quantity.
                        if (itemBean.getIsSelected() == 0) {
                            itemBean.setIsSelected(1);
                            if (itemBean.getBuyNumber() == 0) {
                                itemBean.setBuyNumber(1);
                            }
                        } else {
                            itemBean.setIsSelected(0);
                        }
                        adapterService.notifyItemChanged(position);
                        // Called after the flag changes, since updateChooseList decides between
                        // add, update and remove from that flag.
                        updateChooseList(itemBean);
                    }
                });

                NumberAddSubView numberAddSubView = viewHolder.getView(R.id.num_control_service);
                // The stepper runs from 0 up to the app-wide MlmmApp.stockNum.
                numberAddSubView.setMaxValue(MlmmApp.stockNum);
                numberAddSubView.setMinValue(0);
                numberAddSubView.setValue(itemBean.getBuyNumber());
                numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
                    @Override
                    public void onButtonAddClick(View view, int value) {
                        // Raising the quantity above 0 ticks the row as well.
                        itemBean.setBuyNumber(value);
                        if (itemBean.getBuyNumber() > 0) {
                            itemBean.setIsSelected(1);
                        }
                        adapterService.notifyItemChanged(position);
                        updateChooseList(itemBean);
                    }

                    @Override
                    public void onButtonSubClick(View view, int value) {
                        // Lowering to 0 unticks the row, which makes updateChooseList drop it from
                        // the selection.
                        itemBean.setBuyNumber(value);
                        if (value > 0) {
                            itemBean.setIsSelected(1);
                        } else {
                            itemBean.setIsSelected(0);
                        }
                        adapterService.notifyItemChanged(position);
                        updateChooseList(itemBean);
                    }
                });
            }
        };
        //设置item点击事件
        adapterService.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Row taps only act in modes 3 and 4; in catalogue modes the tick and stepper
                // handle selection instead.
                ServiceGoodsListModel.DataBean dataA = listService.get(position);
                // Mode 3 returns the tapped project's name and ID and closes.
                if (typeFrom == 3) {
                    intent = new Intent();
                    intent.putExtra("ProjectName", dataA.getMainTitle());
                    intent.putExtra("ProjectId", dataA.getID());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (typeFrom == 4) {
                    intent = new Intent(mContext, ChargeBackActivity.class);
                    intent.putExtra("TypeFrom", 0);
                    // The whole row bean goes to the charge-back screen, with TypeFrom 0 for that
                    // screen.
                    intent.putExtra("ProjectBean", dataA);
                    // The request code is matched in onActivityResult to reload the list after a
                    // charge-back.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Change_Back);
                }
            }
        });

        // A vertical list that shares listService with the adapter.
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterService);
        adapterService.notifyDataSetChanged();
    }

    //计算选中的数量
    private void calculateChooseNumber() {
        // Counts entries flagged as selected; unticked entries are removed in updateChooseList, so
        // this usually equals listChoose's size.
        int n = 0;
        for (ServiceGoodsListModel.DataBean dataBean : listChoose) {
            if (dataBean.getIsSelected() == 1) {
                n++;
            }
        }
        tvServiceC_count.setText(n + "");
    }

    //更新选中的列表
    private void updateChooseList(ServiceGoodsListModel.DataBean bean) {
        // An empty selection just takes the bean without a search.
        if (listChoose.size() == 0) {
            listChoose.add(bean);
        } else {
            // Entries are matched by ID, so stored IDs must not be null for equals to be called on
            // them.
            String serviceId = bean.getID();
            boolean isHaving = false;
            for (int i = 0; i < listChoose.size(); i++) {
                ServiceGoodsListModel.DataBean dataA = listChoose.get(i);
                String aId = dataA.getID();
                if (aId.equals(serviceId)) {
                    isHaving = true;
                    // A still-selected row copies its flag and quantity onto the stored entry,
                    // which may be a different object if it came from the caller or an earlier
                    // response.
                    if (bean.getIsSelected() == 1) {
                        dataA.setIsSelected(bean.getIsSelected());
                        dataA.setBuyNumber(bean.getBuyNumber());
                    } else {
                        // An unticked row leaves the selection.
                        listChoose.remove(i);
                    }
                }
            }
            // A row with no matching ID is appended as it is.
            if (!isHaving) {
                listChoose.add(bean);
            }
        }
        calculateChooseNumber();
    }

    /**
     * Loads one customer's projects; the response uses the same model and parser as the catalogue.
     */
    private void requestMyServiceListDataApi() {
        HashMap<String, String> objectMap = new HashMap<>();
        objectMap.put("custID", customerId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(objectMap));
        // The code chosen here comes back in doInBackground and onSuccess to pick the endpoint and
        // parser.
        request(1032, true);
    }

    /******************
     * 网络获取数据
     ******************/
    private void requestListDataApi() {
        // Sends the shop ID from preferences, the mode as a string and the current search word.
        HashMap objectMap = new HashMap();
        objectMap.put("ShopID", commonPreferences.getShopId());
        objectMap.put("type", typeFrom + "");
        objectMap.put("searchValue", searchWord);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(objectMap));
        request(1031, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Both endpoints post the requestMap filled by the caller, so requestMap must be set
        // before request is called.
        switch (code) {
            case 1031:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetProjectByShopIDUrl);
                break;
            case 1032:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustomerProjectsUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object object) {
        switch (code) {
            case 1031:
                // Both codes go through one parser, since both responses map to
                // ServiceGoodsListModel.
                getListDataToBean(object.toString());
                break;
            case 1032:
                getListDataToBean(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object object) {
        // On failure the dialog closes and the rows already shown stay as they were.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //将json数据转为Bean数据
    private void getListDataToBean(String result) {
        // The list is emptied and the empty view shown first, so a failed or unparsable response
        // leaves an empty list, not stale rows.
        listService.clear();
        updateListViews();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ServiceGoodsListModel cashPaymentBean = JsonMananger.jsonToBean(result, ServiceGoodsListModel.class);
                if (cashPaymentBean != null) {
                    // A status other than 1 is treated as a failed request.
                    if (cashPaymentBean.getStatus() == 1) {
                        List<ServiceGoodsListModel.DataBean> mcListBean = cashPaymentBean.getData();
                        for (ServiceGoodsListModel.DataBean cBean : mcListBean) {
                            // Flags are reset, then restored from listChoose by ID; e.g. a
                            // selection holding ID "A" with quantity 3 turns the new row "A"
                            // ticked with quantity 3.
                            cBean.setIsSelected(0);
                            cBean.setBuyNumber(0);
                            // Customer-project rows are never restored, since those modes have no
                            // selection.
                            if (typeFrom < 3) {
                                String cBeanId = cBean.getID();
                                for (ServiceGoodsListModel.DataBean dataBean : listChoose) {
                                    String dataBeaId = dataBean.getID();
                                    if (dataBeaId.equals(cBeanId)) {
                                        cBean.setIsSelected(1);
                                        cBean.setBuyNumber(dataBean.getBuyNumber());
                                    }
                                }
                            }
                            listService.add(cBean);
                        }
                        updateListViews();
                        // The count is only refreshed from loads made before any search.
                        if (!isSearchWord) {
                            calculateChooseNumber();
                        }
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
            // jsonToBean reports parse failures as HttpException, which gets its own toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //刷新数据
    private void updateListViews() {
        // Toggles between the empty placeholder and the list before the adapter is notified.
        if (listService.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        adapterService.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void onLoadDataRefresh() {
        // The loading dialog is dismissed in getListDataToBean once a success response is handled,
        // or in onFailure.
        dialog.show();
        // The loading dialog is closed in getListDataToBean or onFailure.
        onLoadData();
    }

    /**
     * 加载数据
     */
    public void onLoadData() {
        // Values below 3 query the shop catalogue and all others the customer's projects.
        if (typeFrom < 3) {
            requestListDataApi();
        } else {
            requestMyServiceListDataApi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful charge-back counts; this screen then reports OK to its own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Change_Back) {
                setResult(RESULT_OK);
                // onLoadData is called directly, so this reload shows no loading dialog.
                onLoadData();
            }
        }
    }

}
