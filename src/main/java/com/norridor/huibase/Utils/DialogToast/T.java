/*
 * Shows short toasts. One kind is a plain system toast. The other is a custom layout centred on
 * screen that scales in, with a mark before the message that is a cross, a tick or nothing
 * depending on which method was called.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.huibase.R;

/**
 * Toast工具
 */
public class T {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAnimToast(Context context, String message) {
        showAnim(context, message, "");
    }

    public static void showAnimErrorToast(Context context, String message) {
        showAnim(context, message, "✕");
    }

    public static void showAnimSuccessToast(Context context, String message) {
        showAnim(context, message, "✓");
    }

    /**
     * 屏幕中间弹出的提示，mark为空时只显示文字
     */
    private static void showAnim(Context context, String message, String mark) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.hui_toast, null);
        TextView tvMark = view.findViewById(R.id.hui_toast_mark);
        tvMark.setText(mark);
        // An empty mark takes the mark view out of the layout (GONE), so the message is centred
        // alone.
        tvMark.setVisibility(mark.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.hui_toast_message)).setText(message);
        // Scales from 80% to full size around the view's own centre over 200 ms.
        Animation scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        view.setAnimation(scale);
        // The inflated layout replaces the toast's default view, so the message appears through
        // hui_toast_message.
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
