/*
 * Runs the launch screen, which gates entry behind a privacy agreement and then routes the user to
 * the next screen. check() reads the stored agreement flag: with no agreement it shows a dialog
 * that cannot be cancelled, and agreeing saves the flag and continues, while declining closes the
 * app screen. startToCountDown() either goes straight on during the first run or shows a skip
 * label and a three-second countdown. The skip tap and the end of the countdown both pass through
 * the isPassed guard, so init() runs at most once. init() sends a first run to LoginActivity, and
 * later runs to MainActivity or LoginActivity depending on saved login state.
 */
package com.norridor.beautycode.loginManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.DatePickerUtil.CountDown3s;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private static final int GO_HOME = 1000;
    /**
     * Shared by the skip tap and the countdown finish; whichever fires first sets it, which keeps
     * init() from starting two activities.
     */
    private boolean isPassed = false;
    private CountDown3s timer3s;//启动页倒计时

    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    @Override
    public void initView(String tittle) {
        super.initView("");

        check();

        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!isPassed) {
                    isPassed = true;
                    init();
                }
            }
        });
    }

    //开始倒计时
    public void startToCountDown() {
        // On a first run no countdown is shown; init() then takes the guide branch.
        if (isFirst()) {//引导页面
            init();
        } else {//显示倒计时
            tvSplash_pass.setVisibility(View.VISIBLE);
            // The timer is built inside post(), so it is created only once the view's queued work
            // runs, after the current UI pass.
            tvSplash_pass.post(new Runnable() {
                @Override
                public void run() {
                    timer3s = new CountDown3s(mContext, tvSplash_pass);
                    timer3s.start();

                    // The finish listener is attached after start(); it still uses the same
                    // isPassed guard as the skip tap.
                    timer3s.setOnCountDownFinishListener(new CountDown3s.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            if (!isPassed) {
                                isPassed = true;
                                init();
                            }
                        }
                    });
                }
            });
        }
    }

    //隐私政策
    private void check() {
        // An agreement saved true skips the dialog on every later launch; a stored false, for
        // example after declining, shows it again.
        if (!commonPreferences.getIsAgreement()) {
            showPrivacy();
        } else {
            startToCountDown();
        }
    }

    private void showPrivacy() {
        // The dialog is shown before its window is configured, so the custom layout set below
        // replaces the default AlertDialog content. It cannot be cancelled, so the user must tap
        // agree or decline.
        final AlertDialog dialogPrivacy = new AlertDialog.Builder(this).create();
        dialogPrivacy.show();
        dialogPrivacy.setCancelable(false);
        Window window = dialogPrivacy.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.MyDialog);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            TextView tvContent = window.findViewById(R.id.tvPrivacy_content);

            String wholeString = getResources().getString(R.string.privacy_tips);
            String targetString1 = getResources().getString(R.string.privacy_tips_key1);
            // The key text must occur inside the whole text. indexOf returns -1 otherwise, and a
            // negative span start is rejected by setSpan.
            int foregroundIndex1 = wholeString.indexOf(targetString1);
            SpannableString span = new SpannableString(wholeString);

            // All three spans cover the same range. If the whole text were "see key now" and the
            // key were "key", the index is 4 and the range is 4 to 7. The size is 14 in dip units
            // because the second argument is true.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), foregroundIndex1, (foregroundIndex1 + targetString1.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(14, true), foregroundIndex1, (foregroundIndex1 + targetString1.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the underline that ClickableSpan draws by default, so the link shows
                    // only in the red colour.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Taps go through MlmmApp.isCanClick() before the policy page is opened over
                    // the dialog, which stays shown.
                    if (MlmmApp.isCanClick()) {
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "隐私政策");
                        startActivity(intent);
                    }
                }
            }, foregroundIndex1, (foregroundIndex1 + targetString1.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // A transparent highlight keeps a tapped link from drawing a coloured background.
            tvContent.setHighlightColor(0x00000000);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(span);

            //同意
            window.findViewById(R.id.tvPrivacy_agree).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    // The flag is saved before the countdown starts, so a later launch goes
                    // straight through check() to the countdown.
                    commonPreferences.setIsAgreement(true);
                    startToCountDown();
                }
            });
            //不同意
            window.findViewById(R.id.tvPrivacy_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    // Declining stores false and closes this screen without going on to init().
                    commonPreferences.setIsAgreement(false);
                    finish();
                }
            });
        }
    }

    private void init() {
        if (isFirst()) {
            goGuide();
        } else {//跳过引导页，直接判断是否登录过
            checkUserState();
        }
    }

    private boolean isFirst() {
        // The stored first-run tag decides both whether a countdown is shown and which branch
        // init() takes.
        return commonPreferences.getFistLoginTag();
    }

    private void checkUserState() {
        Intent intent;
        // Both a stored login flag and a non-empty user id are needed; if either is missing the
        // user goes to LoginActivity.
        if (commonPreferences.getIsLoginTag() && !TextUtils.isEmpty(commonPreferences.getUserId())) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // The splash is finished so that Back from the next screen does not return to it.
        finish();
    }

    private void goGuide() {
        // The first-run tag is cleared before leaving, so the next launch shows the countdown and
        // checks login state.
        commonPreferences.setFirstLogin(false);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer3s is still null when the countdown never started, such as on a first run or while
        // the privacy dialog is open.
        if (timer3s != null) {
            timer3s.cancel();
        }
    }

}
