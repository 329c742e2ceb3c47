/*
 * Sends a reminder message about one appointment to a customer, and can also phone that customer.
 * The appointment ID, phone number and name come from the launching intent. The text field is
 * prefilled from a string resource, and a live character count is shown below it. Submitting posts
 * the text with the current user's ID. A status-1 reply toasts, sets RESULT_OK and closes the
 * screen; any other reply only shows an error toast. Calling asks for CALL_PHONE first on Android
 * M and later, and the base activity then calls granted or denied.
 */
package com.norridor.beautycode.workManager.controller;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发送提醒消息（顾客）
 */

@ContentView(R.layout.activity_remind_customer)
public class RemindCustomerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llRemind_call)
    private LinearLayout llRemind_call;
    @ViewInject(R.id.tvRemind_name)
    private TextView tvRemind_name;
    @ViewInject(R.id.tvRemind_number)
    private TextView tvRemind_number;
    @ViewInject(R.id.etRemind_content)
    private EditText etRemind_content;
    @ViewInject(R.id.tvRemind_submit)
    private TextView tvRemind_submit;

    /**
     * Shown next to the name and used for the call; it stays as read from the intent.
     */
    private String phoneNo = "";
    /**
     * Appointment ID sent as YuyueID with the reminder.
     */
    private String orderId = "";

    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};

    @Override
    public void initView(String title) {
        super.initView("提醒顾客");
        initViewListener();

        orderId = getIntent().getStringExtra("OrderId");

        phoneNo = getIntent().getStringExtra("CustomerPhone");
        String customerName = getIntent().getStringExtra("CustomerName");

        // Shows the name with the phone number in full-width brackets, e.g. "Name（13800000000）".
        tvRemind_name.setText(customerName + "（" + phoneNo + "）");

        String remindContent = getResources().getString(R.string.remind_appointment_tips);
        etRemind_content.setText(remindContent);
        // Puts the cursor after the prefilled text so typing continues at the end.
        etRemind_content.setSelection(remindContent.length());
    }

    private void initViewListener() {
        View[] views = new View[]{llRemind_call, tvRemind_submit};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }

        // Only afterTextChanged does work: the counter shows the full text length, e.g. "12" for
        // twelve characters.
        etRemind_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                tvRemind_number.setText(string.length() + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons are ignored whenever MlmmApp.isCanClick returns false.
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llRemind_call:
                // On M and later the call waits for the permission result and is made in granted;
                // older versions dial at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    PhoneUtils.makePhoneCall(this, phoneNo);
                }

                break;
            case R.id.tvRemind_submit:
                String remindContent = etRemind_content.getText().toString();
                // Only an empty string is rejected; text made only of spaces is still submitted.
                if (remindContent.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入要提醒的内容");
                } else {
                    requestRemindDataApi(remindContent);
                }
                break;
        }
    }

    @Override
    public void granted() {
        // Called back after CALL_PHONE is granted.
        PhoneUtils.makePhoneCall(this, phoneNo);
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }


    /**
     * 网络请求
     */
    private void requestRemindDataApi(String content) {

        //设置请求数据Map
        HashMap<String, String> map = new HashMap<>();
        map.put("YuyueID", orderId);
        map.put("RemindContent", content);
        // The operator is the logged-in user, read from the stored preferences.
        map.put("RemindOperatorID", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_ORDER_REMIND, true);
    }

    //    =============================================    异步任务     =========================================================

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_REMIND://提醒
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestDoRemindYuyueUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_REMIND://提醒
                getStateBeanData(result.toString());
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Dismisses the loading dialog first so every branch below ends with it closed. Only status 1
     * sets RESULT_OK and finishes; the other branches keep the screen open so the user can retry.
     */
    public void getStateBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage messageModel = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (messageModel != null) {
                    int status = messageModel.getStatus();
                    if (status == 1) {

                        ToastUtils.showAnimSuccessToast(messageModel.getMessage());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(messageModel.getMessage());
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
}
