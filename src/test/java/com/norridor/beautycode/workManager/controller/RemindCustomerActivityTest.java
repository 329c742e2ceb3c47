/*
 * Follows a reminder from the order list. The order row's remind button opens the remind screen
 * for its customer. That screen can place a call and rejects empty content. Sending a message
 * finishes it with RESULT_OK, and the order list then marks the order as reminded.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.orderController.OrderActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.workManager.orderController.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RemindCustomerActivityTest extends ServerTestBase {

    @Test
    public void remindFromOrder() throws Exception {
        signIn("13800000004");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // row returns null until the order has loaded, so waiting for a non-null row waits for the
        // list.
        assertTrue(waitFor(() -> row(orders, 0, "YY20240520001") != null));
        assertEquals("马上提醒", field(row(orders, 0, "YY20240520001"), R.id.tvOrderL_remind));
        tapAfterGuard(row(orders, 0, "YY20240520001").findViewById(R.id.tvOrderL_remind));
        Intent started = started(orders, RemindCustomerActivity.class);
        RemindCustomerActivity remind = Robolectric.buildActivity(RemindCustomerActivity.class, started).setup().get();
        assertEquals("林小姐（13900000001）", text(remind, R.id.tvRemind_name));

        // The call permission is granted first so that the tap starts an ACTION_CALL to the
        // customer's number.
        shadowOf(remind.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapAfterGuard(remind.findViewById(R.id.llRemind_call));
        Intent call = shadowOf(remind).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // Clearing the content tries the empty case before a real message is sent.
        type(remind, R.id.etRemind_content, "");
        tapAfterGuard(remind.findViewById(R.id.tvRemind_submit));
        assertEquals("请输入要提醒的内容", ShadowToast.getTextOfLatestToast());
        type(remind, R.id.etRemind_content, "明天上午10点的护理，请准时到店");
        tapAfterGuard(remind.findViewById(R.id.tvRemind_submit));
        assertTrue(waitFor(remind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(remind).getResultCode());

        // Feeding the OK result back to the order list is what switches the row to the reminded
        // label.
        shadowOf(orders).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "已提醒".equals(field(row(orders, 0, "YY20240520001"), R.id.tvOrderL_remind))));
    }
}
