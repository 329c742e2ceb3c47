/*
 * Stateless helpers for money text, time-based order numbers, the soft keyboard, phone-number
 * checks and a per-device, per-number hash id. The hash id reads ANDROID_ID through the
 * application singleton, so that instance must exist.
 */
package com.norridor.beautycode.Utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norridor.beautycode.mainManager.controller.MlmmApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 公用工具
 */
public class CommonUtils {

    /**
     * 金额保留两位小数，空内容为"0.00"，结果可直接parseDouble
     */
    public static String splitPriceDecimal(String price) {
        // Empty text or a lone dot means zero; any other text must be a number, or BigDecimal
        // throws NumberFormatException.
        if (TextUtils.isEmpty(price) || price.equals(".")) {
            return "0.00";
        }
        // HALF_UP at scale 2 turns "12.345" into "12.35" and "5" into "5.00"; toPlainString avoids
        // exponent form.
        return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 16位订单号：yyMMddHHmmss + 4位随机数
     */
    public static String getOrderIdByTime16() {
        String time = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date());
        // Twelve time digits plus the random 0 to 9999 padded to four, e.g. 37 becomes "0037",
        // give sixteen characters.
        return time + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 手机号：1开头，第二位3-9，共11位
     */
    public static boolean isTelPhoneNumber(String phone) {
        // matches needs the whole string to fit, so spaces or a leading +86 fail.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 设备标识：本机ANDROID_ID加登录手机号的MD5，换设备或换号码都会变
     */
    public static String getMacCode(String phone) {
        String androidId = Settings.Secure.getString(MlmmApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + phone).getBytes(StandardCharsets.UTF_8));
            StringBuilder mac = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 MD5 bytes becomes two uppercase hex digits, 32 characters in all.
                mac.append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
