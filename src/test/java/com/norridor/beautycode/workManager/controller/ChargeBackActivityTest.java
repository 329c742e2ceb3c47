/*
 * Tests refunding part of a course. A manager reaches the refund screen through the refund-mode
 * customer list and the course chooser. The screen's checks on type, times and amount are tried in
 * turn before a valid refund finishes it and updates the course list. A stopped server must leave
 * the screen open with its loading dialog closed.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.rowWith;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.ServiceChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChargeBackActivityTest extends ServerTestBase {

    /**
     * Taps submit and checks the toast. It is used for submits the screen rejects before any
     * request is sent.
     */
    private static void submit(ChargeBackActivity c, String toast) throws InterruptedException {
        tapAfterGuard(c.findViewById(R.id.tvChange_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The manager picks 郑小姐's course with 4 of its 5 times left, from the customers to refund. */
    private static ServiceChooseActivity refundOfACourse() throws Exception {
        signIn("13800000006");
        // With TypeFrom 1, a tapped customer opens the course chooser, as the customer list test
        // also checks.
        Intent work = new Intent().setClassName("com.norridor.beautycode", CustomerListActivity.class.getName()).putExtra("TypeFrom", 1);
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, work).setup().get();
        tapAfterGuard(rowWith(customers.findViewById(R.id.recycler_view_list), R.id.tvCustomerL_name, "郑小姐"));
        ServiceChooseActivity courses = next(customers, ServiceChooseActivity.class);
        tapAfterGuard(rowWith(courses.findViewById(R.id.recycler_view_list), R.id.tvServiceC_number, "（4/5次）"));
        return courses;
    }

    @Test
    public void managerRefundsTwoTimesOfACourse() throws Exception {
        ServiceChooseActivity courses = refundOfACourse();
        Intent toRefund = started(courses, ChargeBackActivity.class);
        ChargeBackActivity c = Robolectric.buildActivity(ChargeBackActivity.class, toRefund).setup().get();

        // No type has been chosen yet, so the first rejection is for the missing type.
        submit(c, "请选择退款的服务类型");
        tap(c, R.id.tvChange_type);
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.tvChargeBack_tui));
        type(c, R.id.etChange_times, "5");
        // Five times is more than the 4 left, so the submit is rejected.
        submit(c, "要退款的服务次数不能大于剩余的服务次数哟");
        type(c, R.id.etChange_times, "2");
        type(c, R.id.etChange_money, "633");
        // the ceiling: 4 times left x 158
        submit(c, "要退款的金额不能大于折算金额哟");
        // 300 is under the ceiling of 632 (4 x 158), so this submit goes to the server and the
        // screen finishes.
        type(c, R.id.etChange_money, "300");
        tapAfterGuard(c.findViewById(R.id.tvChange_submit));
        assertTrue(waitFor(c::isFinishing));

        // Handing the refund screen's result code back to the course chooser makes its row read 2
        // of 5: 4 left less 2 refunded.
        shadowOf(courses).receiveResult(toRefund, shadowOf(c).getResultCode(), null);
        rowWith(courses.findViewById(R.id.recycler_view_list), R.id.tvServiceC_number, "（2/5次）");
    }

    @Test
    public void aFailedSubmitClosesTheLoadingDialog() throws Exception {
        ChargeBackActivity c = next(refundOfACourse(), ChargeBackActivity.class);
        tap(c, R.id.tvChange_type);
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.tvChargeBack_tui));
        type(c, R.id.etChange_times, "1");
        type(c, R.id.etChange_money, "100");
        server.stop();
        tapAfterGuard(c.findViewById(R.id.tvChange_submit));
        assertTrue(waitFor(() -> !dialogShowing()));
        assertFalse(c.isFinishing());
    }
}
