/*
 * Shows a group-buy countdown in the given TextView, formatted with days, hours, minutes and
 * seconds on each tick. When time runs out it writes the ended text first and then calls the
 * optional listener.
 */
package com.norridor.beautycode.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownDayTime extends CountDownTimer {

    private TextView mTextView;
    private Context mContext;

    public interface OnCountDownFinishListener{
        void setOnFinishListener();
    }
    public OnCountDownFinishListener onFinishListener;
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.onFinishListener =  listener;
    }

    public CountDownDayTime(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The text is rebuilt on every tick, so the view's previous content is always overwritten.
        mTextView.setText("拼团剩余：" + TimeUtils.formatLongToDateTimeStr(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // The ended text is written before the listener runs, so a listener that changes the view
        // wins.
        mTextView.setText("拼团已结束");
        if (onFinishListener != null) onFinishListener.setOnFinishListener();

    }

}
