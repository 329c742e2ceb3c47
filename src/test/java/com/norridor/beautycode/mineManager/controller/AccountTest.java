/*
 * Checks the password change screen and the settings screen against the test server. Each outcome
 * is confirmed by what the stored preferences and a later password login show. logsIn builds a
 * fresh LoginActivity for every attempt and reports success by whether that screen finishes. That
 * lets one test prove both that the old password is refused and that the new one is accepted.
 * Failure paths stop the shared server so the screens meet a network error.
 */
package com.norridor.beautycode.mineManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;
import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.beautycode.loginManager.controller.SplashActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Password change (PwdEditActivity) and the settings (SettingActivity). */
public class AccountTest extends ServerTestBase {

    /**
     * Built on the application context so it sees what any screen saved, such as the login flag
     * after a logout or an account deletion.
     */
    private final CommonPreferences saved = new CommonPreferences(RuntimeEnvironment.getApplication());

    /** Taps the row, checks the confirm dialog's question and confirms; the screen goes to the login screen. */
    private static void confirmed(SettingActivity settings, int row, String question) throws InterruptedException {
        tapAfterGuard(settings.findViewById(row));
        assertEquals(question, dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes));
        assertTrue(waitFor(settings::isFinishing));
        started(settings, LoginActivity.class);
    }

    /** Tries a password login; answers whether it got in. */
    static boolean logsIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etLogin_name, phone);
        type(login, R.id.etLogin_pwd, password);
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.tvLogin_submit);
        // A refused login and a successful one both end with the dialog closed, so the wait's
        // result is not asserted and only isFinishing tells them apart.
        waitFor(() -> !dialogShowing());
        return login.isFinishing();
    }

    private static void saveExpecting(PwdEditActivity pwd, String toast) {
        tap(pwd, R.id.tvPwd_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksTheFieldsRefusesAWrongOldPasswordAndThenOnlyTheNewOneLogsIn() throws Exception {
        signIn("13800000004");
        PwdEditActivity pwd = Robolectric.buildActivity(PwdEditActivity.class).setup().get();
        // The checks run in a fixed order, each toast naming the first thing still wrong: old
        // password, new password, its format, then the confirmation.
        saveExpecting(pwd, "请输入原密码");
        type(pwd, R.id.etPwd_old, "111111");
        saveExpecting(pwd, "请输入新密码");
        type(pwd, R.id.etPwd_new, "65432");
        // A five-character new password is refused and the field emptied; the six-character one
        // below passes this check.
        saveExpecting(pwd, "新密码格式不正确");
        assertEquals("", text(pwd, R.id.etPwd_new));
        type(pwd, R.id.etPwd_new, "654321");
        type(pwd, R.id.etPwd_confirm, "654312");
        saveExpecting(pwd, "两次输入的新密码不一致");
        type(pwd, R.id.etPwd_confirm, "654321");
        tap(pwd, R.id.tvPwd_save);
        // Every local check passes now, so this refusal comes from the server, which still holds
        // the other old password.
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(pwd, R.id.etPwd_old, "123456");
        tap(pwd, R.id.tvPwd_save);
        assertTrue(waitFor(pwd::isFinishing));

        // After the change the old password must fail with the wrong-password toast, and only the
        // new one may log in.
        assertFalse(logsIn("13800000004", "123456"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("13800000004", "654321"));
    }

    @Test
    public void aFailedPasswordChangeOrAccountDeletionClosesItsDialog() throws Exception {
        signIn("13800000004");
        PwdEditActivity pwd = Robolectric.buildActivity(PwdEditActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both screens are built while the server is up, so only the save and the deletion meet
        // the network failure.
        server.stop();
        type(pwd, R.id.etPwd_old, "123456");
        type(pwd, R.id.etPwd_new, "654321");
        type(pwd, R.id.etPwd_confirm, "654321");
        tap(pwd, R.id.tvPwd_save);
        assertTrue(waitFor(() -> !dialogShowing()));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());

        // A failed deletion must leave the settings screen open and the user still marked as
        // logged in.
        tapAfterGuard(settings.findViewById(R.id.llSet_cancel));
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes));
        assertTrue(waitFor(() -> !dialogShowing()));
        assertFalse(settings.isFinishing());
        assertTrue(saved.getIsLoginTag());
    }

    @Test
    public void privacyCacheVersionLogOutAndDeleteAccount() throws Exception {
        signIn("13800000002");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.jpg");
        cached.getParentFile().mkdirs();
        // 3072 zero bytes show as 3.0KB (3072 / 1024); clearing must then show 0B and remove the
        // file.
        Files.write(cached.toPath(), new byte[3072]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("美丽密码 V1.0.3", text(settings, R.id.tvSet_version));
        assertEquals("3.0KB", text(settings, R.id.tvSet_clear));
        tapAfterGuard(settings.findViewById(R.id.llSet_clear));
        assertEquals("0B", text(settings, R.id.tvSet_clear));
        assertFalse(cached.exists());
        tapAfterGuard(settings.findViewById(R.id.llSet_yin_si));
        assertEquals("隐私政策", started(settings, WebContentActivity.class).getStringExtra("Tittle"));

        confirmed(settings, R.id.tvSet_exit, "确定要退出当前的登录账号吗？");
        assertFalse(saved.getIsLoginTag());
        assertEquals("", saved.getUserId());
        saved.setFirstLogin(false);  // a later start, the privacy terms agreed before
        saved.setIsAgreement(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the user logged out, the splash screen must lead to LoginActivity once its five
        // seconds have passed.
        timePasses(Duration.ofSeconds(5));
        started(splash, LoginActivity.class);

        // A second account is deleted; afterwards the server treats its number as unregistered,
        // which the failed login below shows.
        signIn("13800000005");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirmed(settings, R.id.llSet_cancel, "确定要注销当前的登录账号吗？");
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.getIsLoginTag());
        assertFalse(logsIn("13800000005", "123456"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
