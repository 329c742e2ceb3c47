/*
 * Builds a bottom-anchored, full-width dialog that offers to call the service number in
 * MlmmApp.servicePhoneNo. The constructor inflates and configures the dialog once, and
 * showDialogView only shows it, so a caller can keep one instance and show it again. Tapping the
 * number dismisses the dialog, then either hands off to a registered PhoneOnClickListener or dials
 * through makePhoneCallNow. Cancel only dismisses.
 */
package com.norridor.beautycode.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.Utils.PhoneUtils;

public class DialogPhoneService {

    public interface PhoneOnClickListener {
        public void callNow();
    }

    private Activity mActivity;
    private Dialog mDialog;
    private String phone = "";

    private DialogPhoneService.PhoneOnClickListener mPhoneOnClickListener;

    public void setPhoneOnClickListener(DialogPhoneService.PhoneOnClickListener phoneOnClickListener) {
        this.mPhoneOnClickListener = phoneOnClickListener;
    }

    public DialogPhoneService(Activity activity) {
        this.mActivity = activity;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone_service, null);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvService_phone);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvService_cancel);
        // The label is read once at construction, so a later change to MlmmApp.servicePhoneNo does
        // not reach the label. makePhoneCallNow still reads the current value.
        tvPhone.setText("呼叫：" + MlmmApp.servicePhoneNo);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        // Touching outside the dialog does not close it; the cancel button does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();

        // The width is set to the full display width so the bottom sheet spans the screen. The
        // changed attributes take effect only once they are written back with setAttributes.
        lp.width = d.getWidth();
        mDialog.getWindow().setAttributes(lp);

        tvPhone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismisses before dialing so the dialog is not left open behind the call screen;
                // a registered listener places the call instead, e.g. after asking for permission.
                mDialog.dismiss();
                if (mPhoneOnClickListener != null) {
                    mPhoneOnClickListener.callNow();
                } else {
                    makePhoneCallNow();
                }
            }
        });

        tvCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void showDialogView() {
        mDialog.show();
    }

    /**
     * Dials the number held in MlmmApp.servicePhoneNo when this is called, which is not
     * necessarily the number shown on the label.
     */
    public void makePhoneCallNow() {
        PhoneUtils.startCalling(mActivity, MlmmApp.servicePhoneNo);
    }
}
