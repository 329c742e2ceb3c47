/*
 * Drives the billing screen through a full sale. It picks a member, adds services through
 * ServiceChooseActivity and removes one with a long press. It then draws the amount due from the
 * member's balance and checks the order, course and balance the server stored. A second test runs
 * the chooser with no earlier selection and checks that loading dialogs close once the server is
 * stopped.
 */
package com.norridor.beautycode.homeManager.controller;

import static com.norridor.beautycode.homeManager.controller.AppointmentAddActivityTest.*;
import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CollectionActivityTest extends ServerTestBase {

    /**
     * Taps the row's plus button qty times, finding the row again by its title before each tap.
     */
    private static void add(Activity chooser, String title, int qty) throws InterruptedException {
        for (int i = 0; i < qty; i++) {
            row(chooser, R.id.recycler_view_list, R.id.tvServiceC_title, title).findViewById(com.norridor.huibase.R.id.hui_num_add).performClick();
        }
    }

    @Test
    public void billsServicesAndDrawsOnTheMembersBalance() throws Exception {
        signIn("13800000002");
        CollectionActivity c = open(CollectionActivity.class, 1, "TypeOrder", 1);
        tapAfterGuard(c.findViewById(R.id.tvCollection_name));
        pickCustomer(c, "13900000002");
        // Customer 13900000002 has a balance of 300.00, and the field fills once the lookup
        // answers.
        assertTrue(waitFor(() -> text(c, R.id.tvCollection_balance).equals("300.00")));

        tapAfterGuard(c.findViewById(R.id.tvCollection_add));
        pick(c, ServiceChooseActivity.class, s -> {
            add(s, "深层清洁护理", 2);
            add(s, "补水保湿疗程", 1);
            tap(s, R.id.tvServiceC_submit);
        });
        // Two cleanses and one course cost 2076.00 in all. Removing the course leaves 396.00, so
        // each cleanse is 198.00 and the course is 1680.00.
        assertEquals("共3项服务 ¥ 2076.00", text(c, R.id.tvCollection_count) + " " + text(c, R.id.tvCollection_total));
        // a long press takes the course off the bill
        row(c, R.id.rv_collection, R.id.tvServiceS_title, "补水保湿疗程").performLongClick();
        assertEquals("确定要取消购买该项服务吗？", dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes).performClick();
        assertEquals("¥ 396.00", text(c, R.id.tvCollection_total));
        tap(c, R.id.tvCollection_submit);
        assertEquals("请输入需支付金额", ShadowToast.getTextOfLatestToast());

        // Drawing on the balance for 396 takes all 300.00 of it, leaving 396 - 300 = 96.00 to pay.
        type(c, R.id.etCollection_need, "396");
        tap(c, R.id.llCollection_draw);
        assertEquals("96.00", text(c, R.id.tvCollection_actual));
        tapAfterGuard(c.findViewById(R.id.llCollection_remark));
        // RemarkActivity returns the remark typed, which becomes the order's memo and is used to
        // find the order below.
        pick(c, RemarkActivity.class, r -> {
            type(r, R.id.etRemark_name, "首次购买");
            tapAfterGuard(r.findViewById(R.id.tv_top_right));
        });
        tap(c, R.id.tvCollection_submit);

        assertTrue(waitFor(c::isFinishing));
        Map<String, String> o = find(server, "orders", "memo", "首次购买");
        // Goods pairs project id 3001 with quantity 2. money is the 396.00 billed and yueMoney is
        // the 300.00 drawn.
        assertEquals("3001,2 396.00 300.00", o.get("Goods") + " " + o.get("money") + " " + o.get("yueMoney"));
        Map<String, String> p = find(server, "custprojects", "custID", "2002");
        // Buying the cleanse twice gives customer 2002 a course record with two uses left at
        // 198.00 each, and the drawn balance falls to 0.00.
        assertEquals("3001 2 198.00", p.get("projectID") + " " + p.get("leaveTimes") + " " + p.get("OneTimePrice"));
        assertEquals("0.00", find(server, "customers", "F_UserId", "2002").get("YuE"));
    }

    @Test
    public void choosesWithNoEarlierSelectionAndAFailedRequestClosesTheDialog() throws Exception {
        signIn("13800000002");
        // opened without an earlier selection, the chooser starts from none
        ServiceChooseActivity s = open(ServiceChooseActivity.class, 1, "", "");
        add(s, "深层清洁护理", 1);
        tap(s, R.id.tvServiceC_submit);
        assertTrue(s.isFinishing());
        // ChooseBean holds one entry for the one service added.
        assertEquals(1, ((List<?>) shadowOf(s).getResultIntent().getSerializableExtra("ChooseBean")).size());

        CollectionActivity c = open(CollectionActivity.class, 1, "TypeOrder", 1);
        tapAfterGuard(c.findViewById(R.id.tvCollection_name));
        pickCustomer(c, "13900000002");
        assertTrue(waitFor(() -> text(c, R.id.tvCollection_balance).equals("300.00")));
        tapAfterGuard(c.findViewById(R.id.tvCollection_add));
        pick(c, ServiceChooseActivity.class, p -> {
            add(p, "深层清洁护理", 1);
            tap(p, R.id.tvServiceC_submit);
        });
        type(c, R.id.etCollection_need, "198");
        // After the server stops, two requests must each close their loading dialog when they
        // fail: the chooser opened from the second add control, and the submit.
        server.stop();
        tapAfterGuard(c.findViewById(R.id.tvCollection_add2));
        next(c, ServiceChooseActivity.class);
        assertTrue(waitFor(() -> !dialogShowing()));
        tap(c, R.id.tvCollection_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
