/*
 * Drives the top-up screen as a signed-in user through its checks in order: a customer first, then
 * an amount, then a payment method, each refused with its own toast until given. A successful
 * submit is checked three ways: the balance shown on screen, the activity's result code, and the
 * record the server stored for that customer. The server is then stopped, and a second submit must
 * still close the progress dialog.
 */
package com.norridor.beautycode.homeManager.controller;

import static com.norridor.beautycode.homeManager.controller.AppointmentAddActivityTest.*;
import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class TopUpActivityTest extends ServerTestBase {

    @Test
    public void topsUpAMemberCardAndShowsTheNewBalance() throws Exception {
        signIn("13800000002");
        TopUpActivity t = open(TopUpActivity.class, 1, "", "");
        tap(t, R.id.tvTopUp_submit);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        tapAfterGuard(t.findViewById(R.id.tvTopUp_name));
        pickCustomer(t, "13900000003");
        // The balance appears only after the customer is picked, so the test polls for it; 0.00 is
        // the starting balance this customer has.
        assertTrue(waitFor(() -> text(t, R.id.tvTopUp_balance).equals("0.00")));
        tap(t, R.id.tvTopUp_submit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        type(t, R.id.etTopUp_pay, "500");
        type(t, R.id.etTopUp_give, "50");
        tap(t, R.id.llTopUp_payment);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tvPaymentD_ok).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.llPaymentD_wei_xin).performClick();
        pay.findViewById(R.id.tvPaymentD_ok).performClick();
        assertEquals("微信支付", text(t, R.id.tvTopUp_payment));
        tap(t, R.id.tvTopUp_submit);

        // The new balance adds the paid and the given amounts: 0.00 + 500 + 50 = 550.00.
        assertTrue(waitFor(() -> text(t, R.id.tvTopUp_balance).equals("550.00")));
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        Map<String, String> c = find(server, "chongzhis", "custID", "2003");
        // Joins four stored fields into one string so a single assert checks them all; operatorID
        // 1002 is the user that 13800000002 signs in as.
        assertEquals("500.00 50.00 1002 2,500.0", c.get("SJ_money") + " " + c.get("ZS_money") + " " + c.get("operatorID") + " " + c.get("pays"));

        // a top-up whose request fails closes the progress dialog
        type(t, R.id.etTopUp_pay, "100");
        // The amount is changed first so that submit passes the screen's own checks and fails only
        // on the request.
        server.stop();
        tap(t, R.id.tvTopUp_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
