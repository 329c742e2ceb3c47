/*
 * Settings screen that shows the cache size and app version and lets the user open the privacy
 * policy page, clear the cache, log out or delete the account. Every tap goes through onClick; the
 * logout and delete taps first set messageConfirm and then open one shared confirmation dialog.
 * Confirming logout calls doExit directly. Confirming deletion posts a request whose reply passes
 * through doInBackground, onSuccess and statusMessageJsonToModel, and reaches doExit only when the
 * returned status is 1.
 */
package com.norridor.beautycode.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;
import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.CleanDataUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llSet_yin_si)
    private LinearLayout llSet_yin_si;
    @ViewInject(R.id.llSet_clear)
    private LinearLayout llSet_clear;
    @ViewInject(R.id.llSet_cancel)
    private LinearLayout llSet_cancel;

    @ViewInject(R.id.tvSet_clear)
    private TextView tvSet_clear;
    @ViewInject(R.id.tvSet_version)
    private TextView tvSet_version;
    @ViewInject(R.id.tvSet_exit)
    private TextView tvSet_exit;

    /**
     * Created lazily by the first showExitDialog call and reused for every later logout or delete
     * prompt.
     */
    public SelfTwoButtonDialog exitDialog;

    /**
     * The tittle argument is ignored; the fixed title is always passed to super, then the labels
     * are filled before the listeners are attached.
     */
    @Override
    public void initView(String tittle) {
        super.initView("设置");

        getInformation();

        initViewListener();
    }

    private void getInformation() {

        // If reading the cache size throws, the cache label keeps its layout text, but the version
        // label is still set below.
        try {
            String total_cache_size = CleanDataUtils.getTotalCacheSize(MlmmApp.getInstance());
            tvSet_clear.setText(total_cache_size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version suffix is a fixed string appended to the app name, not read from the
        // installed package.
        tvSet_version.setText(AppUtils.getAppName(mContext) + " V1.0.3");

    }

    private void initViewListener() {
        // These are exactly the four views whose ids onClick handles; a view left out of this
        // array never reaches onClick.
        View[] views = {llSet_cancel, llSet_yin_si, llSet_clear, tvSet_exit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // When MlmmApp.isCanClick() is false the tap is dropped and no branch below runs.
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {

            case R.id.llSet_yin_si:

                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "隐私政策");
                startActivity(intent);

                break;

            case R.id.llSet_clear:
                CleanDataUtils.clearAllCache(mContext);

                // The size is read again after clearing, so the label shows whatever cache remains
                // rather than the old figure.
                String total_cache_size = CleanDataUtils.getTotalCacheSize(mContext);
                tvSet_clear.setText(total_cache_size);
                break;

            case R.id.llSet_cancel:
                // messageConfirm must be set before showExitDialog, because both the dialog text
                // and the yes action read it.
                messageConfirm = "注销";
                showExitDialog();
                break;

            case R.id.tvSet_exit:
                messageConfirm = "退出";
                showExitDialog();
                break;
        }
    }

    /**
     * Sends the account deletion request for the stored user id; the result comes back through
     * onSuccess or onFailure with request id REQUEST_USER_DELETE.
     */
    private void requestDeleteUserDataApi() {

        // This progress dialog is dismissed either in onFailure or at the start of
        // statusMessageJsonToModel.
        dialog.show();
        HashMap<String, String> params_s = new HashMap<>();
        params_s.put("F_UserId", commonPreferences.getUserId());

        // requestMap is replaced on each call and is the map doInBackground posts.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params_s));

        request(CommonCode.REQUEST_USER_DELETE, true);
    }

    /**
     * Runs the network call for REQUEST_USER_DELETE off the main thread, posting requestMap built in
     * requestDeleteUserDataApi.
     */
    @Override
    public void doInBackground(int requestId, AsyncResult result) throws HttpException {
        if (requestId == CommonCode.REQUEST_USER_DELETE) {
            action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestUserDeleteUrl);
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        // Replies for any other request id are ignored here, while onFailure dismisses the
        // progress dialog and shows the network error for any id.
        if (requestId == CommonCode.REQUEST_USER_DELETE) {
            statusMessageJsonToModel(result.toString());
        }
    }

    @Override
    public void onFailure(int requestId, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Dismisses the progress dialog first for every outcome. A status of 1 shows the server
     * message and logs out exactly as the logout path does, and any other status shows the server
     * message as an error. Empty JSON or a null parse result shows the generic failure toast, and
     * an HttpException from parsing shows the unusual-request toast.
     */
    public void statusMessageJsonToModel(String json) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(json, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        T.showAnimToast(this, statusMessage.getMessage());

                        doExit();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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
     * An empty value does not equal the delete label, so showExitDialog treats it as the logout
     * case.
     */
    private String messageConfirm = "";

    public void showExitDialog() {

        String dialogMessage = "";
        if (messageConfirm.equals("注销")) {
            dialogMessage = "确定要注销当前的登录账号吗？";
        } else {
            dialogMessage = "确定要退出当前的登录账号吗？";
        }

        // The yes listener reads messageConfirm when it is clicked, not when it is created. So the
        // reused dialog follows the latest choice, and later calls only swap its message and
        // yes-button text.
        if (exitDialog == null) {

            exitDialog = new SelfTwoButtonDialog(this);
            exitDialog.setMessage(dialogMessage);
            exitDialog.setYesOnclickListener(messageConfirm, new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {

                    exitDialog.dismiss();
                    if (messageConfirm.equals("注销")) {
                        requestDeleteUserDataApi();
                    } else {
                        doExit();
                    }

                }
            });
            exitDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    exitDialog.dismiss();
                }
            });

        } else {
            exitDialog.setMessageStr(dialogMessage);
            exitDialog.setMessageYesStr(messageConfirm);
        }
        exitDialog.show();

    }

    private void doExit() {

        // The stored login state is cleared before the login screen starts. This activity is
        // finished, and AppManager is then asked to finish MainActivity too.
        commonPreferences.userLogoutApp();

        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();

        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

}
