/*
 * Shows one customer's details screen. It fetches the record for the CustomerId in its Intent,
 * fills the order counters, money totals, contact fields and tag flow layout, and hides actions
 * according to the stored user type. A load goes from requestCustomerInformationApi through the
 * base class's request cycle into doInBackground, then into onSuccess or onFailure. Both of those
 * clear whichever indicator is up, either the blocking dialog or the pull-to-refresh header,
 * chosen by dialog state and the isRefreshing flag. Clicks open other screens with the customer's
 * id or account, and when one returns RESULT_OK the record is reloaded or the tags replaced, and
 * this screen passes RESULT_OK on to its own caller.
 */
package com.norridor.beautycode.workManager.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.homeManager.controller.CollectionActivity;
import com.norridor.beautycode.homeManager.controller.CustomerAddActivity;
import com.norridor.beautycode.homeManager.controller.ServiceChooseActivity;
import com.norridor.beautycode.homeManager.controller.TopUpActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.followController.FollowActivity;
import com.norridor.beautycode.workManager.model.CustomerDetailsModel;
import com.norridor.beautycode.workManager.orderController.OrderCustomerActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_details)
public class CustomerDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llCustomerD_back)
    public LinearLayout llCustomerD_back;
    @ViewInject(R.id.tvCustomerD_title)
    public TextView tvCustomerD_title;
    @ViewInject(R.id.ivCustomerD_right)
    public ImageView ivCustomerD_right;

    @ViewInject(R.id.tvCustomerD_total)
    public TextView tvCustomerD_total;
    @ViewInject(R.id.tvCustomerD_times_wait)
    public TextView tvCustomerD_times_wait;
    @ViewInject(R.id.tvCustomerD_times_doing)
    public TextView tvCustomerD_times_doing;
    @ViewInject(R.id.tvCustomerD_times_service)
    public TextView tvCustomerD_times_service;
    @ViewInject(R.id.tvCustomerD_times_cancel)
    public TextView tvCustomerD_times_cancel;

    @ViewInject(R.id.tvCustomerD_balance)
    public TextView tvCustomerD_balance;
    @ViewInject(R.id.tvCustomerD_give)
    public TextView tvCustomerD_give;
    @ViewInject(R.id.tvCustomerD_convert)
    public TextView tvCustomerD_convert;
    @ViewInject(R.id.tvCustomerD_consume_last)
    public TextView tvCustomerD_consume_last;
    @ViewInject(R.id.tvCustomerD_consume_total)
    public TextView tvCustomerD_consume_total;
    @ViewInject(R.id.tvCustomerD_topUp_last)
    public TextView tvCustomerD_topUp_last;
    @ViewInject(R.id.tvCustomerD_topUp_total)
    public TextView tvCustomerD_topUp_total;

    @ViewInject(R.id.tvCustomerD_birthday)
    public TextView tvCustomerD_birthday;
    @ViewInject(R.id.tvCustomerD_phone)
    public TextView tvCustomerD_phone;
    @ViewInject(R.id.tvCustomerD_wx)
    public TextView tvCustomerD_wx;
    @ViewInject(R.id.tvCustomerD_entry)
    public TextView tvCustomerD_entry;
    @ViewInject(R.id.tvCustomerD_shop)
    public TextView tvCustomerD_shop;
    @ViewInject(R.id.tvCustomerD_therapist)
    public TextView tvCustomerD_therapist;
    @ViewInject(R.id.tvCustomerD_adviser)
    public TextView tvCustomerD_adviser;
    @ViewInject(R.id.tvCustomerD_remark)
    public TextView tvCustomerD_remark;
    @ViewInject(R.id.tvCustomerD_edit)
    public TextView tvCustomerD_edit;
    @ViewInject(R.id.llCustomerD_tags)
    public LinearLayout llCustomerD_tags;
    @ViewInject(R.id.flow_customer_details)
    public FlowLayoutScrollView flow_customer;

    @ViewInject(R.id.llCustomerD_bottom)
    public LinearLayout llCustomerD_bottom;
    @ViewInject(R.id.llCustomerD_convert)
    public LinearLayout llCustomerD_convert;
    @ViewInject(R.id.llCustomerD_wait)
    public LinearLayout llCustomerD_wait;
    @ViewInject(R.id.llCustomerD_doing)
    public LinearLayout llCustomerD_doing;
    @ViewInject(R.id.llCustomerD_service)
    public LinearLayout llCustomerD_service;
    @ViewInject(R.id.llCustomerD_cancel)
    public LinearLayout llCustomerD_cancel;
    @ViewInject(R.id.llCustomerD_deal)
    public LinearLayout llCustomerD_deal;
    @ViewInject(R.id.llCustomerD_main)
    public LinearLayout llCustomerD_main;
    @ViewInject(R.id.llCustomerD_remark)
    public LinearLayout llCustomerD_remark;
    @ViewInject(R.id.llCustomerD_call)
    public LinearLayout llCustomerD_call;
    @ViewInject(R.id.tvCustomerD_follow)
    public TextView tvCustomerD_follow;
    @ViewInject(R.id.tvCustomerD_topUp)
    public TextView tvCustomerD_topUp;
    @ViewInject(R.id.tvCustomerD_bill)
    public TextView tvCustomerD_bill;
    @ViewInject(R.id.tvCustomerD_appointment)
    public TextView tvCustomerD_appointment;
    @ViewInject(R.id.refresh_customer_details)
    public SmartRefreshLayout refresh_details;
    /**
     * Bottom sheet for choosing a service or goods bill; it is built on the first showCashDialog
     * call and kept for later calls.
     */
    private Dialog cashDialog;
    /**
     * First record of the latest successful response; the edit, top-up, bill and appointment
     * actions read the account, name or whole record from it.
     */
    private CustomerDetailsModel.DataBean itemBean;
    /**
     * Adapter over listTags; callers change listTags and then call notifyDataSetChanged on this
     * adapter.
     */
    private FlowLayoutAdapter<String> flowAdapter;

    private String customerId = "";
    private String therapistId = "";
    private String therapistName = "";
    /**
     * Overwritten from commonPreferences on every successful load, so the default 1 only stands
     * before the first response.
     */
    private int userRoleId = 1;
    /**
     * Set only by the pull-to-refresh listener and cleared by the response handlers, so they call
     * finishRefresh only for a refresh that was started by a pull.
     */
    private boolean isRefreshing = false;
    /**
     * A single field reused by every navigation branch; each branch replaces it with a new Intent
     * before starting a screen.
     */
    private Intent intent = null;
    /**
     * Number dialled by the call action; it stays the empty string until a successful load copies
     * in the customer's mobile number.
     */
    private String phoneNo = "";
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    /**
     * Backing list shared with flowAdapter; it is cleared and refilled in place so the adapter
     * keeps pointing at the same list.
     */
    private List<String> listTags = new ArrayList<>();

    @Override
    public void initView(String titleValue) {
        // The fixed title is passed up instead of titleValue; tvCustomerD_title is set to the
        // customer's name once the record arrives.
        super.initView("客户详情");
        intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is sent as CustID
        // unchanged.
        customerId = getIntent().getStringExtra("CustomerId");
        // The adapter is created before the first load is started, so the response handler's
        // notifyDataSetChanged always has an adapter to call.
        initTagsListViews();
        // The first load shows the blocking dialog, so its response dismisses the dialog instead
        // of finishing a refresh.
        onLoadDataRefresh();
        initViewListener();
    }

    /**
     * Applies visibility rules by user type: type 2 hides the bottom bar, the remark row and edit;
     * types 3 and 4 show the bottom bar; type 5 shows it but hides top-up and bill. Any other
     * value leaves the layout's own visibility.
     */
    private void getUserRoleType() {
        userRoleId = commonPreferences.getUserType();
        if (userRoleId == 2) {
            llCustomerD_bottom.setVisibility(View.GONE);
            llCustomerD_remark.setVisibility(View.GONE);
            tvCustomerD_edit.setVisibility(View.GONE);
        } else if (userRoleId == 3 || userRoleId == 4) {
            llCustomerD_bottom.setVisibility(View.VISIBLE);
        } else if (userRoleId == 5) {
            llCustomerD_bottom.setVisibility(View.VISIBLE);
            tvCustomerD_topUp.setVisibility(View.GONE);
            tvCustomerD_bill.setVisibility(View.GONE);
        }
    }

    private void initViewListener() {
        // Every view in this array is routed to onClick, which tells them apart by id.
        View[] viewArray = new View[]{
                llCustomerD_back, ivCustomerD_right, llCustomerD_convert,
                llCustomerD_wait, llCustomerD_doing, llCustomerD_service, llCustomerD_cancel, llCustomerD_deal,
                llCustomerD_remark, tvCustomerD_edit, llCustomerD_call, tvCustomerD_follow, tvCustomerD_topUp,
                tvCustomerD_bill, tvCustomerD_appointment};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }
        refresh_details.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull starts a load only while the blocking dialog is hidden, so at most one of
                // the two indicators belongs to a request; the flag tells the handlers to call
                // finishRefresh.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
            }
        });
        // Only pull-down refresh is used, because the screen shows a single record.
        refresh_details.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCustomerD_back:
                finish();
                break;
            case R.id.llCustomerD_call:
                // From API 23, CALL_PHONE is a runtime permission, so the call is placed in
                // granted() once the request succeeds; older versions grant it at install and dial
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    PhoneUtils.makePhoneCall(this, phoneNo);
                }
                break;
            // The four order rows open the same list with TypeFrom 0 (wait), 1 (doing), 2
            // (service) or 3 (cancel).
            case R.id.llCustomerD_wait:
                gotoOrderCustomerActivity(0);
                break;
            case R.id.llCustomerD_doing:
                gotoOrderCustomerActivity(1);
                break;
            case R.id.llCustomerD_service:
                gotoOrderCustomerActivity(2);
                break;
            case R.id.llCustomerD_cancel:
                gotoOrderCustomerActivity(3);
                break;
            case R.id.llCustomerD_convert:
                // TypeFrom 4 with REQUESTCODE_Service; a RESULT_OK return falls to the last branch
                // of onActivityResult and reloads with the dialog.
                intent = new Intent(mContext, ServiceChooseActivity.class);
                intent.putExtra("TypeFrom", 4);
                intent.putExtra("CustomerId", customerId);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Service);
                break;
            case R.id.llCustomerD_deal:
                intent = new Intent(mContext, DealRecordActivity.class);
                intent.putExtra("CustomerId", customerId);
                startActivity(intent);
                break;
            case R.id.llCustomerD_remark:
                // The tags screen returns its list under ListTags, and onActivityResult puts it
                // into the flow layout without a network request.
                intent = new Intent(mContext, CustomerTagsActivity.class);
                intent.putExtra("CustomerId", customerId);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Customer_Tags);
                break;
            case R.id.tvCustomerD_edit:
                // MlmmApp.isCanClick gates this action. The whole loaded record is passed for
                // editing, and a RESULT_OK return reloads without the dialog.
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(mContext, CustomerAddActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    intent.putExtra("CustomerBean", itemBean);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Member_Edit);
                }
                break;
            case R.id.tvCustomerD_follow:
                // The therapist id and name come from the last loaded record and are empty strings
                // before the first load.
                intent = new Intent(mContext, FollowActivity.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("TherapistId", therapistId);
                intent.putExtra("TherapistName", therapistName);
                startActivity(intent);
                break;
            case R.id.tvCustomerD_topUp:
                // Top-up is keyed by the customer's account from itemBean, and a RESULT_OK return
                // reloads with the dialog.
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(mContext, TopUpActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    intent.putExtra("CustomerPhone", itemBean.getF_Account());
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Top_Up);
                }
                break;
            case R.id.tvCustomerD_bill:
                showCashDialog();
                break;
            case R.id.tvCustomerD_appointment:
                // The appointment screen gets the account, name and id, and a RESULT_OK return
                // reloads with the dialog.
                intent = new Intent(mContext, AppointmentAddActivity.class);
                intent.putExtra("TypeFrom", 2);
                intent.putExtra("CustomerPhone", itemBean.getF_Account());
                intent.putExtra("CustomerName", itemBean.getCustName());
                intent.putExtra("CustomerId", customerId);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Appointment_Edit);
                break;
        }
    }

    /**
     * orderType becomes the TypeFrom extra of the order list, and it is started without waiting
     * for a result.
     */
    private void gotoOrderCustomerActivity(int orderType) {
        intent = new Intent(mContext, OrderCustomerActivity.class);
        intent.putExtra("TypeFrom", orderType);
        intent.putExtra("CustomerId", customerId);
        startActivity(intent);
    }

    private void showCashDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_cash, null);
        // The first call builds the dialog. It is stretched to the full screen width, anchored to
        // the bottom with its own animation, and closed by an outside touch.
        if (cashDialog == null) {
            cashDialog = new Dialog(mContext, R.style.BottomDialog);
            cashDialog.setContentView(view);
            // The view has layout params only after setContentView attaches it, so the width is
            // set after that call.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            cashDialog.setCanceledOnTouchOutside(true);
            Window window = cashDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);
        }
        cashDialog.show();
        // The three buttons dismiss the sheet or go to collection with TypeOrder 1 for a service
        // or 2 for goods.
        view.findViewById(R.id.tvCash_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvCash_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCollectionActivity(1);
            }
        });
        view.findViewById(R.id.tvCash_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCollectionActivity(2);
            }
        });
    }

    private void gotoCollectionActivity(int orderType) {
        // The sheet is dismissed before leaving, so it is not showing when this screen comes back.
        cashDialog.dismiss();
        intent = new Intent(mContext, CollectionActivity.class);
        intent.putExtra("TypeFrom", 2);
        intent.putExtra("TypeOrder", orderType);   //判断代客结算 服务还是商品
        intent.putExtra("CustomerPhone", itemBean.getF_Account());
        // Request code 4034 matches no named branch in onActivityResult, so a RESULT_OK return
        // falls to the last branch and reloads with the dialog.
        startActivityForResult(intent, 4034);
    }

    @Override
    public void granted() {
        PhoneUtils.makePhoneCall(this, phoneNo);
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void initTagsListViews() {
        // Each tag uses item_customer_tag with its text in tvCustomerL_tag, and tapping a tag does
        // nothing.
        flowAdapter = new FlowLayoutAdapter<String>(listTags) {
            @Override
            public int getItemLayoutID(int position, String item) {
                return R.layout.item_customer_tag;
            }

            @Override
            public void bindDataToView(ViewHolder holder, int position, String item) {
                holder.setText(R.id.tvCustomerL_tag, item);
            }

            @Override
            public void onItemClick(int position, String item) {

            }
        };
        flow_customer.setAdapter(flowAdapter);
    }

    /**
     * request.获取CRM会员信息
     */
    private void requestCustomerInformationApi() {
        // The only body field is CustID, and it is wrapped into a JSON string under the key data.
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("CustID", customerId);
        // requestMap is a field that doInBackground reads later, so it must hold this request's
        // body before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mHashMap));
        request(CommonCode.REQUEST_MEMBER_INFORMATION, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Only the member-information code is handled; the shared requestMap is posted to the
        // customer information URL.
        if (requestCode == CommonCode.REQUEST_MEMBER_INFORMATION) {
            action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestCustomerInformationUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        // The result is turned into a string and parsed in getInformationBeanData.
        if (requestCode == CommonCode.REQUEST_MEMBER_INFORMATION) {
            getInformationBeanData(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure shows a generic network error and clears the indicator that is up, as
        // getInformationBeanData does.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            isRefreshing = false;
            refresh_details.finishRefresh();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Clears the loading indicator before parsing, so it goes away whether the response is used,
     * rejected or fails to parse.
     */
    public void getInformationBeanData(String string) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            isRefreshing = false;
            refresh_details.finishRefresh();
        }
        try {
            if (!TextUtils.isEmpty(string)) {
                CustomerDetailsModel model = JsonMananger.jsonToBean(string, CustomerDetailsModel.class);
                if (model != null) {
                    // The record is used only when status is 1 and the data list has at least one
                    // element, and only its first element is shown.
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        itemBean = model.getData().get(0);
                        llCustomerD_main.setVisibility(View.VISIBLE);
                        // Role visibility is applied again after each successful load, and only
                        // once the main layout has been made visible.
                        getUserRoleType();

                        therapistId = itemBean.getBeautician_id();
                        therapistName = itemBean.getBeautician_name();
                        tvCustomerD_title.setText(itemBean.getCustName());
                        tvCustomerD_total.setText(itemBean.getSumTimes());
                        tvCustomerD_times_wait.setText(itemBean.getDaiTimes());
                        tvCustomerD_times_doing.setText(itemBean.getZhongTimes());
                        tvCustomerD_times_service.setText(itemBean.getYiTimes());
                        tvCustomerD_times_cancel.setText(itemBean.getQuxiaoTimes());
                        tvCustomerD_balance.setText(itemBean.getYuE());
                        tvCustomerD_give.setText(itemBean.getZS_money());
                        tvCustomerD_convert.setText(itemBean.getLeaveMoney());
                        // The last consume date is written only when it is non-empty, so an empty
                        // value leaves the previous or default text in place; the top-up date
                        // below works the same way.
                        if (!TextUtils.isEmpty(itemBean.getLastXiaoFeiDate())) {
                            tvCustomerD_consume_last.setText(itemBean.getLastXiaoFeiDate());
                        }
                        tvCustomerD_consume_total.setText(itemBean.getSumXiaoFeiMoney());
                        if (!TextUtils.isEmpty(itemBean.getLastChongZhiDate())) {
                            tvCustomerD_topUp_last.setText(itemBean.getLastChongZhiDate());
                        }
                        tvCustomerD_topUp_total.setText(itemBean.getSumChongzhiMoney());
                        tvCustomerD_birthday.setText(itemBean.getF_Birthday());
                        tvCustomerD_phone.setText(itemBean.getF_Mobile());
                        // Stored for the call action, which may run later in granted().
                        phoneNo = itemBean.getF_Mobile();
                        tvCustomerD_wx.setText(itemBean.getF_WeChat());
                        tvCustomerD_entry.setText(itemBean.getCustLaiYuan());
                        tvCustomerD_shop.setText(itemBean.getShopName());
                        tvCustomerD_therapist.setText(itemBean.getBeautician_name());
                        tvCustomerD_adviser.setText(itemBean.getAdviser_name());
                        tvCustomerD_remark.setText(itemBean.getF_Description());
                        // Empty tags only hide the row; listTags and the adapter keep their
                        // earlier contents.
                        if (TextUtils.isEmpty(itemBean.getTags())) {
                            llCustomerD_tags.setVisibility(View.GONE);
                        } else {
                            llCustomerD_tags.setVisibility(View.VISIBLE);
                            // Tags are joined by the ∏ character, so "A∏B" gives ["A","B"];
                            // String.split drops trailing empty strings, so "A∏B∏" also gives two
                            // tags.
                            String[] array = itemBean.getTags().split("∏");
                            listTags.clear();
                            for (int i = 0; i < array.length; i++) {
                                listTags.add(array[i]);
                            }
                            flowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A rejected status or an empty data list shows the server's message.
                        ToastUtils.showAnimErrorToast(model.getMessage());
                    }
                } else {
                    // A string that parses to null and an empty response both show the generic
                    // request-failed toast.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException thrown inside the parsing block shows the request-unusual toast,
            // after the indicator has already been cleared.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //加载网络
    private void onLoadDataRefresh() {
        // The blocking dialog is shown first, so the response handlers dismiss it and
        // pull-to-refresh is ignored while it is up.
        dialog.show();
        onLoadData();
    }

    /**
     * Loads without showing an indicator. If the dialog is hidden and no pull has started, neither
     * indicator branch in the handlers runs.
     */
    private void onLoadData() {
        requestCustomerInformationApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns act; a cancelled child screen leaves this screen and its result
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            // After an edit the record is reloaded silently, without the blocking dialog.
            if (requestCode == CommonCode.REQUESTCODE_Member_Edit) {
                onLoadData();
            } else if (requestCode == CommonCode.REQUESTCODE_Customer_Tags) {
                // The returned list replaces listTags in place, and the row is hidden when that
                // list is empty.
                List<String> list = data.getStringArrayListExtra("ListTags");
                listTags.clear();
                for (String string : list) {
                    listTags.add(string);
                }
                flowAdapter.notifyDataSetChanged();
                llCustomerD_tags.setVisibility(listTags.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                // Service choice, top-up, appointment, collection and any other request code
                // reload the record behind the blocking dialog.
                onLoadDataRefresh();
            }
            // Any successful child result is passed on, so the screen that opened this one knows
            // the customer's data may have changed.
            setResult(Activity.RESULT_OK);
        }
    }


}
