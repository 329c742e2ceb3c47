package com.norridor.beautycode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import beautyserver.BeautyServer;
import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.beautycode.loginManager.controller.Screen;

/** Tests that drive the screens against their own instance of the stand-in server on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTestBase.DeviceTabHost.class)
public abstract class ServerTestBase {

    /**
     * A device's TabHost ignores a change to the tab already selected; Robolectric's calls the listener again, and
     * MainActivity's 数据 listener, which selects its tab again, would then call itself without end.
     */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowTabHost {
        /**
         * Only a repeat selection of the current tab is dropped; any other index still goes
         * through to Robolectric's tab switch.
         */
        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            if (index != getCurrentTab()) super.setCurrentTab(index);
        }
    }

    protected BeautyServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, so each test gets its own server; read the port
        // back with getPort rather than assuming one.
        server = BeautyServer.start(0);
        // The app must be pointed at this server before any screen is built, because the port
        // differs from test to test.
        LaunchApp.pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through the login screen as the staff user with this phone (password 123456), as a user would. */
    protected static void signIn(String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screen.type(login, R.id.etLogin_name, phone);
        Screen.type(login, R.id.etLogin_pwd, "123456");
        Screen.tap(login, R.id.ivLogin_agree);
        Screen.tap(login, R.id.tvLogin_submit);
        // If the login screen has not finished within waitFor's 5 s, the sign-in counts as failed.
        if (!waitFor(login::isFinishing)) throw new AssertionError("sign-in failed for " + phone);
    }

    /** Sends a request to the stand-in server as the app sends one (form field "data"); it must succeed. */
    protected void post(String path, String json) throws Exception {
        // The path is appended to the loopback address on this test's port, so it is given without
        // a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is URL-encoded as the value of the single form field, so its quotes and
            // Chinese text survive the form body.
            out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Success is judged only by the reply containing "status":1 written with no spaces.
        if (!reply.contains("\"status\":1")) throw new AssertionError(path + ": " + reply);
    }

    protected static void idle() {
        // Runs what is already queued on the main looper, so posted callbacks take effect before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view guarded against repeat taps (a tap within a second of the last one is ignored). */
    protected static void tapAfterGuard(View view) throws InterruptedException {
        // A full second clears the repeat-tap guard, so this tap is not dropped as a repeat of the
        // previous one.
        Thread.sleep(1000);
        view.performClick();
        idle();
    }

    /** Replies come back from a worker thread: idles the main looper until the state shows, for 5 s at most. */
    protected static boolean waitFor(BooleanSupplier state) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s limit; each round idles so results posted from the
        // worker thread reach the main thread.
        for (int i = 0; i < 100 && !state.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checks once more after the loop, so a state reached during the last round still counts.
        return state.getAsBoolean();
    }
}
