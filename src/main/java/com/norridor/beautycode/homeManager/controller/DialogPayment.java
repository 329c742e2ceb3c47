/*
 * Presents a full-width dialog anchored to the bottom of the screen, in which the user picks one
 * of five payment rows and confirms with an OK view. The constructor inflates the layout, builds
 * the dialog and wires every row plus OK to this class's onClick. Tapping a row calls
 * updatePaymentState, which flags that index in listState and swaps the circle images. OK scans
 * listState for the flagged index, reports it with its title through the registered
 * OnItemClickListener, and dismisses. setOnItemClickListener must be called before the user
 * confirms, and getPaymentDialogShow displays the dialog.
 */
package com.norridor.beautycode.homeManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogPayment implements View.OnClickListener {

    private Activity activity;
    private Dialog mDialog;

    /**
     * Titles share their index order with circleViews and with the row positions 0 to 4 passed
     * from onClick; the OK handler reads the chosen title from here.
     */
    private String[] titlePay = {"余额支付", "微信支付", "支付宝支付", "银联在线支付", "线下支付"};
    private int[] imgPay = {R.drawable.pay_xian_xia, R.drawable.pay_wei_xin, R.drawable.pay_zhfb, R.drawable.pay_yin_lian, R.drawable.pay_xian_xia};
    /**
     * Per-row selection flags, 1 for selected and 0 otherwise; initViewListener fills it with five
     * zeros, so that must happen before any set call in updatePaymentState.
     */
    private List<Integer> listState = new ArrayList<>();
    private String payment_name = "";
    /**
     * Stays -1 until the OK handler finds a flagged row.
     */
    private int selectedIndex = -1;

    private int typeFrom = 1;

    private LinearLayout llPaymentD_yue;
    private ImageView ivPaymentD_yue;
    private LinearLayout llPaymentD_wei_xin;
    private ImageView ivPaymentD_wei_xin;
    private LinearLayout llPaymentD_zhfb;
    private ImageView ivPaymentD_zhfb;
    private LinearLayout llPaymentD_yin_lian;
    private ImageView ivPaymentD_yin_lian;
    private LinearLayout llPaymentD_xian_xia;
    private ImageView ivPaymentD_xian_xia;
    private TextView tvPaymentD_ok;

    public DialogPayment(Activity context, int from) {
        this.typeFrom = from;
        this.activity = context;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payment, null);
        llPaymentD_yue = (LinearLayout) view.findViewById(R.id.llPaymentD_yue);
        ivPaymentD_yue = (ImageView) view.findViewById(R.id.ivPaymentD_yue);
        llPaymentD_wei_xin = (LinearLayout) view.findViewById(R.id.llPaymentD_wei_xin);
        ivPaymentD_wei_xin = (ImageView) view.findViewById(R.id.ivPaymentD_wei_xin);
        llPaymentD_zhfb = (LinearLayout) view.findViewById(R.id.llPaymentD_zhfb);
        ivPaymentD_zhfb = (ImageView) view.findViewById(R.id.ivPaymentD_zhfb);
        llPaymentD_yin_lian = (LinearLayout) view.findViewById(R.id.llPaymentD_yin_lian);
        ivPaymentD_yin_lian = (ImageView) view.findViewById(R.id.ivPaymentD_yin_lian);
        llPaymentD_xian_xia = (LinearLayout) view.findViewById(R.id.llPaymentD_xian_xia);
        ivPaymentD_xian_xia = (ImageView) view.findViewById(R.id.ivPaymentD_xian_xia);
        tvPaymentD_ok = (TextView) view.findViewById(R.id.tvPaymentD_ok);

        mDialog = new Dialog(activity, R.style.BottomDialog);
        mDialog.setContentView(view);

        // A touch outside the sheet cancels it without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        // Sets the window width to the display width so the bottom sheet spans the whole screen.
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);

        initViewListener();

    }
    public void setOnItemClickListener(OnItemClickListener mListener) {
        listener = mListener;
    }
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onButtonClick(int position,String returnName);
    }
    private ImageView[] circleViews;
    private void initViewListener() {
        // This order must match titlePay and the positions used in onClick, because a single index
        // links the image, the flag and the title.
        circleViews = new ImageView[]{ivPaymentD_yue,ivPaymentD_wei_xin,ivPaymentD_zhfb,ivPaymentD_yin_lian,ivPaymentD_xian_xia};

        // 初始化数据
        for (ImageView view : circleViews){
            view.setImageResource(R.drawable.ic_choose_05);
            listState.add(0);
        }
        View[] tabViews = new View[]{llPaymentD_yue, llPaymentD_wei_xin, llPaymentD_zhfb, llPaymentD_yin_lian, llPaymentD_xian_xia, tvPaymentD_ok};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPaymentD_yue:
                updatePaymentState(0);
                break;
            case R.id.llPaymentD_wei_xin:
                updatePaymentState(1);
                break;
            case R.id.llPaymentD_zhfb:
                updatePaymentState(2);
                break;
            case R.id.llPaymentD_yin_lian:
                updatePaymentState(3);
                break;
            case R.id.llPaymentD_xian_xia:
                updatePaymentState(4);
                break;
            case R.id.tvPaymentD_ok:
                // Keeps the last flagged index, which is the only one because updatePaymentState
                // leaves at most one flag set; after tapping the third row, listState is
                // [0,0,1,0,0], giving selectedIndex 2 and titlePay[2].
                for (int i = 0; i < listState.size(); i++) {
                    if (listState.get(i) == 1) {
                        selectedIndex = i;
                        payment_name = titlePay[i];
                    }
                }
                // An empty name means no row has been tapped yet, so a toast is shown and the
                // dialog stays open.
                if (payment_name.equals("")) {
                    ToastUtils.showAnimToast("请选择支付方式");
                } else {
                    listener.onButtonClick(selectedIndex,payment_name);
                    mDialog.dismiss();
                }
                break;
        }
    }
    /**
     * Radio-style update: the tapped index gets flag 1 and the filled circle, and every other
     * index gets 0 and the empty circle, so tapping the same row again keeps it selected.
     */
    private void updatePaymentState(int position) {
        for (int i = 0; i < circleViews.length; i++) {
            ImageView view = circleViews[i];
            if (i == position) {
                listState.set(i, 1);
                view.setImageResource(R.drawable.ic_choose_06);
            } else {
                listState.set(i, 0);
                view.setImageResource(R.drawable.ic_choose_05);
            }
        }
    }

    public void getPaymentDialogShow() {
        mDialog.show();
    }


}
