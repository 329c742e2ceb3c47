/*
 * Holds shared static helpers for reading RecyclerView rows and driving the date and staff
 * filters, plus tests of the attendance list: paging, check-in, filters that restart at page one,
 * a rejected date range and failed requests. Other screen tests reuse the helpers. cell forces a
 * layout before it reads a row, and rowWith polls cell until a row shows the given text. pick
 * feeds values into the latest date dialog, and range and pickStaff are built on tap, pick and
 * rowWith.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceListActivityTest extends ServerTestBase {

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.refreshL_recycler);
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    static String cell(RecyclerView rv, int position, int id) {
        // Measuring exactly 480 by 4000 pixels and then laying out makes the RecyclerView bind
        // enough rows for findViewHolderForAdapterPosition to return them. A row below that height
        // would come back null here.
        rv.measure(480 | View.MeasureSpec.EXACTLY, 4000 | View.MeasureSpec.EXACTLY);
        rv.layout(0, 0, 480, 4000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The row whose text view shows the text, once loaded. */
    static View rowWith(RecyclerView rv, int id, String text) throws InterruptedException {
        // Tries at most 100 times, sleeping 50 ms and idling between tries, which is about five
        // seconds, before it fails. Each try lays the list out again, so rows loaded in the
        // meantime are seen.
        for (int i = 0; i < 100; i++, Thread.sleep(50), idle()) {
            for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
                if (text.equals(cell(rv, p, id))) return rv.findViewHolderForAdapterPosition(p).itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void pickStaff(Activity a, String name) throws InterruptedException {
        RecyclerView staff = a.findViewById(R.id.rvSummary_staff);
        // Waits for more than one staff entry before opening the panel, so the named row can be
        // found.
        assertTrue(waitFor(() -> staff.getAdapter().getItemCount() > 1));
        tap(a, R.id.llSummary_staff);
        tapAfterGuard(rowWith(staff, R.id.tvCustomerS_name, name));
        // Waiting for the loading dialog to close lets callers read the rows as soon as this
        // returns.
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    /** Picks year, month[, day] on the date picker. */
    public static void pick(int... date) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.year_pv, R.id.month_pv, R.id.day_pv};
        for (int i = 0; i < date.length; i++) {
            NumberPicker p = d.findViewById(ids[i]);
            // Calls the picker's value-change listener directly with the old and new values,
            // because setting a NumberPicker's value in code does not notify it. Values map to
            // year, month and day in that order, so passing two values leaves the day as it was.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, p.getValue(), date[i]);
        }
        d.findViewById(R.id.tv_select).performClick();
        // Idles so the confirm click's work on the main looper runs before the caller goes on.
        idle();
    }

    /** Opens the date panel and confirms a custom range; with no end, only the start is picked again. */
    static void range(Activity a, int[] start, int[] end) {
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_choose);
        tap(a, R.id.tvSummary_start);
        pick(start);
        if (end != null) {
            tap(a, R.id.tvSummary_end);
            pick(end);
        }
        tap(a, R.id.tvSummary_confirm);
    }

    @Test
    public void checkInAndFiltersFromPageOne() throws Exception {
        signIn("13800000006");
        AttendanceListActivity a = Robolectric.buildActivity(AttendanceListActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 10));
        // drag up at the list's end: page 2
        View layout = a.findViewById(R.id.refreshL_layout);
        // Down at y 400 and up at y 100 makes a 300-pixel upward drag, the pull that loads the
        // next page. The 11th row comes from page 2.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertTrue(waitFor(() -> rows(a) == 11));
        // a filter starts again at page 1: no seeded row is of this week
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_week);
        assertTrue(waitFor(() -> !dialogShowing()));
        assertEquals(0, rows(a));

        // Checking in adds a record for today, which the week filter then shows as the only row.
        tap(a, R.id.tvAttendance_submit);
        assertTrue(waitFor(() -> rows(a) == 1));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵店长", cell(list(a), 0, R.id.tvAttendance_title));
        pickStaff(a, "周美疗师");
        assertEquals(0, rows(a));
    }

    @Test
    public void aRejectedRangeKeepsTheAppliedOne() throws Exception {
        signIn("13800000006");
        AttendanceListActivity a = Robolectric.buildActivity(AttendanceListActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 10 && !dialogShowing()));
        range(a, new int[]{2024, 5, 2}, new int[]{2024, 5, 5});
        assertTrue(waitFor(() -> rows(a) == 4 && !dialogShowing()));
        // A start of May 10 with no new end is later than the kept end of May 5, so the panel
        // refuses it with a toast.
        range(a, new int[]{2024, 5, 10}, null);
        assertEquals("开始日期不能大于结束日期哟", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.llSummary_bottom);
        // the next load still asks for May 2 to 5: 赵店长's two days
        pickStaff(a, "赵店长");
        assertEquals(2, rows(a));
    }

    @Test
    public void failedRequestsCloseTheLoadingDialog() throws Exception {
        signIn("13800000006");
        AttendanceListActivity a = Robolectric.buildActivity(AttendanceListActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 10 && !dialogShowing()));
        // With the server stopped, both the check-in and the today filter must still close their
        // loading dialogs.
        server.stop();
        tap(a, R.id.tvAttendance_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_today);
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
