/*
 * Loads one appointment order and fills the detail screen with it. initView reads the order id
 * from the "OrderId" intent extra and starts the request at once. requestOrderDetailsApi shows the
 * loading dialog and stores the form in requestMap, which doInBackground later posts to the detail
 * URL on the worker thread. The reply text reaches getOrderDetailsData through onSuccess, while
 * onFailure only dismisses the dialog and shows a network error. Both outcomes close the dialog.
 */
package com.norridor.beautycode.workManager.orderController;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.OrderListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:预约订单详情
 */
@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {

    @ViewInject(R.id.llOrderD_content)
    private LinearLayout llOrderD_content;
    @ViewInject(R.id.tvOrderD_name)
    private TextView tvOrderD_name;
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_state)
    private TextView tvOrderD_state;
    @ViewInject(R.id.tvOrderD_number)
    private TextView tvOrderD_number;
    @ViewInject(R.id.tvOrderD_project)
    private TextView tvOrderD_project;
    @ViewInject(R.id.tvOrderD_therapist)
    private TextView tvOrderD_therapist;
    @ViewInject(R.id.tvOrderD_shop)
    private TextView tvOrderD_shop;
    @ViewInject(R.id.tvOrderD_time)
    private TextView tvOrderD_time;
    @ViewInject(R.id.tvOrderD_date)
    private TextView tvOrderD_date;

    private String orderId = "";

    @Override
    public void initView(String titleName) {
        // The title shown is this fixed text, whatever titleName holds.
        super.initView("订单详情");

        // The order id comes from the order list; the detail request sends it as YuyueID.
        orderId = getIntent().getStringExtra("OrderId");

        requestOrderDetailsApi();
    }

    /*******************************************接口请求*********************************************/

    //获取预约订单详情
    private void requestOrderDetailsApi() {
        // Dismissed either in onFailure or at the start of getOrderDetailsData, whichever callback
        // arrives.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("YuyueID", orderId);

        // A fresh map is built for each request; doInBackground reads this field from the worker
        // thread, so it must be filled before request is called.
        requestMap = new HashMap<>();
        // The whole parameter map travels as one form field: with order id 123 the field data
        // holds {"YuyueID":"123"}, which BasePresenter then URL-encodes into the POST body.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(CommonCode.REQUEST_ORDER_DETAILS, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_DETAILS:
                // Blocks this worker thread until the POST ends; the reply text or an
                // HttpException is stored in asyncResult rather than thrown.
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneYuyueDetailsUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_DETAILS:
                // result is the reply body text that BasePresenter put into the AsyncResult.
                getOrderDetailsData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The same network-error toast is shown whatever state code or exception arrives.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**************************************处理数据**************************************/

    //预约订单详情: the reply has the same row shape as the order list, with the one order in data
    public void getOrderDetailsData(String resultInfo) {
        dialog.dismiss();
        try {
            // An empty or null reply counts as a failed request, and nothing is parsed.
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            // jsonToBean is the only call in this try block that can throw the HttpException
            // caught below, so a reply that cannot be parsed ends in the unusual-request toast.
            OrderListModel bean = JsonMananger.jsonToBean(resultInfo, OrderListModel.class);
            if (bean == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            } else if (bean.getStatus() == 1 && bean.getData().size() > 0) {
                OrderListModel.DataBean order = bean.getData().get(0);
                // The content area is made visible only here, so a failed load leaves it as the
                // layout declares it.
                llOrderD_content.setVisibility(View.VISIBLE);
                tvOrderD_name.setText(order.getCustName());
                tvOrderD_phone.setText(order.getF_Account());
                tvOrderD_state.setText(order.getStatusName());
                tvOrderD_number.setText(order.getOrderCode());
                tvOrderD_project.setText(order.getTitles());
                tvOrderD_therapist.setText(order.getBeautician_name());
                tvOrderD_shop.setText(order.getShopName());
                tvOrderD_time.setText(getServiceTime(order.getDuration()));
                tvOrderD_date.setText(order.getYuyueArrivalTime());
            } else {
                // Any other status, or status 1 with an empty list, shows the server's own
                // message.
                ToastUtils.showAnimErrorToast(bean.getMessage());
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Minutes as display text, as the order list shows them: 45 gives "45分钟", 135 gives
     * "02小时15分钟".
     */
    private String getServiceTime(int duration) {
        // Below one hour the number is written as is, so 5 gives "5分钟" with no leading zero.
        if (duration < 60) {
            return duration + "分钟";
        }
        // Hours are not capped at a day: 1500 minutes gives 1500 / 60 = 25 hours and 1500 % 60 = 0
        // minutes.
        return TimeUtils.appendZero(duration / 60) + "小时" + TimeUtils.appendZero(duration % 60) + "分钟";
    }
}
