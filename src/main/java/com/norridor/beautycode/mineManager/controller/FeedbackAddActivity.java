/*
 * Screen where the user submits feedback with content, phone and email, and can reach the service
 * line. The service row and a red, clickable keyword in the tips text both go through callService.
 * On Android 6.0 and later, callService requests CALL_PHONE and the call dialog opens from
 * granted(); on older versions the dialog opens directly. Submitting checks the three fields in
 * order, then posts them under REQUEST_ADD_FEEDBACK. doInBackground sends the request, and
 * onSuccess parses the status reply. On status 1 the screen returns RESULT_OK and closes.
 */
package com.norridor.beautycode.mineManager.controller;

import android.Manifest;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//添加反馈
@ContentView(R.layout.activity_feedback_add)
public class FeedbackAddActivity extends BaseActivity {

    @ViewInject(R.id.tvFeedback_tips)
    private TextView tvFeedback_tips;
    @ViewInject(R.id.llFeedback_service)
    private LinearLayout llFeedback_service;
    @ViewInject(R.id.etFeedback_content)
    private EditText etFeedback_content;
    @ViewInject(R.id.etFeedback_phone)
    private EditText etFeedback_phone;
    @ViewInject(R.id.etFeedback_email)
    private EditText etFeedback_email;
    @ViewInject(R.id.tvFeedback_submit)
    private TextView tvFeedback_submit;

    /**
     * Created on first use and then reused, so the dialog is built at most once per screen.
     */
    private DialogPhoneService serviceDialog;
    /**
     * These are copied from the inputs on each submit tap and read by requestAddFeedbackApi, so
     * the request sends the values that were just validated.
     */
    private String feed_content = "";
    private String feed_phone = "";
    private String feed_email = "";

    //拨打电话所需权限
    private String[] permissionsPhone = new String[]{Manifest.permission.CALL_PHONE};

    @Override
    public void initView(String title) {
        // The title argument is ignored, and the fixed screen title is passed up instead.
        super.initView("客服反馈");
        initViewListener();

        llFeedback_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });
    }

    private void initViewListener() {
        String tips = getResources().getString(R.string.feedback_tips);
        String tipsKey = getResources().getString(R.string.feedback_tips_key1);

        // The span bounds cover the key phrase inside the tips text. For example, a key that
        // starts at index 10 and is 4 characters long gives start 10 and end 14.
        int start = tips.indexOf(tipsKey);
        int end = start + tipsKey.length();
        SpannableString spannableString = new SpannableString(tips);
        // All three spans share the same bounds, so the keyword is colored, sized to 14dp and made
        // clickable as one unit.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                callService();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline; the red color span still marks the keyword.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the press color on the link. The movement method is what
        // routes taps to the ClickableSpan; without it the keyword would not respond.
        tvFeedback_tips.setHighlightColor(0);
        tvFeedback_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tvFeedback_tips.setText(spannableString);

        tvFeedback_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                feed_content = etFeedback_content.getText().toString();
                feed_phone = etFeedback_phone.getText().toString();
                feed_email = etFeedback_email.getText().toString();

                // Checks stop at the first empty field, so only one message shows at a time. The
                // text is not trimmed, so input made only of spaces passes.
                if (feed_content.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入反馈内容");
                } else if (feed_phone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入联系手机号");
                } else if (feed_email.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入联系邮箱");
                } else {
                    requestAddFeedbackApi();
                }
            }
        });
    }

    private void callService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On 6.0 and later the dialog opens only from granted(); denied() shows a toast
            // instead.
            requestPermissions(mContext, permissionsPhone);
        } else {
            showServiceDialog();
        }
    }

    @Override
    public void granted() {
        showServiceDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(mActivity);
        }
        serviceDialog.showDialogView();
    }

    //添加反馈
    public void requestAddFeedbackApi() {
        // The progress dialog is dismissed in addFeedbackBeanData, or in onFailure.
        dialog.show();
        Map<String, String> pamsMap = new HashMap<>();
        pamsMap.put("F_UserId", commonPreferences.getUserId());
        // The title is always sent empty; only content, phone and email come from the form.
        pamsMap.put("title", "");
        pamsMap.put("contentText", feed_content);
        pamsMap.put("phone", feed_phone);
        pamsMap.put("email", feed_email);
        requestMap = new HashMap<>();
        // The form fields are wrapped into one JSON string under the single key data.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(pamsMap));
        // REQUEST_ADD_FEEDBACK must match the checks in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ADD_FEEDBACK, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_ADD_FEEDBACK) {
            // Reads the shared requestMap, so requestAddFeedbackApi must have filled it before the
            // request runs.
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddFeedBackUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_ADD_FEEDBACK) {
            addFeedbackBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request lands here. It closes the progress dialog and shows a generic network
        // error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses info as a StatusMessage. Status 1 returns to the caller; any other status shows the
     * server message and keeps the form open for another try. Empty text or a null parse shows
     * request-failed, and a HttpException from parsing shows request-unusual.
     */
    public void addFeedbackBeanData(String info) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(info)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(info, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // FeedbackListActivity reloads its list when it receives RESULT_OK.
                        setResult(RESULT_OK);
                        ToastUtils.showAnimToast(statusMessage.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimToast(statusMessage.getMessage());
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
