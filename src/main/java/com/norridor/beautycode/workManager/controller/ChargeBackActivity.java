/*
 * Lets the user apply to refund (退单) or transfer (转单) a purchased service project, or shows an
 * earlier refund record read-only, depending on the "TypeFrom" intent extra. initView sets up one
 * of the two modes. In apply mode, the type chosen in a bottom dialog is stored in typeTui, and
 * the submit click checks the inputs before calling requestTuiDataApi. Request code 1061 links
 * request, doInBackground and onSuccess. getStateBeanData then reads the server's StatusMessage
 * and, on status 1, returns RESULT_OK and closes the screen.
 */
package com.norridor.beautycode.workManager.controller;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.ServiceGoodsListModel;
import com.norridor.beautycode.workManager.model.ChargeBackRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Summary: 申请转单或退单
 */

@ContentView(R.layout.activity_charge_back)
public class ChargeBackActivity extends BaseActivity {

    @ViewInject(R.id.ivChange_type)
    private ImageView ivChange_type;
    @ViewInject(R.id.etChange_times)
    private EditText etChange_times;
    @ViewInject(R.id.tvChange_money)
    private TextView tvChange_money;
    @ViewInject(R.id.etChange_money)
    private EditText etChange_money;
    @ViewInject(R.id.etChange_remarks)
    private EditText etChange_remarks;
    @ViewInject(R.id.tvChange_submit)
    private TextView tvChange_submit;

    @ViewInject(R.id.tvChange_type)
    private TextView tvChange_type;
    @ViewInject(R.id.tvChange_times)
    private TextView tvChange_times;
    @ViewInject(R.id.llChange_price)
    private LinearLayout llChange_price;
    @ViewInject(R.id.tvChange_price_old)
    private TextView tvChange_price_old;
    @ViewInject(R.id.tvChange_price)
    private TextView tvChange_price;

    /**
     * Created on the first call to showChargeDialog and reused afterwards, so its window gravity
     * and animation are set only once.
     */
    private Dialog cbDialog;

    // 1 退款详情； 0 申请
    private int typeFrom = 0;
    //申请的项目，或者详情
    private ChargeBackRecordModel.DataBean chargeBean;
    /**
     * Set only in apply mode; its ID becomes the custprojectID sent on submit.
     */
    private ServiceGoodsListModel.DataBean projectBean;
    //次数，数量
    private int numbers = 0;
    /**
     * Upper limit for the refund amount, equal to remaining times multiplied by the actual
     * per-time price; for example, 4 times at 25.5 gives 102.0.
     */
    private double money_back = 0;
    //0 请选择；1 退单；2 转单
    private String typeTui = "0";
    //申请退款数据
    private String tuiId = "";
    /**
     * Filled from the input fields on each submit click and read later by requestTuiDataApi, so
     * they always hold the values that were checked.
     */
    private String tuiNumber = "";
    private String tuiMoney = "";

    @Override
    public void initView(String title) {
        super.initView("申请退款");
        // A missing extra defaults to 0, which means apply mode.
        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        if (typeFrom == 1){
            tv_top_center.setText("退款详情");
            ivChange_type.setVisibility(View.INVISIBLE);
            etChange_times.setEnabled(false);
            etChange_money.setEnabled(false);
            etChange_remarks.setEnabled(false);
            tvChange_times.setText("");
            tvChange_money.setText("");
            llChange_price.setVisibility(View.GONE);
            tvChange_submit.setVisibility(View.GONE);

            // Detail mode needs the ChargeBean extra. All inputs are disabled and submit is
            // hidden, so the screen only displays the record. An empty remark is shown as "无".
            chargeBean = (ChargeBackRecordModel.DataBean) getIntent().getSerializableExtra("ChargeBean");
            tvChange_type.setText(chargeBean.getTuiTypeStr());
            etChange_times.setText(chargeBean.getTuiTimes());
            etChange_money.setText(chargeBean.getTuiMoney());
            if (chargeBean.getRemark().equals("")){
                etChange_remarks.setText("无");
            }else {
                etChange_remarks.setText(chargeBean.getRemark());
            }
        }else {
            projectBean = (ServiceGoodsListModel.DataBean) getIntent().getSerializableExtra("ProjectBean");
            tuiId = projectBean.getID();
            // The remaining count from the project is the upper limit checked against the entered
            // refund times.
            numbers = Integer.parseInt(projectBean.getLeaveTimes());
            tvChange_times.setText("(剩余服务次数"+numbers+"次)");
            // ArithUtils.mul takes both values as strings and returns a string, which is parsed
            // back to a double for the amount check.
            money_back = Double.parseDouble(ArithUtils.mul(projectBean.getLeaveTimes(),projectBean.getSjOneTimePrice()));
            tvChange_money.setText("(折算金额"+money_back+"元)");
            tvChange_price_old.setText(projectBean.getOneTimePrice()+"元/次");
            tvChange_price.setText(projectBean.getSjOneTimePrice()+"元/次");
            tvChange_submit.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Checks run in order (type, times, amount) and stop at the first failure with
                    // a toast. A request is sent only when every check passes.
                    tuiNumber = etChange_times.getText().toString();
                    tuiMoney = etChange_money.getText().toString();
                    if (typeTui.equals("0")){
                        ToastUtils.showAnimErrorToast("请选择退款的服务类型");
                        return;
                    }
                    if (TextUtils.isEmpty(tuiNumber)){
                        ToastUtils.showAnimErrorToast("请输入退款的服务次数");
                        return;
                    }
                    // With 4 times remaining, entering 5 is rejected, while entering 4 passes.
                    if (Integer.parseInt(tuiNumber)>numbers){
                        ToastUtils.showAnimErrorToast("要退款的服务次数不能大于剩余的服务次数哟");
                        return;
                    }
                    if (TextUtils.isEmpty(tuiMoney)){
                        ToastUtils.showAnimErrorToast("请输入退款金额");
                        return;
                    }
                    // With money_back at 102.0, entering 102.5 is rejected, while 102 passes.
                    if (Double.parseDouble(tuiMoney)>money_back){
                        ToastUtils.showAnimErrorToast("要退款的金额不能大于折算金额哟");
                        return;
                    }
                    requestTuiDataApi();
                }
            });
        }
        // Attached in both modes, but the type picker opens only in apply mode, so the detail
        // screen cannot change the type.
        tvChange_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeFrom == 0)
                    showChargeDialog();
            }
        });
    }

    private void showChargeDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_charge_back, null);
        // Builds the dialog once, stretched to full screen width, anchored at the bottom, and
        // closable by tapping outside.
        if (cbDialog == null) {
            cbDialog = new Dialog(mContext, R.style.BottomDialog);
            cbDialog.setContentView(view);
            // The inflated root's layout params become available after setContentView, which is
            // why the width is set only after that call.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            cbDialog.setCanceledOnTouchOutside(true);
            cbDialog.getWindow().setGravity(Gravity.BOTTOM);
            cbDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        cbDialog.show();

        // Each option closes the dialog, then stores its code ("1" refund, "2" transfer) and
        // label. The submit check rejects the default "0".
        view.findViewById(R.id.tvChargeBack_tui).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                cbDialog.dismiss();
                typeTui = "1";
                tvChange_type.setText("退单");
            }
        });
        view.findViewById(R.id.tvChargeBack_zhuan).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                cbDialog.dismiss();
                typeTui = "2";
                tvChange_type.setText("转单");
            }
        });
        view.findViewById(R.id.tvChargeBack_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                cbDialog.dismiss();
            }
        });
    }

    // 提交项目退单申请
    private void requestTuiDataApi() {
        // Shows the shared progress dialog, which is closed in onFailure or getStateBeanData.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("TuiOperatorID", commonPreferences.getUserId());
        // A new order code is made for each submission.
        hashMap.put("OrderCode", CommonUtils.getOrderIdByTime16());
        hashMap.put("custprojectID", tuiId);
        hashMap.put("TuiType", typeTui);
        hashMap.put("tuiTimes", tuiNumber);
        hashMap.put("TuiMoney", tuiMoney);
        hashMap.put("remark", etChange_remarks.getText().toString());

        requestMap = new HashMap<String, String>();
        // All fields are wrapped into a single "data" JSON parameter in requestMap, which
        // doInBackground sends.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Code 1061 is the only request code this screen handles in doInBackground and onSuccess.
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1061) {
            // Posts the prepared requestMap to the refund endpoint and stores the response in
            // asyncResult.
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestTuiProjectsUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1061) {
            getStateBeanData(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // Any failure, whatever its code, closes the progress dialog and shows the network error.
        // The screen stays open so the user can submit again.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getStateBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result,StatusMessage.class );
                if (statusMessage!=null){
                    // Status 1 means success: the server message is shown, RESULT_OK is returned
                    // to the caller, and the screen closes. Other statuses show the server's
                    // message and keep the form.
                    if (statusMessage.getStatus() == 1){
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                }else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
