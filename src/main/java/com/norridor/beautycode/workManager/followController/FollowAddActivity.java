/*
 * Collects a follow-up type, date and person for one customer and sends them to the server as a
 * new follow-up task. initView reads the customer and therapist from the Intent. When TypeFrom is
 * 2, it also reads the order and shows the order row. The type comes from a bottom dialog, the
 * date from the date picker callback, and the person from the therapist picker result. Save checks
 * these three are filled before requestAddFollowDataApi sends the request under code 1031. A
 * status-1 reply sets RESULT_OK and finishes, which makes the calling list reload.
 */
package com.norridor.beautycode.workManager.followController;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.TherapistActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增跟进任务
 */

@ContentView(R.layout.activity_follow_add)
public class FollowAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order row stays hidden unless typeFrom is 2; it gets no click listener, so it only
     * displays the order code.
     */
    @ViewInject(R.id.llFollowA_order)
    private LinearLayout llFollowA_order;
    @ViewInject(R.id.tvFollowA_order)
    private TextView tvFollowA_order;
    @ViewInject(R.id.tvFollowA_type)
    private TextView tvFollowA_type;
    @ViewInject(R.id.tvFollowA_date)
    private TextView tvFollowA_date;
    @ViewInject(R.id.tvFollowA_person)
    private TextView tvFollowA_person;
    @ViewInject(R.id.etFollowA_remarks)
    private EditText etFollowA_remarks;
    @ViewInject(R.id.tvFollowA_save)
    private TextView tvFollowA_save;

    //跟进方式的弹窗
    private Dialog typeDialog;

    /**
     * order_id stays "" unless the screen was opened with TypeFrom 2, so YuyueID is sent empty for
     * plain customer follow-ups.
     */
    private String member_id = "", order_id = "";
    /**
     * follow_type is read from the type label at save time; follow_date is set only by the date
     * picker callback, so it stays "" until a date is chosen.
     */
    private String follow_type = "", follow_date = "";
    /**
     * Starts as the therapist passed in by the caller and is replaced when the therapist picker
     * returns RESULT_OK.
     */
    private String therapist_id = "", therapist_name = "";

    /**
     * Defaults to 1 when the extra is missing; only the value 2 changes behaviour.
     */
    private int typeFrom = 1;
    private Intent intent = null;

    @Override
    public void initView(String title) {

        super.initView("新增跟进任务");

        typeFrom = getIntent().getIntExtra("TypeFrom", 1);
        member_id = getIntent().getStringExtra("CustomerId");
        therapist_id = getIntent().getStringExtra("TherapistId");
        therapist_name = getIntent().getStringExtra("TherapistName");

        tvFollowA_person.setText(therapist_name);
        // From an order, the order id and code also come from the Intent, and the code is shown in
        // the otherwise hidden order row.
        if (typeFrom == 2) {
            order_id = getIntent().getStringExtra("OrderId");
            String orderCode = getIntent().getStringExtra("OrderCode");
            llFollowA_order.setVisibility(View.VISIBLE);
            tvFollowA_order.setText(orderCode);
        }

        initViewListener();
        initDatePicker();
    }

    private void initViewListener() {

        // The order row is left out, so tapping it does nothing.
        TextView[] textViews = {tvFollowA_type, tvFollowA_date, tvFollowA_person, tvFollowA_save};
        for (TextView item : textViews) {
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFollowA_date:
                // Opens the picker at timeNow, which is the current time at first and then the
                // last chosen time.
                customDatePicker.show(timeNow);
                break;
            case R.id.tvFollowA_person:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(this, TherapistActivity.class);
                    intent.putExtra("ConsultantId", commonPreferences.getUserId());
                    intent.putExtra("TherapistId", therapist_id);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Therapist);
                }
                break;
            case R.id.tvFollowA_save: {
                //保存
                follow_type = tvFollowA_type.getText().toString();
                if (follow_type.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择跟进类型");
                    return;
                }
                if (follow_date.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择跟进日期");
                    return;
                }
                if (therapist_id.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择跟进人");
                    return;
                }
                requestAddFollowDataApi();
                break;
            }
            case R.id.tvFollowA_type: {
                //跟进方式
                showTypeDialog();
                break;
            }
            default:
                break;
        }
    }

    //显示跟进方式的弹窗
    private void showTypeDialog() {
        // The dialog is created and sized only on the first call and kept in typeDialog, so later
        // calls reuse it.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_follow_type, null);
        if (typeDialog == null) {
            typeDialog = new Dialog(mContext, R.style.BottomDialog);
            typeDialog.setContentView(dialogView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            // Sets the content to the full screen width so the bottom-anchored dialog spans the
            // screen.
            params.width = getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(params);
            typeDialog.setCanceledOnTouchOutside(true);
            typeDialog.getWindow().setGravity(Gravity.BOTTOM);
            typeDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        typeDialog.show();

        dialogView.findViewById(R.id.tvFollow_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tvFollow_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen label is the follow-up type that save reads back from tvFollowA_type.
                tvFollowA_type.setText("电话回访");
                typeDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tvFollow_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFollowA_type.setText("微信回访");
                typeDialog.dismiss();
            }
        });
    }

    //时间选择器
    private String timeNow;
    private void initDatePicker() {
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The picker's start value uses the same yyyy-MM-dd HH:mm pattern as the end value passed
        // from TimeUtils.
        timeNow = formatTime.format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                // A chosen time in yyyy-MM-dd HH:mm form splits at the space, and only the
                // yyyy-MM-dd part is kept as follow_date and shown; timeNow keeps the full string
                // for the next opening.
                String[] timeSubject = time.split(" ");
                follow_date = timeSubject[0];
                tvFollowA_date.setText(follow_date);
            }
        }, timeNow, TimeUtils.getStringTimeOneMoreYear(formatTime));
        customDatePicker.showHourMinuteTime(false);
        customDatePicker.setIsLoop(true);
        customDatePicker.setTittle("跟进日期");
    }
    private CustomDatePicker customDatePicker;

    //请求用户跟进
    private void requestAddFollowDataApi() {

        // The progress dialog is dismissed in addFollowBeanData when a response arrives, or in
        // onFailure when the request fails.
        dialog.show();
        // Every field is sent as a string; the remarks are taken from the text box at the moment
        // of saving and may be empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("CustID", member_id);
        map.put("YuyueID", order_id);
        map.put("followUpType", follow_type);
        map.put("followUpDate", follow_date);
        map.put("followUpRenID", therapist_id);
        map.put("followUpOperatorID", commonPreferences.getUserId());
        map.put("followUpMemo", etFollowA_remarks.getText().toString());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // 1031 must match the checks in doInBackground and onSuccess, or the response is ignored.
        request(1031, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1031) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddFollowUpUrl);
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1031) {
            addFollowBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The form keeps its values on failure, so the user can save again.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void addFollowBeanData(String resultInfo) {

        // Dismissed first, so the progress dialog closes for every reply, including unreadable
        // ones.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage mData = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (mData != null) {
                    if (mData.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(mData.getMessage());
                        // RESULT_OK tells the calling list screen to reload before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(mData.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The therapist picker's data is read only on RESULT_OK, so cancelling keeps the
            // previous person.
            if (requestCode == CommonCode.REQUESTCODE_Therapist) {
                //选择了跟进人
                therapist_id = data.getStringExtra("TherapistId");
                String therapistName = data.getStringExtra("TherapistName");
                tvFollowA_person.setText(therapistName);
            }
        }
    }

}
