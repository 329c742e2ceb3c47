/*
 * Drives the work-summary list and add screens against the test server after signing in with a
 * phone number, and checks row counts, toasts and the loading dialog. The first test writes a
 * summary, filters it to today, opens it read-only and then switches staff. The second checks that
 * a start date after the end is refused while the earlier range still applies. The third stops the
 * server and checks that the dialog closes. The list and add activities are built separately, so
 * the add screen's result code is handed back to the list with receiveResult.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SummaryListActivityTest extends ServerTestBase {

    @Test
    public void writeFilterAndReadASummary() throws Exception {
        signIn("13800000007");
        SummaryListActivity a = Robolectric.buildActivity(SummaryListActivity.class).setup().get();
        // The account starts with two summaries in the list, so three rows later shows that the
        // new one arrived.
        assertTrue(waitFor(() -> rows(a) == 2));
        tapAfterGuard(a.findViewById(R.id.tv_top_right));
        Intent toAdd = started(a, SummaryAddActivity.class);
        SummaryAddActivity add = Robolectric.buildActivity(SummaryAddActivity.class, toAdd).setup().get();
        // Saving with empty content must give the toast below and not finish the screen.
        tap(add, R.id.tvSummaryAdd_save);
        assertEquals("请填写工作总结内容", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etSummaryAdd_content, "回访五位客户");
        tap(add, R.id.tvSummaryAdd_save);
        assertTrue(waitFor(add::isFinishing));

        // Without this result the list is never told to reload, and the count would stay at two.
        shadowOf(a).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        assertTrue(waitFor(() -> rows(a) == 3));
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_today);
        // Filtering to today leaves only the summary written above.
        assertTrue(waitFor(() -> rows(a) == 1));
        // Opening a row shows the add screen in view mode: the content is filled in and the field
        // is disabled.
        tapAfterGuard(rowWith(list(a), R.id.tvSummaryL_title, "孙顾问"));
        SummaryAddActivity view = next(a, SummaryAddActivity.class);
        assertEquals("回访五位客户", text(view, R.id.etSummaryAdd_content));
        assertFalse(view.findViewById(R.id.etSummaryAdd_content).isEnabled());
        pickStaff(a, "周美疗师");
        // Another staff member has no summary in the current filter, so the list is empty.
        assertEquals(0, rows(a));
    }

    @Test
    public void aRejectedRangeKeepsTheAppliedOne() throws Exception {
        signIn("13800000007");
        SummaryListActivity a = Robolectric.buildActivity(SummaryListActivity.class).setup().get();
        // Also waiting for the dialog keeps the next taps from racing the first load.
        assertTrue(waitFor(() -> rows(a) == 2 && !dialogShowing()));
        range(a, new int[]{2024, 5, 20}, new int[]{2024, 5, 21});
        assertTrue(waitFor(() -> rows(a) == 2 && !dialogShowing()));
        // A new start of 25 May against the kept end of 21 May is after the end, so it is refused
        // with a toast.
        range(a, new int[]{2024, 5, 25}, null);
        assertEquals("开始日期不能大于结束日期哟", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.llSummary_bottom);
        pickStaff(a, "孙顾问");
        // One row for this staff member shows that the list still queries with the 20–21 May
        // range.
        assertEquals(1, rows(a));
    }

    @Test
    public void failedRequestsCloseTheLoadingDialog() throws Exception {
        signIn("13800000007");
        SummaryListActivity a = Robolectric.buildActivity(SummaryListActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 2 && !dialogShowing()));
        // Every request after this point fails.
        server.stop();
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_today);
        assertTrue(waitFor(() -> !dialogShowing()));

        SummaryAddActivity add = Robolectric.buildActivity(SummaryAddActivity.class).setup().get();
        type(add, R.id.etSummaryAdd_content, "回访五位客户");
        tap(add, R.id.tvSummaryAdd_save);
        assertTrue(waitFor(() -> !dialogShowing()));
        // A failed save must leave the add screen open.
        assertFalse(add.isFinishing());
    }
}
