/*
 * Signs in through the login screen, then runs the LoginService that MainActivity starts. While
 * this device holds the latest login, the service must leave the user signed in. Once the same
 * phone logs in with another Mac value, it must send the user back to the login screen with a
 * notice. The service is built by hand from the recorded intent because Robolectric only records a
 * startService call and does not run the service.
 */
package com.norridor.beautycode.Utils.Service;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LoginServiceTest extends ServerTestBase {

    @Test
    public void aLoginOnAnotherDeviceSendsTheUserBackToLoginWithTheNotice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etLogin_name, "13800000005");
        type(login, R.id.etLogin_pwd, "123456");
        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.tvLogin_submit);
        assertTrue(waitFor(login::isFinishing));
        next(login, MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(LoginService.class.getName(), toService.getComponent().getClassName());
        // Delivers one start command, with flags 0 and start id 1, so the service handles the
        // intent MainActivity sent.
        Robolectric.buildService(LoginService.class, toService).create().startCommand(0, 1);

        // this device made the latest login: the first check leaves the user in
        timePasses(Duration.ofSeconds(3));
        assertFalse(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));

        // A later login for the same phone with a different Mac is stored on the server, so this
        // device's login is no longer the latest one.
        post("User/UserLogin.ashx", "{\"Phone\":\"13800000005\",\"Password\":\"123456\",\"Mac\":\"another-device\"}");
        timePasses(Duration.ofSeconds(30));
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("异地登录", toLogin.getStringExtra("Message"));

        // Opening the login screen with that intent must show the notice dialog and keep the phone
        // in the name field.
        LoginActivity notice = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(app.getString(R.string.test_other_login), dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
        assertEquals("13800000005", ((TextView) notice.findViewById(R.id.etLogin_name)).getText().toString());
    }
}
