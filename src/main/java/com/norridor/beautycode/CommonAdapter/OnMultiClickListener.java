/*
 * Runs onMultiClick only when at least 1000 ms have passed since the last accepted click;
 * lastClickTime is static, so one accepted click blocks every instance, not just its own view.
 */
package com.norridor.beautycode.CommonAdapter;

import android.view.View;

/**
 * desction:多次点击的限制
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME){
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
