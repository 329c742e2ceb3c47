/*
 * Checks the password login screen against the test server. A good login finishes the screen,
 * starts the main screen and saves the user's profile, shop and device id to preferences. Bad
 * input is refused in a fixed order: no phone, then no password, then a wrong password, then an
 * unknown phone, then no network, each with its own toast. The agreement tick gates the submit
 * button, and its check still runs if a click reaches the button while it is disabled.
 */
package com.norridor.beautycode.loginManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    /**
     * Rebuilt before each test, so every test starts with empty fields and the agreement unticked.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
        type(login, R.id.etLogin_name, "13800000003");
        type(login, R.id.etLogin_pwd, "123456");
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.tvLogin_submit);

        // The reply comes back after the tap returns, so the test polls until the screen finishes
        // instead of asserting at once.
        assertTrue(waitFor(login::isFinishing));
        started(login, MainActivity.class);
        CommonPreferences saved = new CommonPreferences(login);
        assertTrue(saved.getIsLoginTag());
        assertEquals("1003", saved.getUserId());
        assertEquals("13800000003", saved.getUserLoginName());
        assertEquals("张顾问", saved.getUserNickName());
        assertEquals(4, saved.getUserType());
        assertEquals("101", saved.getShopId());
        assertEquals("城东店", saved.getShopName());
        // The saved device id must be the one CommonUtils.getMacCode derives from the login phone.
        assertEquals(CommonUtils.getMacCode("13800000003"), saved.getAndroidDeviceId());
    }

    @Test
    public void refusesMissingFieldsUnknownPhoneWrongPasswordAndNoAgreement() throws Exception {
        // ticking the agreement alone enables the button: the checks on tap catch the empty fields
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.tvLogin_submit);
        assertEquals("请填写登录手机号", ShadowToast.getTextOfLatestToast());
        // a phone without a password turns the button off again: untick and tick to turn it on
        type(login, R.id.etLogin_name, "13800000003");
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.tvLogin_submit);
        assertEquals("请填写登录密码", ShadowToast.getTextOfLatestToast());

        // A known phone with a wrong password reaches the server; after the error toast no dialog
        // may remain open.
        type(login, R.id.etLogin_pwd, "654321");
        tap(login, R.id.tvLogin_submit);
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());
        // Only the phone changes, so both fields stay filled and submit remains tappable.
        type(login, R.id.etLogin_name, "13800000099");
        tap(login, R.id.tvLogin_submit);
        assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());
        assertFalse(login.isFinishing());
        // With the server stopped, the network error path must also close the dialog, start no
        // screen and leave the login flag unset.
        server.stop();
        tap(login, R.id.tvLogin_submit);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new CommonPreferences(login).getIsLoginTag());

        // unticked, the button is off; a click that still arrives (e.g. from accessibility) meets the check
        tap(login, R.id.ivLogin_agree);
        assertFalse(login.findViewById(R.id.tvLogin_submit).isEnabled());
        login.findViewById(R.id.tvLogin_submit).performClick();
        assertEquals("请先阅读并同意相关协议~", dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
    }
}
