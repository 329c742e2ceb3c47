/*
 * Shows a loading dialog from its own layout that a touch outside does not close, with a title
 * that setTitleText can change at any time after construction.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * 加载中的等待框
 */
public class SweetAlertDialog extends Dialog {

    private final TextView tvTitle;

    public SweetAlertDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.hui_dialog_loading);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.hui_dialog_title);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }
}
