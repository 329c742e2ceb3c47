/*
 * Lets the user change the password. Two eye icons toggle whether the new and confirm fields show
 * their characters, and Save validates the three fields before posting. The steps run in order:
 * validation, then editPasswordInfo filling requestMap, then request, doInBackground and
 * onSuccess. editPwdBeanData closes the screen only when the server returns status 1. Nothing is
 * stored locally and no result code is set.
 */
package com.norridor.beautycode.mineManager.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pwd_edit)
public class PwdEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etPwd_old)
    private EditText etPwd_old;
    @ViewInject(R.id.etPwd_new)
    private EditText etPwd_new;
    @ViewInject(R.id.etPwd_confirm)
    private EditText etPwd_confirm;

    @ViewInject(R.id.ivPwd_new)
    private ImageView ivPwd_new;
    @ViewInject(R.id.ivPwd_confirm)
    private ImageView ivPwd_confirm;

    @ViewInject(R.id.tvPwd_save)
    private TextView tvPwd_save;

    /**
     * Copied from the fields on each Save tap, so editPasswordInfo sends exactly the values that
     * passed validation.
     */
    private String pwdOld = "";
    private String pwdNew = "";

    /**
     * Track which icon and input type each toggleable field shows. Both start false, so the first
     * tap switches to visible text and the open icon. The old-password field has no toggle.
     */
    private boolean isPwdNewOpen = false;
    private boolean isPwdConfirmOpen = false;

    @Override
    public void initView(String tittle) {
        super.initView("修改密码");

        registerListener();
    }

    private void registerListener() {
        View[] clickViews = new View[]{
                ivPwd_new, ivPwd_confirm, tvPwd_save
        };
        for (View v : clickViews) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPwd_new:
                if (isPwdNewOpen) {
                    isPwdNewOpen = false;
                    ivPwd_new.setImageResource(R.drawable.pwd_close);
                    // TYPE_CLASS_TEXT with the password variation masks the characters; the
                    // visible-password variation shows them.
                    etPwd_new.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    isPwdNewOpen = true;
                    ivPwd_new.setImageResource(R.drawable.pwd_open);
                    etPwd_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.ivPwd_confirm:
                if (isPwdConfirmOpen) {
                    isPwdConfirmOpen = false;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_close);
                    etPwd_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    isPwdConfirmOpen = true;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_open);
                    etPwd_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tvPwd_save:
                pwdOld = etPwd_old.getText().toString();
                pwdNew = etPwd_new.getText().toString();
                // The confirm value is compared with the new password; only the old and new
                // passwords are sent.
                String pwdConfirm = etPwd_confirm.getText().toString();
                // The checks run in order and the first failure wins. Example: old abc, new 12345
                // and confirm 12345 fail the length check at 5 characters, so the new field is
                // cleared and nothing is sent. New 123456 with confirm 123457 passes the length
                // check and fails the match check instead.
                if (TextUtils.isEmpty(pwdOld)) {
                    ToastUtils.showAnimErrorToast("请输入原密码");
                } else if (TextUtils.isEmpty(pwdNew)) {
                    ToastUtils.showAnimErrorToast("请输入新密码");
                } else if (pwdNew.length() < 6) {
                    ToastUtils.showAnimErrorToast("新密码格式不正确");
                    etPwd_new.setText("");
                } else if (!pwdNew.equals(pwdConfirm)) {
                    ToastUtils.showAnimErrorToast("两次输入的新密码不一致");
                } else {
                    editPasswordInfo();
                }
                break;
        }
    }

    /**
     * Sends the user id with the old and new passwords. The body goes into requestMap before
     * the request, because doInBackground reads it from there.
     */
    public void editPasswordInfo() {
        // Closed by onFailure or editPwdBeanData.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("OldPassword", pwdOld);
        map.put("NewPassword", pwdNew);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_EDIT_PWD, true);
    }

    @Override
    public void doInBackground(int tag, AsyncResult result) throws HttpException {
        if (tag == CommonCode.REQUEST_EDIT_PWD) {
            action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestEditPasswordUrl);
        }
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        // Only the password tag is handled; its reply is read in its string form.
        if (tag == CommonCode.REQUEST_EDIT_PWD) {
            editPwdBeanData(obj.toString());
        }
    }

    /**
     * A network failure closes the progress dialog from editPasswordInfo and shows a toast.
     */
    @Override
    public void onFailure(int tag, int errCode, Object error) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 处理修改密码结果
     */
    public void editPwdBeanData(String result) {
        // Every reply closes the progress dialog first. Status 1 shows the server message and
        // closes the screen, and any other status shows the message and leaves the fields for
        // another try. An empty reply or a null bean gives the generic failure text, and an
        // HttpException gives the unusual-request text.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage strBean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (strBean != null) {
                    if (strBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(strBean.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(strBean.getMessage());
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
