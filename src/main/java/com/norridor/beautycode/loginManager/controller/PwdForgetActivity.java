/*
 * Drives a password-reset screen. The user types a phone number, requests an SMS code, enters the
 * code and a new password, and submits. Focus listeners move the floating labels and restore
 * hints, and text watchers decide when the get-code control and the submit button are active. Both
 * network calls go through the base class's request(order) flow: doInBackground posts requestMap
 * to the URL for that order, and onSuccess hands the reply to a parser for that order. A
 * successful code request sets isSendCode and starts a 60-second countdown. A successful reset
 * returns the phone and password to the caller through setResult and finishes.
 */
package com.norridor.beautycode.loginManager.controller;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.CountDownTimer;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 找回密码
 */
@ContentView(R.layout.activity_pwd_forget)
public class PwdForgetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * registerListener, called from initView, dereferences all of these injected views, so xUtils
     * injection from the ContentView layout must be complete before initView runs.
     */
    @ViewInject(R.id.ivPwdForget_delete)
    private ImageView ivPwdForget_delete;
    @ViewInject(R.id.tvPwdForget_phone)
    private TextView tvPwdForget_phone;
    @ViewInject(R.id.etPwdForget_phone)
    private EditText etPwdForget_phone;
    @ViewInject(R.id.tvPwdForget_phone_line)
    private TextView tvPwdForget_phone_line;

    @ViewInject(R.id.tvPwdForget_coded)
    private TextView tvPwdForget_coded;
    @ViewInject(R.id.etPwdForget_code)
    private EditText etPwdForget_code;
    @ViewInject(R.id.tvPwdForget_code)
    private TextView tvPwdForget_code;
    @ViewInject(R.id.tvPwdForget_coded_line)
    private TextView tvPwdForget_coded_line;

    @ViewInject(R.id.tvPwdForget_pwd)
    private TextView tvPwdForget_pwd;
    @ViewInject(R.id.etPwdForget_pwd)
    private EditText etPwdForget_pwd;
    @ViewInject(R.id.tvPwdForget_pwd_line)
    private TextView tvPwdForget_pwd_line;
    @ViewInject(R.id.ivPwdForget_pwd)
    private ImageView ivPwdForget_pwd;

    @ViewInject(R.id.tvPwdForget_submit)
    private TextView tvPwdForget_submit;

    /**
     * A new timer is built each time a code request succeeds, and onDestroy cancels it; it stays
     * null until the first successful send.
     */
    private CountDownTimer timer;
    /**
     * Set only when the get-code control is tapped, not when the phone field is edited. Both
     * requests and the result Intent use it, and submit compares it with the field's current text.
     */
    private String loginPhone = "";
    /**
     * Read from the fields at submit time just before validation, and then sent with
     * editPasswordInfo.
     */
    private String messageCode = "";
    private String pwdNew = "";

    /**
     * Becomes true only when the code request returns status 1, and nothing in this class sets it
     * back to false. Submit refuses to proceed while it is false.
     */
    private boolean isSendCode = false;
    /**
     * Tracks which input type the password field currently has, so that each tap on the eye icon
     * switches to the other one.
     */
    private boolean isPwdOpen = false;

    /**
     * 倒计时接口，刷新ui
     */
    public interface UpdateUIValidationCode {
        //更新ui
        void setupdateUIValidationCode();
    }

    /**
     * Stays null until sendMessageCode installs it, and requestVerificationCode calls it without a
     * null check.
     */
    private UpdateUIValidationCode updateUIValidationCode;

    /**
     * The tittle argument is ignored, and an empty title is passed up to the base class instead.
     */
    @Override
    public void initView(String tittle) {
        super.initView("");

        /*标题线*/
        bg_line.setVisibility(View.GONE);
        /* 注册 监听事件 */
        registerListener();
    }

    /**
     * 注册 监听事件
     */
    private void registerListener() {
        ivPwdForget_delete.setOnClickListener(this);
        tvPwdForget_code.setOnClickListener(this);
        ivPwdForget_pwd.setOnClickListener(this);
        tvPwdForget_submit.setOnClickListener(this);

        // These calls must stay after the setOnClickListener calls above, because Android's
        // setOnClickListener makes a view clickable again. In this order the get-code control and
        // submit start inactive on an empty form.
        setGetCodeIsClickable(false);
        setSubmitButtonIsEnabled(false);
        etPwdForget_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginNameClickEditEvent(hasFocus);
            }
        });

        etPwdForget_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginCodeClickEditEvent(hasFocus);
            }
        });

        etPwdForget_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginPwsClickEditEvent(hasFocus);
            }
        });

        // Each watcher enables submit in onTextChanged from the other two fields only, then
        // afterTextChanged disables it if any of the three is empty. Example: deleting the last
        // phone digit while code and password are filled first enables submit and then disables
        // it, so it ends disabled.
        etPwdForget_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPwdForget_code.getText().toString()) || TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdForget_phone.getText().toString().length() > 0) {
                    // The control turns active at exactly 11 characters; at 10 or 12 it is gray
                    // and unclickable. The stricter format check happens on tap through
                    // CommonUtils.isTelPhoneNumber.
                    if (etPwdForget_phone.getText().toString().length() == 11) {
                        setGetCodeIsClickable(true);
                    } else {
                        setGetCodeIsClickable(false);
                    }
                    ivPwdForget_delete.setVisibility(View.VISIBLE);
                } else {
                    ivPwdForget_delete.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(etPwdForget_phone.getText().toString()) || TextUtils.isEmpty(etPwdForget_code.getText().toString()) || TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });
        // Same two-step pattern as the phone watcher: onTextChanged looks at phone and password,
        // and afterTextChanged rechecks all three fields.
        etPwdForget_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPwdForget_phone.getText().toString()) || TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etPwdForget_phone.getText().toString()) || TextUtils.isEmpty(etPwdForget_code.getText().toString()) || TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });
        // Only emptiness is checked here. The minimum length of 6 is enforced in onClick at submit
        // time.
        etPwdForget_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPwdForget_phone.getText().toString()) || TextUtils.isEmpty(etPwdForget_code.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etPwdForget_phone.getText().toString()) || TextUtils.isEmpty(etPwdForget_code.getText().toString()) || TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });
    }

    /**
     * 设置获取验证码按钮的可点击性
     */
    private void setGetCodeIsClickable(boolean isClickable) {
        // Only clickability and color change; the click listener stays attached. A non-clickable
        // view does not deliver taps to it.
        tvPwdForget_code.setClickable(isClickable);
        if (isClickable) {
            tvPwdForget_code.setTextColor(getResources().getColor(R.color.special_color));
        } else {
            tvPwdForget_code.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 设置提交按钮的可用性
     */
    private void setSubmitButtonIsEnabled(boolean isClickable) {
        // A disabled view receives no clicks, so onClick's submit branch runs only after the
        // watchers have enabled it.
        tvPwdForget_submit.setEnabled(isClickable);
        if (isClickable) {
            tvPwdForget_submit.setBackgroundResource(R.drawable.rounded_default_20);
        } else {
            tvPwdForget_submit.setBackgroundResource(R.drawable.rounded_gray_20);
        }
    }

    /**
     * On focus it shows the label above the field, clears the hint and plays anim_file on the
     * label; on blur it only grays the label and line. The phone label is hidden again by the
     * other two focus handlers when the phone field is empty, not here. This handler in turn
     * resets the empty code and password fields.
     */
    public void loginNameClickEditEvent(boolean hasFocus) {
        if (hasFocus) {
            if (etPwdForget_phone.getText().toString().length() > 0) {
                ivPwdForget_delete.setVisibility(View.VISIBLE);
            } else {
                ivPwdForget_delete.setVisibility(View.GONE);
            }
            tvPwdForget_phone_line.setBackgroundResource(R.color.default_color);
            tvPwdForget_phone.setTextColor(getResources().getColor(R.color.default_color));

            tvPwdForget_phone.setVisibility(View.VISIBLE);
            etPwdForget_phone.setHint("");

            //加载动画
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvPwdForget_phone);
            animator.start();
        } else {
            ivPwdForget_delete.setVisibility(View.GONE);
            tvPwdForget_phone_line.setBackgroundResource(R.color.text_gray);
            tvPwdForget_phone.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Focus is on the phone field, so an empty code field can drop its label and show its hint
        // again.
        if (TextUtils.isEmpty(etPwdForget_code.getText().toString())) {
            tvPwdForget_coded.setVisibility(View.GONE);
            etPwdForget_code.setHint("请输入验证码");
        }
        if (TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
            tvPwdForget_pwd.setVisibility(View.GONE);
            etPwdForget_pwd.setHint("请输入至少6位数新密码");
        }
    }

    /**
     * Mirrors loginNameClickEditEvent for the code field, and resets the phone and password fields
     * when they are empty.
     */
    public void loginCodeClickEditEvent(boolean hasFocus) {
        if (hasFocus) {
            tvPwdForget_coded_line.setBackgroundResource(R.color.default_color);

            tvPwdForget_coded.setTextColor(getResources().getColor(R.color.default_color));
            tvPwdForget_coded.setVisibility(View.VISIBLE);
            etPwdForget_code.setHint("");

            //加载动画
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvPwdForget_coded);
            animator.start();
        } else {
            tvPwdForget_coded_line.setBackgroundResource(R.color.text_gray);
            tvPwdForget_coded.setTextColor(getResources().getColor(R.color.text_gray));
        }
        if (TextUtils.isEmpty(etPwdForget_phone.getText().toString())) {
            tvPwdForget_phone.setVisibility(View.GONE);
            etPwdForget_phone.setHint("请输入手机号");
        }
        if (TextUtils.isEmpty(etPwdForget_pwd.getText().toString())) {
            tvPwdForget_pwd.setVisibility(View.GONE);
            etPwdForget_pwd.setHint("请输入至少6位数新密码");
        }
    }

    /**
     * Mirrors the other two focus handlers for the password field, and resets the empty phone and
     * code fields.
     */
    public void loginPwsClickEditEvent(boolean hasFocus) {
        if (hasFocus) {
            tvPwdForget_pwd_line.setBackgroundResource(R.color.default_color);
            tvPwdForget_pwd.setTextColor(getResources().getColor(R.color.default_color));
            tvPwdForget_pwd.setVisibility(View.VISIBLE);
            etPwdForget_pwd.setHint("");

            //加载动画
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvPwdForget_pwd);
            animator.start();
        } else {
            tvPwdForget_pwd_line.setBackgroundResource(R.color.text_gray);
            tvPwdForget_pwd.setTextColor(getResources().getColor(R.color.text_gray));
        }
        if (TextUtils.isEmpty(etPwdForget_phone.getText().toString())) {
            tvPwdForget_phone.setVisibility(View.GONE);
            etPwdForget_phone.setHint("请输入手机号");
        }
        if (TextUtils.isEmpty(etPwdForget_code.getText().toString())) {
            tvPwdForget_coded.setVisibility(View.GONE);
            etPwdForget_code.setHint("请输入验证码");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text fires the phone watcher, which makes the get-code control inactive
            // and disables submit, because the length is now 0.
            case R.id.ivPwdForget_delete:
                etPwdForget_phone.setText("");
                ivPwdForget_delete.setVisibility(View.GONE);
                break;
            case R.id.tvPwdForget_code:
                // loginPhone is overwritten before validation, so it holds the tapped value even
                // when the format check fails and no request is sent.
                loginPhone = etPwdForget_phone.getText().toString();
                if (CommonUtils.isTelPhoneNumber(loginPhone)) {
                    sendPhoneMessageCode();
                } else {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                }
                break;
            case R.id.ivPwdForget_pwd:
                // The first tap shows the text as plain characters and sets pwd_open; the next tap
                // returns to masked input and pwd_close.
                if (!isPwdOpen) {
                    isPwdOpen = true;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_open);
                    //显示为普通文本
                    etPwdForget_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    isPwdOpen = false;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_close);
                    //显示为密文
                    etPwdForget_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tvPwdForget_submit:
                // The checks run in order (empty phone, code not yet sent, empty code, empty or
                // short password, phone mismatch), and only the first failing one is reported.
                String forget_loginPhone = etPwdForget_phone.getText().toString();
                messageCode = etPwdForget_code.getText().toString();
                pwdNew = etPwdForget_pwd.getText().toString();
                if (forget_loginPhone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else {
                    if (!isSendCode) {
                        ToastUtils.showAnimToast("请发送验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(messageCode)) {
                        ToastUtils.showAnimToast("请输入短信验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(pwdNew)) {
                        ToastUtils.showAnimToast("请输入新密码");
                        return;
                    } else if (pwdNew.length() < 6) {
                        ToastUtils.showAnimToast("新密码格式不正确");
                        etPwdForget_pwd.setText("");
                        return;
                    }
                    // The phone captured when the code was requested must equal the
                    // phone in the field now. If the user edits the number after the code was
                    // sent, the submit is refused instead of sending a code that belongs to a
                    // different number.
                    if (forget_loginPhone.equals(loginPhone)) {
                        //请求网络 + 跳转
                        editPasswordInfo();
                    } else {
                        ToastUtils.showAnimErrorToast("手机号码不正确");
                    }
                }
                break;
            default:
                break;
        }
    }

    /*获取验证码 倒计时*/
    public void sendMessageCode() {
        setOnListener(new PwdForgetActivity.UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    /*获取验证码*/
    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the view queues the work on the UI thread. The timer spans 60 * 1000 = 60000
        // ms and ticks every 1000 ms, which gives 60 ticks on the get-code view.
        tvPwdForget_code.post(new Runnable() {
            @Override
            public void run() {
                // 初始化并启动CountDownTimer
                timer = new CountDownTimer(mContext, tvPwdForget_code, 60 * 1000, 1000);
                // 启动倒计时
                timer.start();
            }
        });
    }

    public void setOnListener(PwdForgetActivity.UpdateUIValidationCode listener) {
        updateUIValidationCode = listener;
    }

    /*发送验证码请求*/
    public void sendPhoneMessageCode() {
        HashMap<String, String> dictMap = new HashMap<>();
        dictMap.put("Phone", loginPhone);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dictMap));
        // REQUEST_SEND_CODE must match the cases in doInBackground and onSuccess, which
        // route it to the send-code URL and to getPhoneCodeToData.
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /*修改密码请求*/
    public void editPasswordInfo() {
        // The dialog shown here is dismissed in editPwdBeanData or in onFailure, whichever the
        // request reaches.
        dialog.show();

        HashMap<String, String> dictMap = new HashMap<>();
        dictMap.put("Phone", loginPhone);
        dictMap.put("NewPassword", pwdNew);
        dictMap.put("code", messageCode);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dictMap));
        // REQUEST_EDIT_PWD is routed to the forget-password URL and then to editPwdBeanData. The
        // map carries the phone from the code request, the new password and the typed code.
        request(CommonCode.REQUEST_EDIT_PWD, true);
    }

    /**
     * Any requestOrder other than the two cases posts nothing.
     */
    @Override
    public void doInBackground(int requestOrder, AsyncResult asyncResult) throws HttpException {
        switch (requestOrder) {
            case CommonCode.REQUEST_SEND_CODE:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeUrl);
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestForgetPasswordUrl);
                break;
        }
    }

    /**
     * The raw reply is passed on as a string; parsing and all user feedback happen in the two
     * handlers.
     */
    @Override
    public void onSuccess(int requestOrder, Object successObj) {
        switch (requestOrder) {
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(successObj.toString());
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                editPwdBeanData(successObj.toString());
                break;
        }
    }

    /*获取验证码*/
    public void getPhoneCodeToData(String codeBean) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(codeBean)) {
                StatusMessage messageBean = JsonMananger.jsonToBean(codeBean, StatusMessage.class);
                if (messageBean != null) {
                    if (messageBean.getStatus() == 1) {
                        // The flag is set before the countdown starts, so submit is unlocked even
                        // if the countdown UI is only queued.
                        isSendCode = true;
                        sendMessageCode();
                        ToastUtils.showAnimSuccessToast(messageBean.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(messageBean.getMessage());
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

    /*修改密码*/
    public void editPwdBeanData(String pwdBean) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(pwdBean)) {
                StatusMessage messageBean = JsonMananger.jsonToBean(pwdBean, StatusMessage.class);
                if (messageBean != null) {
                    if (messageBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(messageBean.getMessage());
                        gotoLoginActivity();
                    } else {
                        ToastUtils.showAnimErrorToast(messageBean.getMessage());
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
     * Returns the phone captured at code request and the new password as "Phone" and "Password"
     * extras. A caller receives them in onActivityResult only if it started this activity for a
     * result.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent();
        intent.putExtra("Phone", loginPhone);
        intent.putExtra("Password", pwdNew);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Used for both request orders alike: errorState and errorInfo are ignored, and a generic
     * network_error toast is shown.
     */
    @Override
    public void onFailure(int requestOrder, int errorState, Object errorInfo) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Cancels the countdown started by upDatePhoneVerificationCodeUI; the null check covers the
     * case where no code was ever sent successfully.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
