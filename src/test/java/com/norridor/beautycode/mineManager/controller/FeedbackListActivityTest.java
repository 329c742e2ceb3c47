/*
 * Exercises the feedback list and its detail and add screens against the test server. It covers
 * paging by dragging, reloading by pulling, the service phone dialog and the checks made before a
 * submit. Gestures are built from raw MotionEvents sent to the refresh layout. One test holds the
 * server's lock to keep replies waiting, which makes a pull-down and a load-more overlap.
 */
package com.norridor.beautycode.mineManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FeedbackListActivityTest extends ServerTestBase {

    private static View row(RecyclerView list, int position) {
        // Scrolling first and running idle lets the list bind the row; a row that was never bound
        // has no view holder and the lookup returns null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the list up at its end: that loads the next page. */
    public static void dragUp(View layout) {
        // Starts five pixels above the bottom edge and moves up 40 pixels in each of eight steps,
        // 320 in total, with timestamps one millisecond apart.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x, y - 320, 0));
        idle();
    }

    /** A finger pulls the list down at its top: that reloads page 1. */
    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        // The same gesture as on the home tab: down at y 100, a move to 600 and the release there,
        // sent to onTouchEvent directly.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            layout.onTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        idle();
    }

    private static void submitExpecting(View submit, String toast) throws InterruptedException {
        tapAfterGuard(submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesDetailsServiceLineAndAddedFeedbackShowsOnceAtTheTop() throws Exception {
        signIn("13800000003");
        FeedbackListActivity feedback = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(R.id.refreshL_recycler);
        // The first page holds ten entries.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        tapAfterGuard(row(list, 1));
        FeedbackDetailsActivity details = next(feedback, FeedbackDetailsActivity.class);
        assertEquals("App 字体希望可以调大", text(details, R.id.tvFeedback_content));
        assertEquals("感谢反馈，我们已记录，将在后续版本中改进。", text(details, R.id.tvFeedback_reply));
        // Bringing the last row on screen puts the list at its end, where the drag loads page 2;
        // one more entry makes eleven.
        row(list, 9);
        dragUp(feedback.findViewById(R.id.refreshL_layout));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));

        tapAfterGuard(feedback.findViewById(R.id.iv_top_right));
        // Peeking leaves the intent queued for next, and keeps it for delivering the add screen's
        // result to the list later.
        Intent opened = shadowOf(feedback).peekNextStartedActivity();
        FeedbackAddActivity add = next(feedback, FeedbackAddActivity.class);
        tap(add, R.id.llFeedback_service);
        // The service line asks for a permission first; once it is granted, the call dialog shows.
        PersonalActivityTest.answerPermissions(add, true);
        Dialog call = ShadowDialog.getLatestDialog();
        TextView phone = call.findViewById(R.id.tvService_phone);
        assertEquals("呼叫：400-000-0000", phone.getText().toString());
        tapAfterGuard(phone);
        assertFalse(call.isShowing());
        // Tapping the number closes the dialog and starts an intent whose data is the tel: Uri.
        assertEquals("tel:400-000-0000", shadowOf(add).getNextStartedActivity().getDataString());

        View submit = add.findViewById(R.id.tvFeedback_submit);
        // Each submit names the first missing field in turn: content, then phone, then email.
        submitExpecting(submit, "请输入反馈内容");
        type(add, R.id.etFeedback_content, "希望能批量发送预约提醒");
        submitExpecting(submit, "请输入联系手机号");
        type(add, R.id.etFeedback_phone, "13800000003");
        submitExpecting(submit, "请输入联系邮箱");
        type(add, R.id.etFeedback_email, "zhang@example.com");
        tapAfterGuard(submit);
        assertTrue(waitFor(add::isFinishing));
        // back on the list (it had loaded page 2): page 1 again, the new one on top, once
        shadowOf(feedback).receiveResult(opened, shadowOf(add).getResultCode(), null);
        assertTrue(waitFor(() -> !dialogShowing()));
        // Ten rather than eleven: the reload replaced both pages instead of adding to them.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("希望能批量发送预约提醒", ((TextView) row(list, 0).findViewById(R.id.tvFeedback_content)).getText().toString());
    }

    @Test
    public void loadingMoreWaitsForAPullDownStillUnderWay() throws Exception {
        signIn("13800000003");
        FeedbackListActivity feedback = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(R.id.refreshL_recycler);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        View layout = feedback.findViewById(R.id.refreshL_layout);
        synchronized (server) { // the server holds its replies meanwhile
            pullDown(layout);
            timePasses(Duration.ofSeconds(5)); // the header closes while page 1 is still on its way
            // Scrolling to the end and dragging up now asks for page 2 while page 1 is still
            // pending.
            row(list, 9);
            dragUp(layout);
        }
        // page 1 replaces the list; no second page runs alongside it
        assertFalse(waitFor(() -> list.getAdapter().getItemCount() != 10));
    }

    @Test
    public void aFailedFeedbackSubmitClosesTheDialog() throws Exception {
        signIn("13800000003");
        FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class).setup().get();
        type(add, R.id.etFeedback_content, "希望能批量发送预约提醒");
        type(add, R.id.etFeedback_phone, "13800000003");
        type(add, R.id.etFeedback_email, "zhang@example.com");
        // The server stops only after the fields are filled, so every local check passes and the
        // submit itself meets the network failure.
        server.stop();
        tapAfterGuard(add.findViewById(R.id.tvFeedback_submit));
        assertTrue(waitFor(() -> !dialogShowing()));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
