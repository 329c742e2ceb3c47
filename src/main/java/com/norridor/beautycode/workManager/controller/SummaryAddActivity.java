/*
 * Lets the user write a work summary and post it, or view an existing one read-only when launched
 * with TypeFrom 1, in which case the passed Content is shown, editing is disabled and the save
 * button is hidden. Saving puts the stored user id and the text into a JSON "data" parameter and
 * starts request REQUEST_ADD_SUMMARY through the base class. doInBackground then posts requestMap
 * to the add URL, and onSuccess hands the reply to getAddSummaryBeanData, which finishes with
 * RESULT_OK when the status is 1.
 */
package com.norridor.beautycode.workManager.controller;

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
 * 工作总结
 */
@ContentView(R.layout.activity_summary_add)
public class SummaryAddActivity extends BaseActivity {

    @ViewInject(R.id.etSummaryAdd_content)
    private EditText etSummaryAdd_content;
    @ViewInject(R.id.tvSummaryAdd_save)
    private TextView tvSummaryAdd_save;
    /**
     * 1 means view-only mode. initView overwrites it from the TypeFrom extra, which falls back to
     * 0 (edit mode) when the extra is absent.
     */
    private int typeFrom = 1;

    @Override
    public void initView(String showTitle) {
        // The passed title is ignored. The edit title is set here and replaced by the view title
        // below when typeFrom is 1.
        super.initView("填写工作总结");

        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        if (typeFrom == 1) {
            tv_top_center.setText("查看工作总结");
            String content = getIntent().getStringExtra("Content");
            etSummaryAdd_content.setText(content);
            etSummaryAdd_content.setEnabled(false);//不可编辑
            tvSummaryAdd_save.setVisibility(View.GONE);
        }

        tvSummaryAdd_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentText = etSummaryAdd_content.getText().toString();
                // Only an exactly empty string is rejected; whitespace-only text is still posted.
                if (contentText.equals("")) {
                    ToastUtils.showAnimErrorToast("请填写工作总结内容");
                } else {
                    requestAddSummaryDataApi(contentText);
                }
            }
        });

    }

    private void requestAddSummaryDataApi(String contentText) {

        // The progress dialog is dismissed in getAddSummaryBeanData, or in onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("contentText", contentText);

        // requestMap is the base-class field that doInBackground reads, so it must be assigned
        // before request() starts the background call.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_ADD_SUMMARY, true);
    }

    @Override
    public void doInBackground(int requestId, AsyncResult asyncResult) throws HttpException {
        switch (requestId) {
            case CommonCode.REQUEST_ADD_SUMMARY:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddRiZhiUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        switch (requestId) {
            case CommonCode.REQUEST_ADD_SUMMARY:
                getAddSummaryBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestId, int error, Object msg) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getAddSummaryBeanData(String result) {

        // Dismissed before any parsing, so the dialog closes for every reply, including an empty
        // one or one that throws while parsing.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (message != null) {
                    // Status 1 is success. Any other status shows the server's message and keeps
                    // the screen open so the text can be sent again.
                    if (message.getStatus() == 1) {
                        // SummaryListActivity reloads its first page when it receives RESULT_OK.
                        setResult(RESULT_OK);
                        ToastUtils.showAnimSuccessToast(message.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(message.getMessage());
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
