/*
 * Shows a message with a confirm button and a cancel button in a dialog that a touch outside does
 * not close. Each button's click only calls its own listener, set through setYesOnclickListener or
 * setNoOnclickListener, so dismissing the dialog is up to those listeners. The views are looked up
 * once in the constructor and kept, so the message and button texts can be changed between
 * showings.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 确定、取消两个按钮的提示框
 */
public class SelfTwoButtonDialog extends Dialog {

    private final TextView tvMessage;
    private final TextView tvYes;
    private final TextView tvNo;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public SelfTwoButtonDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.hui_dialog_two_button);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.hui_dialog_message);
        tvYes = findViewById(R.id.hui_dialog_yes);
        tvNo = findViewById(R.id.hui_dialog_no);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before a listener is set does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Writes the same text view as setMessageStr.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * 再次打开时更换提示文字
     */
    public void setMessageStr(String message) {
        tvMessage.setText(message);
    }

    /**
     * 再次打开时更换确定按钮的文字
     */
    public void setMessageYesStr(String str) {
        // Unlike setYesOnclickListener, this sets the text even when str is null and leaves the
        // current listener in place.
        tvYes.setText(str);
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            tvYes.setText(str);
        }
        this.yesOnclickListener = listener;
    }

    /**
     * A null str keeps the cancel button's current text; the listener is replaced either way.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            tvNo.setText(str);
        }
        this.noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
