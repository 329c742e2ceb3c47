package com.norridor.beautycode.Utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Countdown of the "get code" button: while it runs the button shows "Ns" and cannot be tapped; at
 * the end it reads "重新获取" and can be tapped again.
 */
public class CountDownTimer extends android.os.CountDownTimer {

    private TextView mTextView;
    private Context mContext;

    /**
     * @param millisInFuture    倒计时的总时长
     * @param countDownInterval 隔多长时间调用一次onTick
     */
    public CountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled rather than unclickable, so the screen's own clickable state is left alone
        mTextView.setEnabled(false);
        // Whole seconds, rounded down: 1999 ms left shows "1s".
        mTextView.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        // cancel() does not call onFinish, so a cancelled countdown leaves the view disabled with
        // its last text.
        mTextView.setEnabled(true);
    }
}
