/*
 * Tests the appointment-order screens and supplies the row-lookup helpers that other tests import.
 * list finds a tab's RecyclerView by a fragment argument and laid forces a layout so rows exist.
 * row finds a child by the text of one TextView and field reads that text. The tests act on orders
 * through confirm dialogs and check the state column. They also cover a reload after paging, a
 * failed action, and a customer's orders by state.
 */
package com.norridor.beautycode.workManager.orderController;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.mineManager.controller.FeedbackListActivityTest.dragUp;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.workManager.followController.FollowAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OrderActivityTest extends ServerTestBase {

    /** The laid-out list of the tab whose fragment has this argument (OrderStatus, TitleType). */
    public static RecyclerView list(FragmentActivity a, String key, int value) {
        // Fragments with no view are skipped. When no tab matches, this throws AssertionError
        // rather than returning null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt(key) == value) return laid(f.getView().findViewById(R.id.refresh_recycler));
        }
        throw new AssertionError("no tab " + key + " " + value);
    }

    public static RecyclerView laid(RecyclerView rv) {
        // A RecyclerView only creates children for rows that fit. A tall, exact height lets many
        // rows be laid out at once for searching.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /**
     * Searches only the laid-out children, not every adapter item, so a row outside the laid area
     * gives null. The first match wins.
     */
    public static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text.equals(field(rv.getChildAt(i), id))) return rv.getChildAt(i);
        }
        return null;
    }

    public static View row(FragmentActivity a, int status, String code) {
        // status is the tab's OrderStatus argument, and code is the order number.
        return row(list(a, "OrderStatus", status), R.id.tvOrderL_number, code);
    }

    public static String field(View row, int id) {
        // The id must name a TextView. If the row has no such view, this throws
        // NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shows(FragmentActivity a, String code, String state) {
        View row = row(a, 0, code);
        // Looks only in tab 0 and is false until the row appears, so it can be polled with
        // waitFor.
        return row != null && state.equals(field(row, R.id.tvOrderL_state));
    }

    /**
     * Taps the row's button, checks the dialog message, then presses yes and calls idle() before
     * returning.
     */
    private static void confirm(FragmentActivity a, String code, int button, String message) throws Exception {
        tapAfterGuard(row(a, 0, code).findViewById(button));
        assertEquals(message, dialogMessage(com.norridor.huibase.R.id.hui_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes).performClick();
        idle();
    }

    @Test
    public void therapistActsOnOrders() throws Exception {
        signIn("13800000004");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertTrue(waitFor(() -> shows(a, "YY20240520001", "待服务")));
        View row = row(a, 0, "YY20240520001");
        // When an order has several therapists, their names are joined with "、".
        assertEquals("陈美疗师、刘美疗师", field(row, R.id.tvOrderL_therapist));
        // This order is not in this therapist's tab 0.
        assertNull(row(a, 0, "YY20240522001"));
        tapAfterGuard(row);
        // Tapping the row opens the appointment screen with the order's id as OrderId.
        assertEquals("50001", started(a, AppointmentAddActivity.class).getStringExtra("OrderId"));

        confirm(a, "YY20240526001", R.id.tvOrderL_cancel, "确定要取消该条预约订单信息吗？");
        assertTrue(waitFor(() -> shows(a, "YY20240526001", "已取消")));
        confirm(a, "YY20240520001", R.id.tvOrderL_arrive, "确定要预约客户已经到店了吗？");
        assertTrue(waitFor(() -> shows(a, "YY20240520001", "服务中")));
        confirm(a, "YY20240520001", R.id.tvOrderL_finish, "确定该条预约订单的服务项目已经做完了吗？");
        // The states go 待服务, then 服务中 after arrive, then 已服务 after finish. Cancel moves a 待服务
        // order to 已取消.
        assertTrue(waitFor(() -> shows(a, "YY20240520001", "已服务")));
        tapAfterGuard(row(a, 0, "YY20240520001").findViewById(R.id.tvOrderL_follow));
        // On a served order, the follow button opens the add screen carrying the order code.
        assertEquals("YY20240520001", started(a, FollowAddActivity.class).getStringExtra("OrderCode"));
        tapAfterGuard(row(a, 0, "YY20240520001"));
        OrderDetailsActivity d = next(a, OrderDetailsActivity.class);
        assertTrue(waitFor(() -> "已服务".equals(text(d, R.id.tvOrderD_state))));
        assertEquals("城东店", text(d, R.id.tvOrderD_shop));

        ((ViewPager) a.findViewById(R.id.vp_type)).setCurrentItem(4);
        // The cancelled order shows up under tab 4.
        assertTrue(waitFor(() -> row(a, 4, "YY20240526001") != null));
    }

    @Test
    public void failedActionClosesTheLoadingDialog() throws Exception {
        signIn("13800000004");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertTrue(waitFor(() -> shows(a, "YY20240526001", "待服务")));
        // The list has already loaded, so only the cancel request fails.
        server.stop();
        confirm(a, "YY20240526001", R.id.tvOrderL_cancel, "确定要取消该条预约订单信息吗？");
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    @Test
    public void actionAfterLoadingMoreReloadsFromTheFirstPage() throws Exception {
        signIn("13800000004");
        // Adds six orders, YY20240601001 to YY20240606001 booked at 10:00 on 1 to 6 June, so tab 0
        // holds more than one page.
        for (int day = 1; day <= 6; day++) {
            post("Cust/AddYuyue.ashx", "{\"F_UserId\":\"2003\",\"OrderCode\":\"YY2024060" + day + "001\",\"projects\":\"50001,1004\","
                    + "\"duration\":\"60\",\"yuyueArrivalTime\":\"2024-06-0" + day + " 10:00\",\"operatorID\":\"1003\"}");
        }
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The first page holds ten items.
        assertTrue(waitFor(() -> list(a, "OrderStatus", 0).getAdapter().getItemCount() == 10));
        // Drags the view two levels above the RecyclerView to make the list load more.
        dragUp((View) list(a, "OrderStatus", 0).getParent().getParent());
        assertTrue(waitFor(() -> list(a, "OrderStatus", 0).getAdapter().getItemCount() > 10));
        confirm(a, "YY20240526001", R.id.tvOrderL_cancel, "确定要取消该条预约订单信息吗？");
        assertTrue(waitFor(() -> shows(a, "YY20240526001", "已取消")));
        // After the action the list reloads from page one, so the count drops back to ten instead
        // of keeping the extra page.
        assertEquals(10, list(a, "OrderStatus", 0).getAdapter().getItemCount());
    }

    @Test
    public void customerRecordsByState() throws Exception {
        signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCustomerActivity.class)
                .putExtra("TypeFrom", 3).putExtra("CustomerId", "2002");
        OrderCustomerActivity a = Robolectric.buildActivity(OrderCustomerActivity.class, intent).setup().get();
        // The screen opens on the OrderStatus 4 tab.
        assertTrue(waitFor(() -> row(a, 4, "YY20240515001") != null));
        ((ViewPager) a.findViewById(R.id.vp_type)).setCurrentItem(0);
        assertTrue(waitFor(() -> row(a, 1, "YY20240526001") != null));
        // Only YY20240526001 of the two orders appears in OrderStatus 1.
        assertNull(row(a, 1, "YY20240520001"));
        // Rows on this screen hide the bottom action bar.
        assertEquals(View.GONE, row(a, 1, "YY20240526001").findViewById(R.id.llOrderL_bottom).getVisibility());
    }
}
