package com.norridor.beautycode.loginManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests password reset, reached from the login screen's forget link. The reset screen is built
 * from the very intent the login screen started, so its result can be handed back to login with
 * receiveResult; login then signs in and opens the main screen. A fresh login with the old
 * password must then fail. The second test walks the refusals in order: bad and unknown phones,
 * submit with no code sent, a short password, a changed phone, a wrong code and an unreachable
 * server.
 */
public class PwdForgetActivityTest extends ServerTestBase {

    private LoginActivity login;
    /**
     * Kept for receiveResult, which matches the reset screen's result to the request that started
     * it.
     */
    private Intent toForget;
    private PwdForgetActivity forget;

    @Before
    public void openReset() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAfterGuard(login.findViewById(R.id.tvLogin_forget));
        toForget = started(login, PwdForgetActivity.class);
        forget = Robolectric.buildActivity(PwdForgetActivity.class, toForget).setup().get();
    }

    /**
     * Same pattern as the SMS login test: type, tap, then wait for the toast the server check
     * produces.
     */
    private void getCode(String phone, String toast) throws Exception {
        type(forget, R.id.etPwdForget_phone, phone);
        tap(forget, R.id.tvPwdForget_code);
        assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneAndTheOldOneNoLongerWorks() throws Exception {
        getCode("13800000002", "验证码已发送");
        // The countdown starts at 60; 59 is accepted in case a tick has already passed.
        assertTrue(text(forget, R.id.tvPwdForget_code).matches("(60|59)s"));
        type(forget, R.id.etPwdForget_code, server.lastCode("13800000002"));
        type(forget, R.id.etPwdForget_pwd, "abc1234");
        tap(forget, R.id.tvPwdForget_submit);
        assertTrue(waitFor(forget::isFinishing));

        // The reset screen's result code and intent are handed to login by hand; login then
        // finishes and opens the main screen as user 1002.
        shadowOf(login).receiveResult(toForget, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertTrue(waitFor(login::isFinishing));
        started(login, MainActivity.class);
        assertEquals("1002", new CommonPreferences(login).getUserId());

        // A new login screen with the old password 123456 must now be refused and stay open.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.etLogin_name, "13800000002");
        type(again, R.id.etLogin_pwd, "123456");
        tap(again, R.id.ivLogin_agree);
        tap(again, R.id.tvLogin_submit);
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void refusesBadPhonesNoCodeAShortPasswordAChangedPhoneAndAWrongCode() throws Exception {
        getCode("12345678901", "手机号格式不正确");
        getCode("13800000099", "该手机号未注册");
        assertEquals("获取验证码", text(forget, R.id.tvPwdForget_code));

        type(forget, R.id.etPwdForget_phone, "13800000002");
        // All three fields are filled but no code was requested, so submit is refused on the
        // screen.
        type(forget, R.id.etPwdForget_code, "123456");
        type(forget, R.id.etPwdForget_pwd, "abcdef");
        tap(forget, R.id.tvPwdForget_submit);
        assertEquals("请发送验证码", ShadowToast.getTextOfLatestToast());

        getCode("13800000002", "验证码已发送");
        String code = server.lastCode("13800000002");
        type(forget, R.id.etPwdForget_code, code);
        // abcde has five characters, one fewer than abcdef, which passes below; the refused
        // password field is also cleared.
        type(forget, R.id.etPwdForget_pwd, "abcde");
        tap(forget, R.id.tvPwdForget_submit);
        assertEquals("新密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(forget, R.id.etPwdForget_pwd));

        type(forget, R.id.etPwdForget_pwd, "abcdef");
        // The code went to 13800000002; switching to 13800000003 is caught before any request.
        type(forget, R.id.etPwdForget_phone, "13800000003");
        tap(forget, R.id.tvPwdForget_submit);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.etPwdForget_phone, "13800000002");
        type(forget, R.id.etPwdForget_code, code.equals("111111") ? "222222" : "111111");
        tap(forget, R.id.tvPwdForget_submit);
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());
        assertFalse(forget.isFinishing());

        // the server out of reach: the dialog closes and says so
        server.stop();
        // The right code is typed again so the request passes every local check and fails only on
        // the network.
        type(forget, R.id.etPwdForget_code, code);
        tap(forget, R.id.tvPwdForget_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }
}
