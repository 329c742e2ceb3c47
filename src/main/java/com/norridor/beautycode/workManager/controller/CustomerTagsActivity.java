/*
 * Lets the user view, add and delete the tags of one customer, whose ID arrives in the launching
 * intent as "CustomerId". Opening the screen fetches the tag list, focuses the name field and
 * shows the keyboard. The "保存" top-right button posts a new tag and then refetches the whole list.
 * Tapping a tag opens a confirm dialog, and confirming posts a delete for that tag. Two parallel
 * lists are kept: one holds the server beans, which carry the IDs, and one holds the display
 * strings shown by the flow layout. After each successful load, add or delete, the current tag
 * strings are set as the activity result.
 */
package com.norridor.beautycode.workManager.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.TagListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 顾客管理-标签
 */

@ContentView(R.layout.activity_customer_tags)
public class CustomerTagsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag text shown by the flow layout, index-aligned with list; it is also returned to the
     * caller, so it must stay an ArrayList for the cast in setTagsResultBean.
     */
    private List<String> listTags = new ArrayList<>();
    /**
     * Server tag beans in the same order as listTags, so an adapter position also indexes the bean
     * whose ID the delete request needs.
     */
    private List<TagListModel.DataBean> list = new ArrayList<>();

    @ViewInject(R.id.flow_customer_tags)
    public FlowLayoutScrollView flow_tags;
    @ViewInject(R.id.etCustomerT_name)
    private EditText etCustomerT_name;
    @ViewInject(R.id.tvCustomerT_number)
    private TextView tvCustomerT_number;

    private FlowLayoutAdapter<String> flowAdapter;
    private SelfTwoButtonDialog conformDialog;
    /**
     * Customer ID read from the "CustomerId" extra and sent as CustID with list and add requests.
     */
    private String customerId = "";
    /**
     * Position of the tag last tapped; it is written before the confirm dialog opens and read both
     * by the delete request and by its success handler.
     */
    private int selectedIndex = 0;
    /**
     * Assigned only in showSoftInputFromWindow, which initView calls, so hideKeyBoard relies on
     * initView having run first.
     */
    private InputMethodManager imm;
    /**
     * Kept so the result posted by setTagsResultBean is the launching intent with "ListTags"
     * added.
     */
    private Intent intent = null;

    @Override
    public void initView(String tittle) {
        super.initView("添加标签");
        // The adapter must exist before the first load, because getTagListDataInfo calls
        // notifyDataSetChanged on it.
        intent = getIntent();
        customerId = getIntent().getStringExtra("CustomerId");

        initTagsListViews();
        onLoadDataRefresh();

        showSoftInputFromWindow(etCustomerT_name);
        initViewListener();
    }

    /**
     * Makes the field focusable and focused before asking the input method to show, since
     * showSoftInput acts on the focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViewListener() {
        // Back and save buttons both route to onClick; the save label and visibility are set here,
        // not in the layout.
        View[] views = new View[]{ll_top_left, tv_top_right};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
        tv_top_right.setText("保存");
        tv_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                hideKeyBoard();
                finish();
                break;
            case R.id.tv_top_right:
                // Only empty text is rejected; a name made only of spaces has length above zero
                // and is still sent.
                String name = etCustomerT_name.getText().toString();
                if (name.length() > 0) {
                    hideKeyBoard();
                    requestAddTagsDataApi(name);

                } else {
                    ToastUtils.showAnimErrorToast("请输入标签内容");
                }
                break;
        }
    }


    /**
     * ListViews
     */
    private void initTagsListViews() {
        // The adapter wraps listTags directly, so clearing or changing that list followed by
        // notifyDataSetChanged is what redraws the tags.
        flowAdapter = new FlowLayoutAdapter<String>(listTags) {
            @Override
            public void bindDataToView(ViewHolder holder, int position, String item) {
                holder.setText(R.id.tvCustomerL_tag, item);
            }

            @Override
            public void onItemClick(int position, String item) {
                // Hides the keyboard before the dialog opens, then records the tapped index for
                // the delete that may follow.
                hideKeyBoard();
                selectedIndex = position;
                showConformDialog();
            }

            @Override
            public int getItemLayoutID(int position, String item) {
                return R.layout.item_customer_tag;
            }
        };
        flow_tags.setAdapter(flowAdapter);
    }


    /**
     * The dialog and its cancel action are built once and reused; the confirm action is set again
     * on every show, and it dismisses the dialog and deletes the tag at selectedIndex.
     */
    private void showConformDialog() {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要删除该标签内容吗？");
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
                requestDeleteDataApi();
            }
        });
        conformDialog.show();
    }

    /**
     * 网络请求
     */
    public void requestListDataApi() {
        //设置请求数据Map
        HashMap<String, String> map = new HashMap<>();
        map.put("CustID", customerId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_TAG_LIST, true);
    }

    public void requestAddTagsDataApi(String tagName) {
        //设置请求数据Map
        HashMap<String, String> map = new HashMap<>();
        map.put("CustID", customerId);
        map.put("tag", tagName);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_TAG_ADD, true);
    }

    public void requestDeleteDataApi() {
        //设置请求数据Map
        HashMap<String, String> map = new HashMap<>();
        // Uses the bean at selectedIndex; list and listTags must still match the adapter positions
        // the user saw when the tag was tapped.
        map.put("TagID", list.get(selectedIndex).getID());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_TAG_DELETE, true);
    }


    //    =============================================    异步任务     =========================================================

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_TAG_LIST://获取标签列表
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustomerTagsListUrl);
                break;
            case CommonCode.REQUEST_TAG_ADD://新增标签
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddTagUrl);
                break;
            case CommonCode.REQUEST_TAG_DELETE://删除标签
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteTagUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_TAG_LIST://获取标签列表
                getTagListDataInfo(result.toString());
                break;
            case CommonCode.REQUEST_TAG_ADD://新增标签
                editTagsBeanData(result.toString(), CommonCode.REQUEST_TAG_ADD);
                break;
            case CommonCode.REQUEST_TAG_DELETE://删除标签
                editTagsBeanData(result.toString(), CommonCode.REQUEST_TAG_DELETE);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request closes the loading dialog and shows a generic network error,
        // whichever operation failed.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Clears both lists and redraws first, so a reply that is empty, unparsable or has a status
     * other than 1 leaves the screen with no tags. Only status 1 refills the lists and publishes
     * them as the result.
     */
    public void getTagListDataInfo(String resultInfo) {
        list.clear();
        listTags.clear();
        updateListViews();

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                TagListModel model = JsonMananger.jsonToBean(resultInfo, TagListModel.class);
                if (model != null) {
                    int status = model.getStatus();
                    if (status == 1) {

                        List<TagListModel.DataBean> datas = model.getData();
                        // Adds to both lists in the same loop, which keeps each tag string at the
                        // same index as its bean.
                        for (TagListModel.DataBean bean : datas) {
                            list.add(bean);
                            listTags.add(bean.getTag());
                        }
                        updateListViews();
                        setTagsResultBean();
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
     * 编辑修改标签内容
     */
    public void editTagsBeanData(String resultInfo, int requestType) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage messageBean = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (messageBean != null) {
                    int status = messageBean.getStatus();
                    if (status == 1) {
                        if (requestType == CommonCode.REQUEST_TAG_DELETE) {
                            dialog.dismiss();
                            // Removes from list first and then listTags at the same index, so the
                            // two stay aligned; for example, deleting index 1 of [A,B,C] leaves
                            // [A,C] in both.
                            list.remove(selectedIndex);
                            listTags.remove(selectedIndex);
                            flowAdapter.notifyDataSetChanged();
                            // The count label shows the size followed by a closing full-width
                            // bracket, e.g. "3）"; the opening part of the label comes from the
                            // layout.
                            tvCustomerT_number.setText(list.size() + "）");

                        } else if (requestType == CommonCode.REQUEST_TAG_ADD) {
                            onLoadData();
                        }

                        ToastUtils.showAnimSuccessToast(messageBean.getMessage());
                        // Runs after both add and delete; after an add it sees the lists as they
                        // were before the reload, and getTagListDataInfo publishes them again once
                        // the reload finishes.
                        setTagsResultBean();

                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(messageBean.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    private void setTagsResultBean() {
        intent.putStringArrayListExtra("ListTags", (ArrayList<String>) listTags);
        // Marks the result as OK with the current tag strings, so a caller that launched this
        // screen for a result gets the list when the screen closes.
        setResult(Activity.RESULT_OK, intent);
    }

    private void updateListViews() {
        flowAdapter.notifyDataSetChanged();
        tvCustomerT_number.setText(list.size() + "）");
    }

    /**
     * Shows the loading dialog only for the first load; a reload after an add calls onLoadData
     * directly.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestListDataApi();
    }

    private void hideKeyBoard() {
        // The window token comes from the currently focused view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        /*
         * 判断回退栈是否处理
         * 如果没有处理
         * 由回退栈处理，最终由super.onBackPressed();来处理
         */
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
