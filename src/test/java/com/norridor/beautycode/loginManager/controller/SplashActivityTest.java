/*
 * Starts the app as the launcher would and checks the paths out of the splash screen, which depend
 * on saved preferences. Without agreement a privacy dialog shows: its link opens the privacy page,
 * agree saves the agreement and opens login, and cancel finishes without saving, so the dialog
 * returns at the next start. With agreement given and not a first login, a skip countdown shows
 * instead and nothing starts until it ends or is tapped. With a saved login as well, the main
 * screen opens after the wait with its four tabs.
 */
package com.norridor.beautycode.loginManager.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launch, from the manifest's launcher activity. */
public class SplashActivityTest extends ServerTestBase {

    /**
     * The same preferences the app reads, so tests can preset agreement and login state before
     * launch and check what was saved after.
     */
    private final CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());

    private Activity launch() {
        // Resolves the launch intent from the manifest and asserts it targets SplashActivity, so a
        // changed launcher entry fails here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns null both when no dialog was ever shown and when the latest one has been closed.
     */
    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Class name of the next started activity, or null; each call takes that intent off the list,
     * so a second call sees the one after.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsThePrivacyDialogThenTheLoginScreen() throws Exception {
        Activity splash = launch();
        Dialog dialog = privacyDialog();
        assertNotNull(dialog);

        TextView content = dialog.getWindow().findViewById(R.id.tvPrivacy_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        Thread.sleep(1000); // the link is guarded against repeat taps, as the agree button
        links[0].onClick(content);
        // The first link in the dialog text must open the web page screen with the privacy policy
        // title.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("Tittle"));

        tapAfterGuard(dialog.getWindow().findViewById(R.id.tvPrivacy_agree));
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(preferences.getIsAgreement());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void notAgreeingLeavesTheAppAndAsksAgainAtTheNextStart() throws Exception {
        Activity splash = launch();
        tapAfterGuard(privacyDialog().getWindow().findViewById(R.id.tvPrivacy_cancel));
        assertTrue(splash.isFinishing());
        // Five seconds of looper time pass to show that no delayed start follows a cancel either.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, next(splash));
        assertFalse(preferences.getIsAgreement());

        // Agreement was never saved, so a second launch shows the dialog again.
        launch();
        assertNotNull(privacyDialog());
    }

    @Test
    public void laterStartCountsDownAndATapSkips() throws Exception {
        // Agreement given and not a first login: the dialog is skipped and the countdown shows
        // instead.
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        Activity splash = launch();
        assertEquals(null, privacyDialog());
        TextView pass = splash.findViewById(R.id.tvSplash_pass);
        assertEquals(View.VISIBLE, pass.getVisibility());
        assertTrue(pass.getText().toString().endsWith("s 跳过"));
        // Nothing starts while the countdown runs; the skip tap starts login at once.
        assertEquals(null, next(splash));

        tapAfterGuard(pass);
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void startWithASavedLoginOpensTheMainScreenWithItsFourTabs() {
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        // A saved login sends the splash to the main screen instead of login.
        preferences.saveUserLoginInfo("1002", "13800000002", "李店长", "", 3, "101", "城东店");
        Activity splash = launch();
        // Five seconds are run on the main looper clock so the countdown can end and the next
        // screen start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        FragmentTabHost tabHost = activity.findViewById(R.id.tabhost);
        for (String tab : new String[]{"首页", "工作台", "数据", "我的"}) {
            assertNotNull(tab, shadowOf(tabHost).getSpecByTag(tab));
        }
        // Only the home tab's fragment must exist after start; the other tabs are checked by their
        // specs alone.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("首页"));
    }
}
