/*
 * Shows a title and a wheel picker over a list of strings in a dialog pinned to the bottom of the
 * screen at full width. The wheel's selection callback stores the latest item and index in two
 * fields. The confirm button passes those values to the registered listener and then closes the
 * dialog, while cancel only closes it. Each call to showBottomDialogView builds a new dialog and
 * resets the selection to the first item.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norridor.huibase.R;

import java.util.List;

public class BottomDialog {
    
    /**
     * Replaced on every show call; the button handlers read this field when tapped, so they
     * dismiss the newest dialog.
     */
    private Dialog mDialog;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the current wheel pick together with selectIndex; both are seeded at show time, so
     * confirming without moving the wheel reports the first item at index 0.
     */
    private String sitem;
    private int selectIndex;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public BottomDialog(Context context) {
        mContext = context;
    }

    public void showBottomDialogView(List<String> items, String title) {
        // items must be non-empty, since get(0) throws on an empty list.
        selectIndex = 0;
        sitem = items.get(0);

        View dialogView;
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.bottom_common_view, null);

        ChooseWheelView wheelView = dialogView.findViewById(R.id.contact_choose_wv);
        Button cancelButton = dialogView.findViewById(R.id.contact_choose_n);
        Button confirmButton = dialogView.findViewById(R.id.contact_choose_y);
        TextView title_TV = dialogView.findViewById(R.id.bottom_title);

        wheelView.setOffset(1);
        wheelView.setItems(items);
        wheelView.setSeletion(0);
        wheelView.setOnWheelViewListener(new ChooseWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                sitem = item;
                selectIndex = selectedIndex;
            }
        });
        title_TV.setText(title);

        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(dialogView);
        // Taps outside the dialog do not close it, so the buttons are the intended way to end it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置，BOTTOM为底部
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Setting the width from the display width, together with bottom gravity, stretches the
        // dialog across the screen.
        p.width = d.getWidth(); // 宽度设置为屏幕的宽度
        mDialog.getWindow().setAttributes(p);
        mDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be registered before confirm is tapped, because it is called
                // here without a null check.
                mOnItemClickListener.onItemClickListener(sitem, selectIndex);
                mDialog.dismiss();
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClickListener(String item, int position);
    }

}
