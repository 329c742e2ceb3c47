/*
 * Drives the assets screen as a signed-in manager against the test server. It checks the balances
 * for all time, for a custom range and for a month, and checks that the loading dialog goes away
 * when the server is stopped before the first load.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.pick;
import static org.junit.Assert.*;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssetsActivityTest extends ServerTestBase {

    @Test
    public void balancesForAllTimeARangeAndAMonth() throws Exception {
        signIn("13800000006");
        AssetsActivity a = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        // The balance reads 0元 until the first load returns, so waiting for any other text waits
        // for that load.
        assertTrue(waitFor(() -> !"0元".equals(text(a, R.id.tvAssets_balance))));
        tap(a, R.id.llAssets_left);
        tap(a, R.id.tvAssets_defined);
        tap(a, R.id.tvSummary_start);
        pick(2022, 8, 1);
        tap(a, R.id.tvSummary_end);
        pick(2022, 8, 12);
        tap(a, R.id.tvSummary_confirm);
        // the seeded top-up 1000 + 100 given, the course bought 5 x 158
        assertTrue(waitFor(() -> "790.00元".equals(text(a, R.id.tvAssets_money))));
        assertEquals("1100.00元", text(a, R.id.tvAssets_balance));
        tap(a, R.id.llAssets_left);
        tap(a, R.id.tvAssets_month);
        // Passing two values sets only the year and the month. The expected 632.00元 is the range's
        // 790.00 less one refunded time of 158.
        pick(2022, 8);
        // the month also holds the refund of one time
        assertTrue(waitFor(() -> "632.00元".equals(text(a, R.id.tvAssets_money))));
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() throws Exception {
        signIn("13800000006");
        // With the server stopped before the activity is built, its first load fails.
        server.stop();
        Robolectric.buildActivity(AssetsActivity.class).setup();
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
