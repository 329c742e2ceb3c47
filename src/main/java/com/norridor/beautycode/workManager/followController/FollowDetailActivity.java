/*
 * Shows one follow-up record, fetched from the server by the id passed in the "FollowId" extra.
 * initView reads the id and sends request 1026. The response arrives in onSuccess, is parsed into
 * FollowRecordModel, and its first entry fills the views. That same step caches the content, image
 * path, completion state and phone number in fields. The edit button hands those cached values to
 * FollowEditActivity. When that screen returns RESULT_OK, this one passes RESULT_OK to its own
 * caller and reloads. The phone button dials the cached number, asking for CALL_PHONE first on API
 * 23 and above.
 */
package com.norridor.beautycode.workManager.followController;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.model.FollowRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:回访记录详情
 */
@ContentView(R.layout.activity_follow_detail)
public class FollowDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvFollowD_order)
    private TextView tvFollowD_order;
    @ViewInject(R.id.tvFollowD_type)
    private TextView tvFollowD_type;
    @ViewInject(R.id.tvFollowD_remark)
    private TextView tvFollowD_remark;
    @ViewInject(R.id.tvFollowD_therapist)
    private TextView tvFollowD_therapist;
    @ViewInject(R.id.tvFollowD_operator)
    private TextView tvFollowD_operator;
    @ViewInject(R.id.tvFollowD_time)
    private TextView tvFollowD_time;
    @ViewInject(R.id.tvFollowD_content)
    private TextView tvFollowD_content;
    @ViewInject(R.id.ivFollowD_image)
    private ImageView ivFollowD_image;
    @ViewInject(R.id.tvFollowD_phone)
    private TextView tvFollowD_phone;
    @ViewInject(R.id.tvFollowD_edit)
    private TextView tvFollowD_edit;

    @ViewInject(R.id.llFollowD_bottom)
    private LinearLayout llFollowD_bottom;
    @ViewInject(R.id.llFollowD_content)
    private LinearLayout llFollowD_content;
    @ViewInject(R.id.llFollowD_operator)
    private LinearLayout llFollowD_operator;

    /**
     * followId comes from the launching intent; phoneNo stays empty until a detail response has
     * been parsed.
     */
    private String followId = "", phoneNo = "";
    /**
     * Starts as "0" and is replaced by the record's isOver value. FollowEditActivity treats "1" as
     * editing an existing record.
     */
    private String isOver_state = "0";
    private String followContent = "";
    private String followImg = "";
    Intent intent = null;

    /**
     * Passed to the base class's requestPermissions; the outcome comes back through granted() or
     * denied().
     */
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};

    @Override
    public void initView(String titleName) {
        super.initView("回访详情");

        followId = getIntent().getStringExtra("FollowId");

        // The detail request is sent before the click listeners are attached, so the views show
        // layout defaults until the response arrives.
        onLoadData();

        initViewListener();
    }

    private void initViewListener() {

        // Both views share this activity as listener; onClick tells them apart by view id.
        for (View view : new View[]{tvFollowD_phone, tvFollowD_edit}) {
            view.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFollowD_edit:
                // Taps are dropped whenever MlmmApp.isCanClick() returns false.
                if (MlmmApp.isCanClick()) {

                    intent = new Intent(mContext, FollowEditActivity.class);
                    // These extra keys must match the ones FollowEditActivity.initView reads. That
                    // screen only reads FollowContent and FollowImg when FollowState is "1".
                    intent.putExtra("FollowState", isOver_state);
                    intent.putExtra("FollowContent", followContent);
                    intent.putExtra("FollowImg", followImg);
                    intent.putExtra("FollowId", followId);
                    // onActivityResult here switches on the result code only, so the request code
                    // 1034 is not checked on return.
                    startActivityForResult(intent, 1034);
                }
                break;
            case R.id.tvFollowD_phone:
                // Below API 23 the permission is granted at install time, so the call is placed
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断6.0以上请求打电话权限
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    PhoneUtils.makePhoneCall(this, phoneNo);
                }
                break;
        }
    }

    @Override
    public void granted() {
        PhoneUtils.makePhoneCall(this, phoneNo);
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }


    /*******************************************接口请求*********************************************/

    //获取回访记录详情
    private void requestDetailInformationApi() {
        // This progress dialog is dismissed either in onFailure or at the start of
        // getInformationBeanData.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("followID", followId);

        requestMap = new HashMap<>();
        // The parameter map is serialized into a single "data" entry by RequestParamsModel.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Code 1026 links this request to the matching cases in doInBackground and onSuccess.
        request(1026, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        switch (requestCode) {
            case 1026:
                // Posts requestMap to the single-record URL; the result comes back to onSuccess
                // under the same code.
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneReturnVisitUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1026:
                getInformationBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Handles every request code the same way: close the dialog and show the network error
        // text.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**************************************处理数据**************************************/

    //回访记录详情
    public void getInformationBeanData(String resultInfo) {
        // The dialog is dismissed before any checks so that every return path below leaves it
        // closed.
        dialog.dismiss();
        FollowRecordModel bean;
        try {
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            bean = JsonMananger.jsonToBean(resultInfo, FollowRecordModel.class);
            if (bean == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            } else {
                // A response counts as usable only with status 1 and a non-empty data list, and
                // only the first element is shown.
                if (bean.getStatus() == 1 && bean.getData().size() > 0) {
                    FollowRecordModel.DataBean followModel = bean.getData().get(0);

                    // The bottom action bar is made visible only after a successful load.
                    llFollowD_bottom.setVisibility(View.VISIBLE);

                    tvFollowD_order.setText(followModel.getYuyueOrderCode());
                    tvFollowD_type.setText(followModel.getFollowUpType());
                    // An empty memo is replaced with a fixed placeholder sentence instead of
                    // leaving the field blank.
                    if (followModel.getFollowUpMemo().equals("")) {
                        tvFollowD_remark.setText("暂无回访备注内容");
                    } else {
                        tvFollowD_remark.setText(followModel.getFollowUpMemo());
                    }
                    tvFollowD_therapist.setText(followModel.getFollowUpRen());
                    // The operator row is hidden when the name is null or empty, and shown with
                    // the name otherwise.
                    if (TextUtils.isEmpty(followModel.getReturnVisitOperatorName())) {
                        llFollowD_operator.setVisibility(View.GONE);
                    } else {
                        llFollowD_operator.setVisibility(View.VISIBLE);
                        tvFollowD_operator.setText(followModel.getReturnVisitOperatorName());
                    }
                    tvFollowD_time.setText(followModel.getReturnVisitDate());
                    tvFollowD_content.setText(followModel.getReturnVisitMemo());

                    // These are cached so the edit screen can be prefilled without fetching the
                    // record again.
                    followContent = followModel.getReturnVisitMemo();
                    followImg = followModel.getImg();

                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_300x300);
                    // The image URL is the server prefix plus the record's relative path. For
                    // example, a path "x/y.jpg" loads APP_SERVER_SUO_URL + "x/y.jpg". With an
                    // empty path nothing is loaded.
                    if (!TextUtils.isEmpty(followModel.getImg())) {
                        Glide.with(mContext)
                                .load(BaseHuiApp.APP_SERVER_SUO_URL + followModel.getImg())
                                .apply(options)
                                .into(ivFollowD_image);
                    }

                    // An isOver of "1" shows the content section and the edit label. Any other
                    // value hides the section and shows the fill-in label.
                    isOver_state = followModel.getIsOver();
                    if (followModel.getIsOver().equals("1")) {
                        llFollowD_content.setVisibility(View.VISIBLE);
                        tvFollowD_edit.setText("编辑回访记录");
                    } else {
                        llFollowD_content.setVisibility(View.GONE);
                        tvFollowD_edit.setText("填写回访记录");
                    }
                    phoneNo = followModel.getF_Mobile();
                } else {
                    // A non-1 status or an empty list shows the server's own message.
                    ToastUtils.showAnimErrorToast(bean.getMessage());
                    return;
                }
            }
        } catch (HttpException e) {
            // Raised by JsonMananger.jsonToBean when parsing fails.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }

    private void onLoadData() {
        requestDetailInformationApi();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK is passed on to this screen's caller, and the record is
        // reloaded to show the change.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                onLoadData();
                break;
        }
    }

}
