/*
 * Shows a message with one button in a dialog that a touch outside does not close. The button's
 * click is passed to the listener set through setYesOnclickListener and does nothing else, so
 * closing the dialog is left to that listener.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 一个按钮的提示框
 */
public class SelfOneButtonDialog extends Dialog {

    private final TextView tvMessage;
    private final TextView tvYes;
    private onYesOnclickListener yesOnclickListener;

    public SelfOneButtonDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.hui_dialog_one_button);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.hui_dialog_message);
        tvYes = findViewById(R.id.hui_dialog_yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * @param str 按钮文字，为null时保留“确定”
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            tvYes.setText(str);
        }
        // Replaces any earlier listener; passing null makes the button's click a no-op.
        this.yesOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
