/*
 * Shows one page of appointment orders, filtered by status and optionally by one customer, in a
 * paged RecyclerView, and lets the user act on each order. initData reads the arguments set by
 * newInstance, builds the adapter and starts the first load. Every load goes through
 * requestOrderListDataApi, which fills the shared requestMap before request hands the matching
 * request code to doInBackground. onSuccess sends list replies to getOrderListInfo and action
 * replies to getOrderDataInfo, which reloads from page 1 on success. Row buttons open one reused
 * confirm dialog whose yes button sends the chosen action for that row's order id.
 */
package com.norridor.beautycode.workManager.orderController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseListFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.workManager.controller.RemindCustomerActivity;
import com.norridor.beautycode.workManager.followController.FollowAddActivity;
import com.norridor.beautycode.workManager.model.OrderListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe：预约订单
 */

public class FragmentOrderList extends BaseListFragment {

    /**
     * Status filter sent to the server; 0 means all statuses and is sent as an empty string, while
     * any other value is sent as the number itself.
     */
    private int orderStatus = 0;
    /**
     * True until the first refresh of the all-status list, so the blocking loading dialog is shown
     * only once, for that tab.
     */
    private boolean isFirst = true;
    /**
     * Sent as CustID; OrderActivity passes an empty string, and OrderCustomerActivity passes the
     * id of one customer.
     */
    private String customerId = "";

    /**
     * Stores status and customer id under the same keys that initData reads back; a fragment built
     * any other way has null arguments.
     */
    public static FragmentOrderList newInstance(int status, String custId) {
        FragmentOrderList fragment = new FragmentOrderList();
        Bundle args = new Bundle();
        args.putInt("OrderStatus", status);//标志位
        args.putString("CustomerId", custId);//标志位
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // Arguments are read before the list is built and loaded, because the first request
        // already uses orderStatus and customerId.
        Bundle bundle = getArguments();
        orderStatus = bundle.getInt("OrderStatus");
        customerId = bundle.getString("CustomerId");

        // The adapter must exist before onLoadDataRefresh, because handling the reply calls
        // updateListViews, which notifies it.
        initOrderListView();
        onLoadDataRefresh();
    }

    ///////////////////////////////////////////预约订单列表/////////////////////////////////////////////
    private CommonAdapter adapterOrder;

    /**
     * Backing list shared by the adapter and the reply handlers; it is cleared only when page 1
     * arrives, and each other page is appended to it.
     */
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();

    public void initOrderListView() {
        // Binds one order per row: first the text fields, then the action buttons allowed for its
        // status and the current user type, then click handlers that capture that row's order.
        adapterOrder = new CommonAdapter<OrderListModel.DataBean>(mContext, R.layout.item_order_list, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Both branches set the header, so it appears on the first row only; a recycled
                // holder keeps the visibility left by the row it showed before.
                if (position == 0) {
                    holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderL_top, View.GONE);
                }

                final OrderListModel.DataBean itemBean = listOrder.get(position);
                holder.setTitleText(R.id.tvOrderL_name, itemBean.getCustName());
                holder.setTitleText(R.id.tvOrderL_state, itemBean.getStatusName());
                holder.setTitleText(R.id.tvOrderL_phone, itemBean.getF_Account());
                holder.setTitleText(R.id.tvOrderL_project, itemBean.getTitles());
                holder.setTitleText(R.id.tvOrderL_therapist, itemBean.getBeautician_name());
                holder.setTitleText(R.id.tvOrderL_number, itemBean.getOrderCode());
                // Duration is formatted by getServiceTime, so 45 shows as minutes only and 135
                // shows as hours and minutes.
                holder.setTitleText(R.id.tvOrderL_time, getServiceTime(itemBean.getDuration()));
                holder.setTitleText(R.id.tvOrderL_date, itemBean.getYuyueArrivalTime());

                //是否显示按钮，预约状态 0，取消；1，预约；2，到店；3，完成；4，作废
                holder.setVisibility(R.id.llOrderL_bottom, View.VISIBLE);
                // All action buttons are hidden first so a recycled holder never keeps a button
                // from an earlier row; the status branch below then shows only the allowed ones.
                holder.setVisibility(R.id.tvOrderL_cancel, View.GONE);
                holder.setVisibility(R.id.tvOrderL_remind, View.GONE);
                holder.setVisibility(R.id.tvOrderL_arrive, View.GONE);
                holder.setVisibility(R.id.tvOrderL_finish, View.GONE);
                holder.setVisibility(R.id.tvOrderL_follow, View.GONE);
                holder.setVisibility(R.id.tvOrderL_delete, View.GONE);
                // Status must be a numeric string, as Integer.parseInt throws
                // NumberFormatException otherwise; for user type 5, status 0 matches no branch and
                // leaves an empty bottom bar visible.
                int status = Integer.parseInt(itemBean.getStatus());
                // Action buttons are offered only when the user type is 5; every other user type
                // hides the whole bottom bar.
                if (commonPreferences.getUserType() == 5) {
                    if (status == 1) {
                        holder.setVisibility(R.id.tvOrderL_cancel, View.VISIBLE);
                        holder.setVisibility(R.id.tvOrderL_arrive, View.VISIBLE);
                        holder.setVisibility(R.id.tvOrderL_remind, View.VISIBLE);

                        TextView remindView = holder.getView(R.id.tvOrderL_remind);
                        // An isRemind of "0" gets the active remind label and background; any
                        // other value gets the reminded label on a grey background.
                        if (itemBean.getIsRemind().equals("0")) {
                            remindView.setText("马上提醒");
                            remindView.setBackgroundResource(R.drawable.rounded_default_5);
                        } else {
                            remindView.setText("已提醒");
                            remindView.setBackgroundResource(R.drawable.rounded_gray_5);
                        }
                    } else if (status == 2) {
                        holder.setVisibility(R.id.tvOrderL_finish, View.VISIBLE);
                    } else if (status == 3) {
                        holder.setVisibility(R.id.tvOrderL_follow, View.VISIBLE);
                    } else if (status == 4) {
                        // Status 4 hides the bottom bar even for user type 5, so no action is
                        // offered for it.
                        holder.setVisibility(R.id.llOrderL_bottom, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.llOrderL_bottom, View.GONE);
                }

                // Listeners are set on every bind for every button, visible or not, so each one
                // acts on the order now bound to this holder.
                holder.setOnClickListener(R.id.tvOrderL_cancel, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog("取消", itemBean.getID());
                    }
                });
                holder.setOnClickListener(R.id.tvOrderL_remind, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Only an order with isRemind "0" opens the reminder screen; a tap on the
                        // greyed button does nothing.
                        if (itemBean.getIsRemind().equals("0")) {
                            Intent intent = new Intent(mContext, RemindCustomerActivity.class);
                            intent.putExtra("OrderId", itemBean.getID());
                            intent.putExtra("CustomerName", itemBean.getCustName());
                            intent.putExtra("CustomerPhone", itemBean.getF_Mobile());
                            // A RESULT_OK from this or any other screen started here makes
                            // onActivityResult reload the list.
                            startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Remind);
                        }
                    }
                });
                holder.setOnClickListener(R.id.tvOrderL_arrive, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog("到店", itemBean.getID());
                    }
                });
                holder.setOnClickListener(R.id.tvOrderL_finish, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog("完成", itemBean.getID());
                    }
                });
                holder.setOnClickListener(R.id.tvOrderL_follow, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // TypeFrom 2, together with the customer, therapist and order fields, is
                        // handed to the follow-up form.
                        Intent intent = new Intent(mContext, FollowAddActivity.class);
                        intent.putExtra("TypeFrom", 2);
                        intent.putExtra("CustomerId", itemBean.getCustID());
                        intent.putExtra("TherapistId", itemBean.getBeautician_id());
                        intent.putExtra("TherapistName", itemBean.getBeautician_name());
                        intent.putExtra("OrderId", itemBean.getID());
                        intent.putExtra("OrderCode", itemBean.getOrderCode());
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Follow_Add);
                    }
                });
                holder.setOnClickListener(R.id.tvOrderL_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog("删除", itemBean.getID());
                    }
                });
            }
        };
        // A booked order (status "1") opens the edit screen unless the user type is 2; user type
        // 2, and any other status, open the details screen.
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                OrderListModel.DataBean itemBean = listOrder.get(position);
                if (commonPreferences.getUserType() == 2) {
                    gotoOrderDetails(itemBean);
                } else {
                    if (itemBean.getStatus().equals("1")) {//预约
                        Intent intent = new Intent(mContext, AppointmentAddActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("OrderId", itemBean.getID());
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Appointment_Edit);
                    } else {
                        gotoOrderDetails(itemBean);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    /**
     * Passes the order and therapist ids; the returned result comes back through onActivityResult.
     */
    private void gotoOrderDetails(OrderListModel.DataBean itemBean) {
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("OrderId", itemBean.getID());
        intent.putExtra("TherapistId", itemBean.getBeautician_id());
        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);
    }

    /**
     * Under 60, a value of 45 gives "45分钟"; otherwise 135 splits into h = 2 and m = 15, and each
     * part goes through TimeUtils.appendZero. Zero and negative values take the first branch
     * unchanged.
     */
    private String getServiceTime(int duration) {
        String time;
        if (duration < 60) {
            time = duration + "分钟";
        } else {
            int h = duration / 60;
            int m = duration % 60;
            time = TimeUtils.appendZero(h) + "小时" + TimeUtils.appendZero(m) + "分钟";
        }
        return time;
    }

    /////////////////////////////////////////////////////////////////////////////////
    private SelfTwoButtonDialog conformDialog;

    /**
     * The operation label selects both the confirm text and the request sent on yes; a label
     * outside the four known ones gives an empty message and a yes button that only closes the
     * dialog.
     */
    private void showConformDialog(final String operation, final String orderId) {
        String text = "";
        if (operation.equals("取消")) {
            text = "确定要取消该条预约订单信息吗？";
        } else if (operation.equals("到店")) {
            text = "确定要预约客户已经到店了吗？";
        } else if (operation.equals("完成")) {
            text = "确定该条预约订单的服务项目已经做完了吗？";
        } else if (operation.equals("删除")) {
            text = "确定要删除该条预约订单信息吗？";
        }

        // The dialog is created on first use and then reused; the no button only dismisses it, so
        // it is bound once, and later calls just swap the message.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(text);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(text);
        }

        // The yes listener is rebound on every call because it captures this operation and
        // orderId; reusing the first one would act on the first order tapped.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (operation.equals("取消")) {
                    requestOrderCancelDataApi(orderId);
                } else if (operation.equals("到店")) {
                    requestOrderArrivedDataApi(orderId);
                } else if (operation.equals("完成")) {
                    requestOrderFinishDataApi(orderId);
                } else if (operation.equals("删除")) {
                    requestOrderDeleteDataApi(orderId);
                }
            }
        });
        conformDialog.show();
    }

    //////////////////////////////////////////////列表请求//////////////////////////////////////////////
    private void requestOrderListDataApi() {
        // An empty own shop id falls back to the stored chosen shop id.
        String shopID = commonPreferences.getShopId();
        if (shopID.equals("")) {
            shopID = commonPreferences.getShopIdChoose();
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        paramsMap.put("ShopID", shopID);
        paramsMap.put("CustID", customerId);
        //0,全部状态
        if (orderStatus == 0) {
            paramsMap.put("status", "");
        } else {
            paramsMap.put("status", "" + orderStatus);
        }
        // Every refresh path in this class sets pageNum to 1 before this runs, and
        // getOrderListInfo uses that to decide whether to clear the list.
        paramsMap.put("PageIndex", "" + pageNum);
        // requestMap is the shared field that doInBackground reads, so it must be filled before
        // request is called; a new map per call drops the previous request's parameters.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ORDER_LIST, true);
    }

    private void requestOrderCancelDataApi(String orderId) {
        // The progress dialog stays up until getOrderDataInfo handles the reply, whose error
        // branches dismiss it.
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Each action sends the order id as YuyueID plus the current user id, under a key that
        // depends on the action.
        paramsMap.put("YuyueID", orderId);
        paramsMap.put("CancelOperatorID", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ORDER_CANCEL, true);
    }

    private void requestOrderArrivedDataApi(String orderId) {
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("YuyueID", orderId);
        paramsMap.put("ArrivalOperatorID", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ORDER_ARRIVE, true);
    }

    private void requestOrderFinishDataApi(String orderId) {
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("YuyueID", orderId);
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ORDER_FINISH, true);
    }

    private void requestOrderDeleteDataApi(String orderId) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("YuyueID", orderId);
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ORDER_DELETE, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Runs the HTTP POST for the request code given to request; each case posts the shared
        // requestMap to the endpoint for that code.
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_LIST://预约订单列表接口
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestGetYuyueListUrl);
                break;
            case CommonCode.REQUEST_ORDER_CANCEL://取消预约信息
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestDoCancelYuyueUrl);
                break;
            case CommonCode.REQUEST_ORDER_ARRIVE://完成已预约到店
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestDoArrivalYuyueUrl);
                break;
            case CommonCode.REQUEST_ORDER_FINISH://完成已进店到完成
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestDoOverYuyueUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        // The four action replies share one handler because only their status and message are
        // read.
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_LIST://预约订单列表接口
                getOrderListInfo(resultObj.toString());
                break;
            case CommonCode.REQUEST_ORDER_CANCEL://取消预约信息
            case CommonCode.REQUEST_ORDER_ARRIVE://完成已预约到店
            case CommonCode.REQUEST_ORDER_FINISH://完成已进店到完成
            case CommonCode.REQUEST_ORDER_DELETE://删除预约信息
                getOrderDataInfo(resultObj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error_no, Object resultObj) {
        // Any failed request, whatever its code, ends the loading state and shows the same network
        // error toast.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取预约订单列表
     */
    public void getOrderListInfo(String result) {

        // Page 1 replaces the list, so it is cleared and the view is refreshed before the new
        // items arrive; later pages are appended.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                OrderListModel orderListModel = JsonMananger.jsonToBean(result, OrderListModel.class);
                // A null model, or a reply status other than 1, shows the request-failed toast and
                // leaves the list as it was after the page 1 clear.
                if (orderListModel != null && orderListModel.getStatus() == 1) {
                    // An empty page marks the refresh layout as having no more data, and a
                    // non-empty page clears that mark.
                    if (orderListModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (OrderListModel.DataBean item : orderListModel.getData()) {
                        listOrder.add(item);
                    }
                    updateListViews();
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
     * 获取信息是否成功
     */
    private void getOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Every failure branch below dismisses the dialog shown by the action request;
                    // the success branch leaves it open while the list reloads.
                    if (statusMessage.getStatus() == 1) {
                        // On success the list is reloaded from page 1 so each row's status and
                        // buttons reflect the change.
                        pageNum = 1;
                        onLoadData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    public void onLoadDataRefresh() {
        // A refresh is ignored while a load is running, so repeated refreshes do not stack
        // requests.
        if (!isLoadingData()) {
            // Only the all-status tab shows the blocking dialog, and only on its first load.
            if (isFirst && orderStatus == 0) {
                dialog.show();
                isFirst = false;
            }
            // Resetting to page 1 makes getOrderListInfo clear the list before it adds the
            // results.
            pageNum = 1;
            onLoadData();
        }
    }

    /**
     * 加载列表数据
     */
    @Override
    public void onLoadData() {
        // Each load in this class goes through here and sends whatever pageNum holds, so the
        // refresh paths set it to 1 first.
        requestOrderListDataApi();
    }

    /**
     * 更新预约订单列表数据
     */
    private void updateListViews() {
        // An empty list shows the placeholder and a non-empty one hides it before the adapter is
        // notified, so an empty page 1 reply shows the placeholder.
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterOrder.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any screen started here reloads from page 1 with the progress dialog,
        // whatever the request code; other results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }
}
