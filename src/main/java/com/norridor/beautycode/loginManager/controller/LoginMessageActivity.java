/*
 * Runs an SMS-code login screen: typing an 11-character phone unlocks the code button, whose tap
 * first posts the phone to a check (request 1001). A -1 status there starts a 60-second countdown
 * and posts a code send (1002). Submit requires the phone to still match the one captured at the
 * code tap, a non-empty code and a ticked agreement, then posts phone, device id and code (1005).
 * Each request fills the inherited requestMap, shows the shared dialog and passes a code that
 * doInBackground maps to a URL and onSuccess maps to its parser. A successful login saves the user
 * through the LoginActivity found in the app manager, opens MainActivity and closes both screens.
 */
package com.norridor.beautycode.loginManager.controller;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.text.Editable;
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
import com.norridor.beautycode.loginManager.model.UserLoginModel;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_message)
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvMessage_phone)
    private TextView tvMessage_phone;
    @ViewInject(R.id.tvMessage_coded)
    private TextView tvMessage_coded;
    @ViewInject(R.id.tvMessage_phone_line)
    private TextView tvMessage_phone_line;
    @ViewInject(R.id.tvMessage_coded_line)
    private TextView tvMessage_coded_line;
    @ViewInject(R.id.ivMessage_delete)
    private ImageView ivMessage_delete;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;
    @ViewInject(R.id.etMessage_phone)
    private EditText etMessage_phone;
    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;

    @ViewInject(R.id.tvMessage_submit)
    private TextView tvMessage_submit;

    @ViewInject(R.id.ivMessage_agree)
    private ImageView ivMessage_agree;
    @ViewInject(R.id.tvMessage_agree)
    private TextView tvMessage_agree;

    /**
     * Countdown shown on the code button; a new one is built each time the code flow starts, and
     * onDestroy cancels the latest.
     */
    private CountDownTimer timer;

    /**
     * Phone captured when the code button is tapped; submit refuses if the field no longer equals
     * it, so the code is only sent with the number it was requested for.
     */
    private String loginPhone = "";
    /**
     * Read from the code field only at submit time and sent as the "code" parameter.
     */
    private String messageCode = "";

    /**
     * Toggled by the agreement icon; setSubmitButtonIsEnabled never enables submit while this is
     * false.
     */
    private boolean isAgree = false;

    /**
     * Looked up from the app manager in initViewListener; used for the privacy text, saving the
     * phone and user data, and finishing that screen after login.
     */
    private LoginActivity loginActivity;
    @Override
    public void initView(String tittle) {
        // Passes an empty title to the base setup, then hides the inherited divider line.
        super.initView("");
        bg_line.setVisibility(View.GONE);
        initViewListener();
    }

    private void initViewListener() {
        View[] views = new View[]{ivMessage_delete, tvMessage_code, tvMessage_submit, ivMessage_agree};
        // Listeners are attached before the disable calls below because setOnClickListener makes a
        // view clickable, which would undo setGetCodeIsClickable(false).
        for (View view : views) { view.setOnClickListener(this); }

        // Must be resolved here, before showPrivacy and before any request callback that calls
        // loginActivity.
        loginActivity = (LoginActivity) MlmmApp.getInstance().appManager.getActivity(LoginActivity.class);
        loginActivity.showPrivacy(tvMessage_agree);

        // Both fields start empty, so the code and submit buttons start disabled.
        setGetCodeIsClickable(false);
        setSubmitButtonIsEnabled(false);

        etMessage_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginNameClickEditEvent(hasFocus);
            }
        });
        etMessage_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginCodeClickEditEvent(hasFocus);
            }
        });

        etMessage_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so this may enable submit when only
                // the code is filled; afterTextChanged then disables it again if the phone became
                // empty. Example: clearing the phone with code "1234" enables, then disables.
                if (TextUtils.isEmpty(etMessage_code.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etMessage_phone.getText().toString().length() > 0) {
                    // Only a length of exactly 11 enables the code button; 10 or 12 characters
                    // leave it grey and unclickable. Format is checked separately on tap.
                    if (etMessage_phone.getText().toString().length() == 11) {
                        setGetCodeIsClickable(true);
                    } else {
                        setGetCodeIsClickable(false);
                    }
                    // The clear icon follows whether the phone has any text.
                    ivMessage_delete.setVisibility(View.VISIBLE);
                } else {
                    ivMessage_delete.setVisibility(View.GONE);
                }
                if ((TextUtils.isEmpty(etMessage_phone.getText().toString())) ||
                        (TextUtils.isEmpty(etMessage_code.getText().toString()))) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });

        etMessage_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the phone watcher: submit is enabled only when the other field is
                // non-empty, and afterTextChanged below re-disables it if this field emptied.
                if (TextUtils.isEmpty(etMessage_phone.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((TextUtils.isEmpty(etMessage_phone.getText().toString())) ||
                        (TextUtils.isEmpty(etMessage_code.getText().toString()))) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });
    }

    private void setGetCodeIsClickable(boolean isClick) {
        // Both clickability and colour change together, so a grey button is also unresponsive.
        tvMessage_code.setClickable(isClick);
        if (isClick) {
            tvMessage_code.setTextColor(getResources().getColor(R.color.special_color));
        } else {
            tvMessage_code.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    //判断按钮能否点击
    private void setSubmitButtonIsEnabled(boolean isEnabled) {
        // Passing true is not enough: without the agreement ticked the button stays disabled and
        // grey.
        if (isAgree && isEnabled) {
            tvMessage_submit.setEnabled(true);
            tvMessage_submit.setBackgroundResource(R.drawable.rounded_default_20);
        } else {
            tvMessage_submit.setEnabled(false);
            tvMessage_submit.setBackgroundResource(R.drawable.rounded_gray_20);
        }
    }

    //点击账号框的事件
    public void loginNameClickEditEvent(boolean hasFocus) {
        // Floating-label behaviour: focus shows and animates the label above the field and clears
        // the hint; losing focus only greys the label and underline, it does not hide it.
        if (hasFocus) {
            if (etMessage_phone.getText().toString().length() > 0) {
                ivMessage_delete.setVisibility(View.VISIBLE);
            } else {
                ivMessage_delete.setVisibility(View.GONE);
            }
            tvMessage_phone_line.setBackgroundResource(R.color.default_color);
            tvMessage_phone.setTextColor(getResources().getColor(R.color.default_color));

            tvMessage_phone.setVisibility(View.VISIBLE);
            etMessage_phone.setHint("");

            // A fresh animator is inflated per focus event so each start plays from the beginning.
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvMessage_phone);
            animator.start();
        } else {
            ivMessage_delete.setVisibility(View.GONE);

            tvMessage_phone_line.setBackgroundResource(R.color.text_gray);
            tvMessage_phone.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Collapses the code field's label and restores its hint when that field is empty, because
        // the code field's own blur handler never hides it.
        if (TextUtils.isEmpty(etMessage_code.getText().toString())) {
            tvMessage_coded.setVisibility(View.GONE);
            etMessage_code.setHint("短信验证码");
        }
    }

    //点击验证码框的事件
    public void loginCodeClickEditEvent(boolean hasFocus) {
        if (hasFocus) {

            tvMessage_coded_line.setBackgroundResource(R.color.default_color);
            tvMessage_coded.setTextColor(getResources().getColor(R.color.default_color));

            tvMessage_coded.setVisibility(View.VISIBLE);
            etMessage_code.setHint("");

            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvMessage_coded);
            animator.start();
        } else {
            tvMessage_coded_line.setBackgroundResource(R.color.text_gray);
            tvMessage_coded.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Restores the phone field's hint and hides its label only if the phone is still empty.
        if (TextUtils.isEmpty(etMessage_phone.getText().toString())) {
            tvMessage_phone.setVisibility(View.GONE);
            etMessage_phone.setHint("登录手机号");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMessage_delete:
                // Setting empty text fires the phone watcher, which also disables the code and
                // submit buttons.
                etMessage_phone.setText("");
                ivMessage_delete.setVisibility(View.GONE);
                break;
            case R.id.tvMessage_code:
                // Captured before validation, so loginPhone changes even when the format check
                // fails.
                loginPhone = etMessage_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                } else {
                    judgePhoneInServerDataApi();
                }
                break;
            case R.id.tvMessage_submit:
                messageCode = etMessage_code.getText().toString();
                // Example: code requested for one number, then the field edited to another; submit
                // stops with a mismatch toast.
                if (!etMessage_phone.getText().toString().equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号前后不一致");
                    return;
                }
                if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    return;
                }
                // Submit shows a dialog rather than a toast when the agreement is not ticked.
                if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                    return;
                }
                requestLoginDataApi();
                break;
            case R.id.ivMessage_agree:
                if (isAgree) {
                    isAgree = false;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_02);
                }
                // Refreshes the submit button from the new agreement state.
                setSubmitButtonIsEnabled(isAgree);
                break;
        }
    }

    /*
     * 判断手机号是否为已注册 1001
     * */
    public void judgePhoneInServerDataApi() {
        // This dialog stays visible through the 1002 send; it is dismissed in the 1001 error
        // branches or in getPhoneCodeToData.
        dialog.show();

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);

        // doInBackground reads this shared field, so it must be rebuilt before each request()
        // call.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(CommonCode.REQUEST_IS_REGISTER, true);
    }

    /*
     * 获取手机验证码 1002
     * */
    public void sendPhoneMessageCode() {
        // No dialog.show here because it is only called from the 1001 callback, whose dialog is
        // still showing.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /*
     * 登录接口 1005
     * */
    public void requestLoginDataApi() {
        dialog.show();
        // The phone is saved before the request, so it is stored even if login then fails.
        loginActivity.saveUserPhoneLoginMacId(loginPhone);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);
        // The device id is sent as "Mac" alongside the phone and code.
        paramsMap.put("Mac", commonPreferences.getAndroidDeviceId());
        paramsMap.put("code", messageCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(CommonCode.REQUEST_LOGIN_MES, true);
    }

    /**
     * This runs the HTTP call for each request code. The codes must match those passed to
     * request() and handled in onSuccess.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // A code not listed here makes no HTTP call.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_SEND_CODE:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestSendMsgCodeUrl);
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestLoginMesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each request code is routed to its own parser with the response as a string.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                loginClassBeanData(result.toString());
                break;
        }
    }


    /**
     * A network failure on any request closes the loading dialog shown for 1001 or 1005 and shows
     * a toast.
     */
    @Override
    public void onFailure(int requestCode, int httpCode, Object result) {
        // Dismisses the dialog whichever request failed; for 1002 it was shown by the 1001 step.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void sendMessageCode() {
        // The listener must be set before requestVerificationCode, which calls it immediately; the
        // countdown therefore starts before the 1002 response arrives.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    /**
     * Null until sendMessageCode assigns it; requestVerificationCode dereferences it.
     */
    private UpdateUIValidationCode updateUIValidationCode;

    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button runs timer creation on the UI thread after current work; 60000 ms
        // total at 1000 ms ticks gives 60 ticks.
        tvMessage_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvMessage_code, 60000, 1000);
                timer.start();
            }
        });
    }

    /**
     * Replaces any previous listener; only one is held.
     */
    public void setOnListener(UpdateUIValidationCode myListener) {
        this.updateUIValidationCode = myListener;
    }

    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    /*
     * 判断手机号是否为已注册_Callback
     * */
    public void judgePhoneRegisterToData(String string) {
        try {
            if (TextUtils.isEmpty(string)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            // Parse failures surface as HttpException and reach the catch below with the "unusual"
            // toast.
            StatusMessage status = JsonMananger.jsonToBean(string, StatusMessage.class);
            if (status != null) {
                if (status.getStatus() == 1) {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(status.getMessage());
                } else if (status.getStatus() == -1) {
                    sendMessageCode();
                    sendPhoneMessageCode();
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

    /*
     * 获取手机验证码_Callback
     * */
    public void getPhoneCodeToData(String string) {
        // Dismissed first, so every outcome of the 1002 step closes the dialog opened by 1001.
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(string)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage status = JsonMananger.jsonToBean(string, StatusMessage.class);
            if (status != null) {
                // Status 1 shows the server message as a success toast; any other status shows it
                // as an error.
                if (status.getStatus() == 1) {
                    ToastUtils.showAnimSuccessToast(status.getMessage());
                } else {
                    ToastUtils.showAnimErrorToast(status.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*
     * 登录接口_Callback
     * */
    public void loginClassBeanData(String string) {
        // Dismissed up front, so every outcome below closes the dialog opened at submit.
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(string)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            UserLoginModel user = JsonMananger.jsonToBean(string, UserLoginModel.class);
            if (user != null) {
                // Success needs status 1 and a non-empty data list; only the first entry is saved.
                // Any other case shows the server message.
                if (user.getStatus() == 1 && user.getData().size()>0) {
                    UserLoginModel.DataBean userData = user.getData().get(0);
                    loginActivity.saveUserLoginInformation(userData);
                    gotoMainActivity();
                } else {
                    ToastUtils.showAnimErrorToast(user.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void gotoMainActivity() {
        // Closes this screen, the held LoginActivity, and asks the app manager to finish that
        // class too, so MainActivity is left without the login screens below it.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
        loginActivity.finish();
        MlmmApp.getInstance().appManager.finishActivity(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer ticks against this screen's button after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
    }
}
