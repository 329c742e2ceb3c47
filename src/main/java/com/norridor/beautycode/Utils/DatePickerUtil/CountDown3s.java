/*
 * Counts down from a fixed or given duration and shows the remaining whole seconds with a skip
 * label in the supplied TextView. When the timer finishes it only notifies the registered
 * listener, so the caller decides what finishing means; the caller must call start() as with any
 * CountDownTimer.
 */
package com.norridor.beautycode.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDown3s extends CountDownTimer {

    private TextView mTextView;
    private Context mContext;

    public interface OnCountDownFinishListener{
        void setOnFinishListener();
    }
    public OnCountDownFinishListener onFinishListener;
    /**
     * The listener may be set or replaced before or after start(); onFinish reads the field only
     * when the countdown ends, and a null listener is ignored.
     */
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.onFinishListener =  listener;
    }

    /**
     * @param millisInFuture 倒计时的总时长
     * @param countDownInterval 隔多长时间调用一次onTick
     */
    public CountDown3s(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mContext = context;
    }

    public CountDown3s(Context context, TextView textView) {
        // Four seconds with a one-second interval, so the ticks count down from about 3s to 1s;
        // the final second goes to onFinish instead of onTick.
        super(4000,1000);
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms shows as "2s 跳过".
        mTextView.setText((millisUntilFinished/1000) +"s 跳过");
    }

    @Override
    public void onFinish() {

        if (onFinishListener != null) onFinishListener.setOnFinishListener();

    }

}
