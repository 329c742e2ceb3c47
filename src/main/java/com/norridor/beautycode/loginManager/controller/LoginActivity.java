/*
 * Runs the password login screen. It binds its views through xUtils annotations, enables the
 * submit button from the field contents and the agreement tick, and turns two phrases of the
 * agreement text into links. On submit, the phone number is first posted to an existence check,
 * and only a status of -1 there moves on to the login post; a successful login stores the user's
 * details and opens the main screen. Both requests share the requestMap field and the inherited
 * loading dialog. Results returned under the register and password-reset request codes can feed a
 * phone and password back in to log in without typing.
 */
package com.norridor.beautycode.loginManager.controller;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;
import com.norridor.beautycode.loginManager.model.UserLoginModel;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvLogin_message)
    private TextView tvLogin_message;
    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;

    @ViewInject(R.id.ivLogin_pwd)
    private ImageView ivLogin_pwd;

    @ViewInject(R.id.tvLogin_submit)
    private TextView tvLogin_submit;
    @ViewInject(R.id.tvLogin_forget)
    private TextView tvLogin_forget;

    @ViewInject(R.id.ivLogin_delete)
    private ImageView ivLogin_delete;

    @ViewInject(R.id.tvLogin_name)
    private TextView tvLogin_name;
    @ViewInject(R.id.tvLogin_pwd)
    private TextView tvLogin_pwd;
    @ViewInject(R.id.tvLogin_name_line)
    private TextView tvLogin_name_line;
    @ViewInject(R.id.tvLogin_pwd_line)
    private TextView tvLogin_pwd_line;

    @ViewInject(R.id.etLogin_name)
    private EditText etLogin_name;
    @ViewInject(R.id.etLogin_pwd)
    private EditText etLogin_pwd;


    /**
     * Whether the password is shown as plain text; the eye icon in onClick flips it together with
     * the icon image and the field's input type.
     */
    private boolean isPwdOpen = false;
    /**
     * Starts false, so the submit button stays disabled until the agreement box is ticked,
     * whatever the fields hold.
     */
    private boolean isAgree = false;

    /**
     * Credentials of the login in progress, copied from the fields on submit or taken from a
     * returned Intent in startLogin; the requests read these fields rather than the EditTexts.
     */
    private String loginName = "";
    private String loginPwd = "";

    @Override
    public void initView(String tittle) {
        // The title argument is ignored and an empty one is passed up. INVISIBLE hides the back
        // button but keeps its space in the top bar.
        super.initView("");
        ll_top_back.setVisibility(View.INVISIBLE);

        // The spans and listeners must be in place before the dialog check below, because
        // showOtherLoginDialog fills the name field and so fires the name watcher.
        showPrivacy(tvLogin_agree);
        registerListener();

        // The dialog appears only when the launching Intent carries exactly this Message text and
        // the stored other-device flag is set; a missing or different message skips it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("Message"))) {
            String mesage = getIntent().getStringExtra("Message");
            if (mesage.equals("异地登录")) {
                if (commonPreferences.getIsOtherDeviceLogin()) {
                    showOtherLoginDialog();
                }
            }
        }
    }

    private void registerListener() {
        ivLogin_delete.setOnClickListener(this);
        ivLogin_pwd.setOnClickListener(this);
        ivLogin_agree.setOnClickListener(this);
        tvLogin_submit.setOnClickListener(this);
        tvLogin_message.setOnClickListener(this);
        tvLogin_forget.setOnClickListener(this);

        // Starts disabled; from here on only the text watchers and the agreement toggle change it.
        setSubmitButtonIsEnabled(false);

        // Focus changes drive the floating labels. Gaining focus raises that field's label, and
        // either handler also collapses the other field's label back to a hint when that field is
        // empty.
        etLogin_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginNameClickEditEvent(hasFocus);
            }
        });
        etLogin_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                loginPwsClickEditEvent(hasFocus);
            }
        });

        etLogin_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the password is tested here, since the name has just changed. If the name
                // became empty, afterTextChanged disables the button again: clearing the name
                // while the password holds text first enables the button, then afterTextChanged
                // disables it.
                if (TextUtils.isEmpty(etLogin_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the name field holds any text.
                if(etLogin_name.getText().toString().length() > 0){
                    ivLogin_delete.setVisibility(View.VISIBLE);
                }else{
                    ivLogin_delete.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(etLogin_name.getText().toString()) || TextUtils.isEmpty(etLogin_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });

        etLogin_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the name watcher. Only the name is checked here, and afterTextChanged
                // catches an emptied password.
                if (TextUtils.isEmpty(etLogin_name.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                } else {
                    setSubmitButtonIsEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etLogin_name.getText().toString()) || TextUtils.isEmpty(etLogin_pwd.getText().toString())) {
                    setSubmitButtonIsEnabled(false);
                }
            }
        });
    }

    /**
     * Enables submit only when both isClick and isAgree are true; with isAgree false the button
     * stays grey even if both fields hold text. The background drawable is swapped together with
     * the enabled state so the look matches.
     */
    private void setSubmitButtonIsEnabled(boolean isClick) {
        if (isAgree && isClick) {
            tvLogin_submit.setEnabled(true);
            tvLogin_submit.setBackgroundResource(R.drawable.rounded_default_20);
        } else {
            tvLogin_submit.setEnabled(false);
            tvLogin_submit.setBackgroundResource(R.drawable.rounded_gray_20);
        }
    }

    /**
     * Called on each focus change of the name field. On focus it shows the clear icon if text
     * exists, colours the line and label with the accent colour, clears the hint and animates the
     * label; on blur it hides the icon and greys both. In either case an empty password field gets
     * its label hidden and its hint restored.
     */
    public void loginNameClickEditEvent(boolean isOn) {
        if (isOn) {
            if(etLogin_name.getText().toString().length() > 0){
                ivLogin_delete.setVisibility(View.VISIBLE);
            }else{
                ivLogin_delete.setVisibility(View.GONE);
            }
            tvLogin_name_line.setBackgroundResource(R.color.default_color);
            tvLogin_name.setTextColor(getResources().getColor(R.color.default_color));

            tvLogin_name.setVisibility(View.VISIBLE);
            etLogin_name.setHint("");
            // A fresh Animator is inflated on every focus gain, so the label animation replays
            // each time the field is entered.
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvLogin_name);
            animator.start();
        } else {
            ivLogin_delete.setVisibility(View.GONE);
            tvLogin_name_line.setBackgroundResource(R.color.text_gray);
            tvLogin_name.setTextColor(getResources().getColor(R.color.text_gray));
        }
        if (TextUtils.isEmpty(etLogin_pwd.getText().toString())) {
            tvLogin_pwd.setVisibility(View.GONE);
            etLogin_pwd.setHint("登录密码");
        }
    }

    /**
     * Password counterpart of loginNameClickEditEvent, without a clear icon. At the end it resets
     * the name field's label and hint when the name is empty.
     */
    public void loginPwsClickEditEvent(boolean isOn) {
        if (isOn) {
            tvLogin_pwd_line.setBackgroundResource(R.color.default_color);
            tvLogin_pwd.setTextColor(getResources().getColor(R.color.default_color));

            tvLogin_pwd.setVisibility(View.VISIBLE);
            etLogin_pwd.setHint("");
            Animator animator = AnimatorInflater.loadAnimator(this, R.animator.anim_file);
            animator.setTarget(tvLogin_pwd);
            animator.start();
        } else {
            tvLogin_pwd_line.setBackgroundResource(R.color.text_gray);
            tvLogin_pwd.setTextColor(getResources().getColor(R.color.text_gray));
        }
        if (TextUtils.isEmpty(etLogin_name.getText().toString())) {
            tvLogin_name.setVisibility(View.GONE);
            etLogin_name.setHint("登录手机号");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLogin_delete:
                // Setting empty text fires the name watcher, whose afterTextChanged disables
                // submit. The icon is also hidden here directly.
                etLogin_name.setText("");
                ivLogin_delete.setVisibility(View.GONE);
                break;
            case R.id.ivLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_02);
                }
                // The new agreement state is passed as isClick, so unticking always disables
                // submit and ticking enables it from this flag alone. Later text changes run the
                // watchers, which recheck the fields.
                setSubmitButtonIsEnabled(isAgree);
                break;
            case R.id.tvLogin_submit:
                // Values are captured once here. Both requests read loginName and loginPwd, so
                // edits made while a request runs do not change what is sent.
                loginName = etLogin_name.getText().toString();
                loginPwd = etLogin_pwd.getText().toString();

                // Checks run in the order name, password, agreement, and only the first problem is
                // reported. Only when all pass does the existence check start.
                if(loginName.equals("")){
                    ToastUtils.showAnimErrorToast("请填写登录手机号");
                }else if(loginPwd.equals("")){
                    ToastUtils.showAnimToast("请填写登录密码");
                }else if(!isAgree){
                    showOneDialog("请先阅读并同意相关协议~");
                }else{
                    judgePhoneInServerDataApi();
                }
                break;
            case R.id.ivLogin_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_close);
                    // The class and variation flags are combined in both states, so the field
                    // masks its text again or shows the characters.
                    etLogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_open);
                    etLogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tvLogin_message:
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, LoginMessageActivity.class);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_MesLogin);
                }
                break;
            case R.id.tvLogin_forget:
                // Started for a result. A RESULT_OK under REQUESTCODE_PwdReset logs in with the
                // returned Phone and Password extras in onActivityResult.
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, PwdForgetActivity.class);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_PwdReset);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the agreement line from string resources. Each key phrase is found with indexOf,
     * which uses its first occurrence, and its range gets the accent colour, a 14dp size and a
     * click handler. The full text must contain both keys, because a missing key gives a start of
     * -1 and setSpan rejects that range.
     */
    public void showPrivacy(TextView tvLogin_agree) {
        //获取文本
        String protocolText = getResources().getString(R.string.privacy_tips_login);
        String key_1_string = getResources().getString(R.string.privacy_tips_key1);
        String key_2_string = getResources().getString(R.string.privacy_tips_key2);
        //获取key需要在字符串中的位置
        int key_1_start = protocolText.indexOf(key_1_string);
        int key_2_start = protocolText.indexOf(key_2_string);
        SpannableString spannableString = new SpannableString(protocolText);
        //取色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.default_color));
        // Each range needs its own span object, since setting one span instance again moves it
        // instead of adding a second copy.
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.default_color));
        //选择要高亮的字
        spannableString.setSpan(blueSpan, key_1_start, key_1_start + key_1_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(blueSpan1, key_2_start, key_2_start + key_2_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 14 a dip value, so the key phrases scale with screen density rather
        // than using raw pixels.
        AbsoluteSizeSpan sizetitle1 = new AbsoluteSizeSpan(14, true);

        AbsoluteSizeSpan sizetitle2 = new AbsoluteSizeSpan(14, true);

        spannableString.setSpan(sizetitle1, key_1_start, key_1_start + key_1_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sizetitle2, key_2_start, key_2_start + key_2_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan_1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Both links open WebContentActivity and differ only in the Tittle extra.
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "隐私政策");
                    startActivity(intent);
                }
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan_2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "用户协议");
                    startActivity(intent);
                }
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        //设置点击事件
        spannableString.setSpan(clickableSpan_1, key_1_start, key_1_start + key_1_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan_2, key_2_start, key_2_start + key_2_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The transparent highlight hides the press background on the links. LinkMovementMethod
        // routes taps to the ClickableSpans; without it their onClick would never run.
        tvLogin_agree.setHighlightColor(Color.TRANSPARENT);
        tvLogin_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tvLogin_agree.setText(spannableString);
    }

    /***
     * 获取手机id并保存
     */
    public void saveUserPhoneLoginMacId(String mPhoneNumber) {
        // The device id is derived from the phone number by CommonUtils.getMacCode and stored in
        // preferences, where requestPwdLoginUrl reads it back.
        String mMac = CommonUtils.getMacCode(mPhoneNumber);
        commonPreferences.saveAndroidDeviceId(mMac);
    }

    /**
     * 请求登录接口
     */
    public void requestPwdLoginUrl() {
        // The id has to be saved first, because the Mac entry below is read from preferences
        // rather than from a local value.
        saveUserPhoneLoginMacId(loginName);

        // Phone, password and device id are turned into one JSON string by RequestParamsModel and
        // sent under the single data key.
        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", loginName);
        map.put("Password", loginPwd);
        map.put("Mac", commonPreferences.getAndroidDeviceId());

        // requestMap is the field that doInBackground posts, so it must be assigned before request
        // is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // REQUEST_LOGIN is routed to the login URL in doInBackground and to loginClassBeanData
        // in onSuccess.
        request(CommonCode.REQUEST_LOGIN, true);
    }

    /**
     * 判断手机号在服务器是否存在
     */
    public void judgePhoneInServerDataApi() {
        // The loading dialog opened here stays up into the login request when the number is found.
        // judgePhoneRegisterToData dismisses it on its error paths, and loginClassBeanData
        // dismisses it after the login.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", loginName);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // REQUEST_IS_REGISTER checks whether the phone number exists; its result is handled in
        // judgePhoneRegisterToData.
        request(CommonCode.REQUEST_IS_REGISTER, true);
    }


    /**
     * AsyncTask
     */
    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        // Both codes post the current requestMap, so the field's contents decide the body and the
        // code only picks the URL.
        switch (code) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_LOGIN:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestLoginInfoUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        // Responses are passed on as strings, and each handler parses them with JsonMananger.
        switch (code) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(obj.toString());
                break;
            case CommonCode.REQUEST_LOGIN:
                loginClassBeanData(obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object obj) {
        // Every request code closes the loading dialog and gets the same network-error toast. The
        // code and state are not examined.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses the existence-check reply as StatusMessage. Status 1 shows the server's message,
     * closes the dialog and ends the flow. Status -1 goes straight to the login request with the
     * dialog still open. Empty text, a null parse or an HttpException each close the dialog and
     * show a generic toast.
     */
    public void judgePhoneRegisterToData(String statusBean) {
        try {
            if (!TextUtils.isEmpty(statusBean)) {
                StatusMessage submit = JsonMananger.jsonToBean(statusBean, StatusMessage.class);
                if (submit != null) {
                    if (submit.getStatus() == 1) {
                        ToastUtils.showAnimErrorToast(submit.getMessage());
                        dialog.dismiss();
                    } else if(submit.getStatus() == -1){
                        //手机号存在服务器
                        requestPwdLoginUrl();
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


    public void loginClassBeanData(String statusBean) {
        // The dialog is dismissed up front because every branch below ends the request flow.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(statusBean)) {
                UserLoginModel submit = JsonMananger.jsonToBean(statusBean, UserLoginModel.class);
                if (submit != null) {
                    // Success needs status 1 and at least one data entry, and only the first entry
                    // is stored. A status-1 reply with an empty list falls to the else branch and
                    // shows the server's message.
                    if (submit.getStatus() == 1 && submit.getData().size() > 0) {
                        saveUserLoginInformation(submit.getData().get(0));
                        gotoMainActivity();
                    } else {
                        ToastUtils.showAnimErrorToast(submit.getMessage());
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
     * 保存用户登录信息
     */
    public void saveUserLoginInformation(UserLoginModel.DataBean bean) {

        // An empty or missing role id is stored as 0. A non-numeric one makes parseInt throw
        // NumberFormatException, which the catch in loginClassBeanData does not cover.
        int i_RoleId = 0;
        if(!TextUtils.isEmpty(bean.getF_RoleId())){
            i_RoleId = Integer.parseInt(bean.getF_RoleId());
        }

        // The user id becomes a string by concatenation, and the head icon path is prefixed with
        // the app's server URL to form a full address.
        commonPreferences.saveUserLoginInfo(bean.getF_UserId()+"",
                bean.getF_Account(),
                bean.getF_RealName(),
                BaseHuiApp.APP_SERVER_SUO_URL + bean.getF_HeadIcon(),
                i_RoleId,
                bean.getShopID(),
                bean.getShopName());
    }

    /**
     * Confirming clears both fields, which through the watchers also disables submit; cancelling
     * only closes the dialog.
     */
    private void showTishi() {
        final SelfTwoButtonDialog selfTwoButtonDialog = new SelfTwoButtonDialog(this);
        selfTwoButtonDialog.setMessage("手机号不存在，立即去注册");
        selfTwoButtonDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfTwoButtonDialog.dismiss();
                etLogin_name.setText("");
                etLogin_pwd.setText("");
            }
        });
        selfTwoButtonDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfTwoButtonDialog.dismiss();
            }
        });
        selfTwoButtonDialog.show();
    }

    /**
     * 展示提示框
     */
    private void showOtherLoginDialog() {
        // The stored login name is filled in before the notice is shown, so the name field already
        // holds it behind the dialog.
        etLogin_name.setText(commonPreferences.getUserLoginName());

        final SelfOneButtonDialog oneDialog = new SelfOneButtonDialog(this);
        oneDialog.setMessage(getResources().getString(R.string.test_other_login));
        oneDialog.setYesOnclickListener("知道了", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // finish removes this screen after MainActivity starts, so going back from the main screen
        // does not return to login.
        startActivity(intent);

        this.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK triggers an automatic login with the returned credentials. Code 1 only fills
        // in the returned phone number.
        if(requestCode == CommonCode.REQUESTCODE_Register){
            if (resultCode == RESULT_OK) {
                startLogin(data);
            } else if (resultCode == 1) {
                // Only the phone comes back in this case; the password field keeps whatever it
                // held.
                etLogin_name.setText(data.getStringExtra("Phone"));
            }
        }else if(requestCode == CommonCode.REQUESTCODE_PwdReset && resultCode == RESULT_OK){
            startLogin(data);
        }
    }

    /**
     * 用返回的手机号和密码自动登录
     */
    private void startLogin(Intent data) {
        // The request uses these Intent values. Setting both fields afterwards fires the watchers,
        // which update the submit button as if the user had typed.
        loginName = data.getStringExtra("Phone");
        loginPwd = data.getStringExtra("Password");

        etLogin_name.setText(loginName);
        etLogin_pwd.setText(loginPwd);

        // The dialog is opened here because requestPwdLoginUrl does not open it itself;
        // loginClassBeanData closes it.
        dialog.show();
        requestPwdLoginUrl();
    }
}
