/*
 * Prefills an edit box with the stored nickname. On Save it rejects empty input and otherwise
 * posts the text through request, doInBackground and onSuccess. The body is written into the
 * shared requestMap before request is called, and editNameBeanData turns the reply into toasts, a
 * local save and closing the screen.
 */
package com.norridor.beautycode.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * Nickname editor: sends the entered text as F_RealName and, on success, stores it locally and
 * returns RESULT_OK to the caller.
 */
@ContentView(R.layout.activity_personal_name)
public class PersonalNameActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_name)
    private EditText etPersonal_name;
    @ViewInject(R.id.tvPersonal_save)
    private TextView tvPersonal_save;

    /**
     * Captured when Save is tapped. The same value is both sent and later saved, so typing after
     * Save does not change what is stored.
     */
    private String nickName = "";

    @Override
    public void initView(String tittle) {
        super.initView("修改昵称");

        // The box is prefilled from storage, so saving without edits resends the current nickname.
        etPersonal_name.setText(commonPreferences.getUserNickName());

        tvPersonal_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = etPersonal_name.getText().toString();
                // TextUtils.isEmpty catches only zero length; a nickname made of spaces passes and
                // is sent.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showAnimToast("请输入昵称");
                } else {
                    editPersonalInfo();
                }
            }
        });
    }

    /**
     * The body goes into requestMap because doInBackground for REQUEST_NICK_NAME reads
     * requestMap, so it must be set before the request.
     */
    public void editPersonalInfo() {
        // Shown before the request and closed in onFailure or editNameBeanData.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("F_RealName", nickName);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_NICK_NAME, true);
    }

    @Override
    public void doInBackground(int tag, AsyncResult result) throws HttpException {
        if (tag == CommonCode.REQUEST_NICK_NAME) {
            action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestEditUserNameUrl);
        }
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        if (tag == CommonCode.REQUEST_NICK_NAME) {
            editNameBeanData(obj.toString());
        }
    }

    @Override
    public void onFailure(int tag, int errCode, Object error) {
        // Any failure closes the dialog and shows the network error text; the screen stays open so
        // the user can try again.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Status 1 shows the server message as a success. Any other status shows that message as an
     * error and keeps the screen open. An empty reply or a null bean gives the generic failure
     * text, and an HttpException from parsing gives the unusual-request text.
     */
    public void editNameBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage strBean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (strBean != null) {
                    if (strBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(strBean.getMessage());
                        // The nickname is saved locally only after the server reports status 1.
                        // PersonalActivity reads this stored value when it receives RESULT_OK.
                        commonPreferences.saveNickName(nickName);
                        setResult(RESULT_OK);
                        // Closing here delivers RESULT_OK to the screen that started this one.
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
