package com.norridor.beautycode.loginManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Tests the SMS-code login screen, opened from the login screen's message link. getCode types a
 * phone, taps the get-code button and waits for the expected toast; tests then read the code the
 * server issued with server.lastCode. A successful login must open the main screen and finish the
 * login screen behind it as well. The other tests cover the phone checks before a code is sent,
 * the 60-second countdown, a failed check closing the loading dialog, and submit refusing an empty
 * or wrong code, a changed phone and no agreement.
 */
public class LoginMessageActivityTest extends ServerTestBase {

    /**
     * Kept so the success test can check that an SMS login also finishes the screen it came from.
     */
    private LoginActivity login;
    private LoginMessageActivity sms;

    @Before
    public void openSmsLogin() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAfterGuard(login.findViewById(R.id.tvLogin_message));
        sms = next(login, LoginMessageActivity.class);
    }

    /**
     * Waits on the toast text because the phone check goes to the server and its toast arrives
     * after the tap returns.
     */
    private void getCode(String phone, String toast) throws Exception {
        type(sms, R.id.etMessage_phone, phone);
        tap(sms, R.id.tvMessage_code);
        assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void smsCodeLoginOpensTheMainScreenAndClosesLogin() throws Exception {
        getCode("13800000004", "验证码已发送");
        type(sms, R.id.etMessage_code, server.lastCode("13800000004"));
        tap(sms, R.id.ivMessage_agree);
        tap(sms, R.id.tvMessage_submit);

        assertTrue(waitFor(sms::isFinishing));
        started(sms, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1004", new CommonPreferences(sms).getUserId());
    }

    @Test
    public void getCodeNeedsAKnownWellFormedPhoneAndThenCountsDown() throws Exception {
        // Ten digits: the code button is not clickable yet, so tap would fail its own assertion
        // and the state is checked directly.
        type(sms, R.id.etMessage_phone, "1380000000");
        assertFalse(sms.findViewById(R.id.tvMessage_code).isClickable());
        getCode("12345678901", "手机号格式不正确");
        getCode("13800000099", "该手机号未注册");
        assertEquals("获取验证码", text(sms, R.id.tvMessage_code));
        // No code is issued for an unknown phone, so lastCode returns null.
        assertNull(server.lastCode("13800000099"));

        getCode("13800000004", "验证码已发送");
        // Either 60 or 59 is accepted, since a tick may already have passed when the text is read.
        assertTrue(text(sms, R.id.tvMessage_code).matches("(60|59)s"));
        assertFalse(sms.findViewById(R.id.tvMessage_code).isEnabled());
        timePasses(Duration.ofSeconds(30));
        assertTrue(text(sms, R.id.tvMessage_code).matches("(30|29)s"));
        // 30 + 31 = 61 seconds passes the 60-second mark, so the button shows the retry text and
        // is enabled again.
        timePasses(Duration.ofSeconds(31));
        assertEquals("重新获取", text(sms, R.id.tvMessage_code));
        assertTrue(sms.findViewById(R.id.tvMessage_code).isEnabled());
    }

    @Test
    public void aFailedPhoneCheckClosesTheLoadingDialog() throws Exception {
        server.stop();
        // Even with no server the dialog must close and the button keep its first text, because no
        // countdown may start.
        getCode("13800000004", "网络连接失败，请检查网络");
        assertTrue(waitFor(() -> !dialogShowing()));
        assertEquals("获取验证码", text(sms, R.id.tvMessage_code));
    }

    @Test
    public void submitRefusesAChangedPhoneNoOrAWrongCodeAndNoAgreement() throws Exception {
        getCode("13800000004", "验证码已发送");
        String code = server.lastCode("13800000004");
        tap(sms, R.id.ivMessage_agree);
        tap(sms, R.id.tvMessage_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the issued one: 222222 if the real code happens to be
        // 111111, else 111111.
        type(sms, R.id.etMessage_code, code.equals("111111") ? "222222" : "111111");
        tap(sms, R.id.tvMessage_submit);
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());

        // The phone now differs from the one the code went to; this is caught on the screen, so
        // the toast is read without waiting.
        type(sms, R.id.etMessage_phone, "13800000005");
        type(sms, R.id.etMessage_code, code);
        tap(sms, R.id.tvMessage_submit);
        assertEquals("手机号前后不一致", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.etMessage_phone, "13800000004");
        // Restoring the phone and then unticking turns submit off; the forced click must meet the
        // agreement dialog and save no login.
        tap(sms, R.id.ivMessage_agree);
        assertFalse(sms.findViewById(R.id.tvMessage_submit).isEnabled());
        sms.findViewById(R.id.tvMessage_submit).performClick();
        assertEquals("请先阅读并同意相关协议~", dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
        assertFalse(sms.isFinishing());
        assertFalse(new CommonPreferences(sms).getIsLoginTag());
    }
}
