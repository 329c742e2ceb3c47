/*
 * Shows a countdown in the given TextView in one of four styles chosen by the type code, each
 * built on the same hours:minutes:seconds string. At the end it always writes the ended text, and
 * no listener is called.
 */
package com.norridor.beautycode.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownDistribution extends CountDownTimer {

    private TextView mTextView;
    private Context mContext;

    /**
     * The default of 1 is replaced by the constructor argument, so every instance uses the
     * caller's type.
     */
    private int typeFrom = 1;

    /**
     * @param type 显示样式（1-4）
     * @param millisInFuture 倒计时的总时长
     * @param countDownInterval 隔多长时间调用一次onTick
     */
    public CountDownDistribution(Context context, int type, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mContext = context;
        this.typeFrom = type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A type outside 1-4 matches no branch, so the TextView keeps whatever text it had until
        // onFinish.
        if (typeFrom == 1){
            mTextView.setText(TimeUtils.formatLongToTimeStr(millisUntilFinished));
        }
        else if (typeFrom == 2){
            mTextView.setText(TimeUtils.formatLongToTimeStr(millisUntilFinished) + " 后截止");
        }
        else if (typeFrom == 3){
            mTextView.setText("剩余时间：" + TimeUtils.formatLongToTimeStr(millisUntilFinished));
        }
        else if (typeFrom == 4){
            // Types 2 and 4 produce the same text.
            mTextView.setText(TimeUtils.formatLongToTimeStr(millisUntilFinished) + " 后截止");
        }
    }

    @Override
    public void onFinish() {
        mTextView.setText("拼团已结束");
    }

}
