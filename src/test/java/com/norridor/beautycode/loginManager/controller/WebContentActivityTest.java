/*
 * Checks the agreement and privacy links from two places: the login screen's two links and the
 * splash dialog's privacy link. Each must open the web page screen with the right title and load
 * the right file from the test server. assertShows also fetches that address over HTTP and
 * requires the page to contain the title in an h3, so a wrong file name fails even when the title
 * is right.
 */
package com.norridor.beautycode.loginManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.WebContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user agreement and the privacy policy, from the login screen's links and the splash dialog. */
public class WebContentActivityTest extends ServerTestBase {

    @Test
    public void agreementAndPrivacyLinksShowTheServersPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView links = login.findViewById(R.id.tvLogin_agree);
        tapLink(links, "《用户协议》");
        assertShows(next(login, WebContentActivity.class), "用户协议", "zhuce.html");
        tapLink(links, "《隐私政策》");
        assertShows(next(login, WebContentActivity.class), "隐私政策", "yinsi.html");

        // Built with no saved agreement, the splash shows the privacy dialog, whose link is tapped
        // next.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tapLink(ShadowDialog.getLatestDialog().findViewById(R.id.tvPrivacy_content), "《隐私政策》");
        assertShows(next(splash, WebContentActivity.class), "隐私政策", "yinsi.html");
    }

    private void assertShows(WebContentActivity page, String title, String file) throws Exception {
        assertEquals(title, text(page, R.id.tv_top_center));
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        // The address is the local test server's port plus the file name, e.g. yinsi.html for the
        // privacy policy.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/" + file, url);
        // The page is fetched outside the WebView, which loads nothing under Robolectric, to check
        // the server really serves it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + title + "</h3>"));
    }
}
