/*
 * Tests the customer list, the customer details screen and the tag editor against the test server.
 * The list test seeds a customer whose birthday is three days ahead, then searches, filters by
 * birthday, edits tags through a returned result and opens the add screen. In refund mode it
 * checks that the chosen customer is passed to the course chooser. Other tests check each details
 * button's started screen and extras, that failed requests close their loading indicators, and
 * that tags can be added and deleted, are returned and are kept by the server.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.homeManager.controller.CustomerAddTest.*;
import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.*;
import com.norridor.beautycode.workManager.followController.FollowActivity;
import com.norridor.beautycode.workManager.orderController.OrderCustomerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;


public class CustomerListTest extends ServerTestBase {

    /**
     * Builds a result carrying the tags under ListTags, the same key the tag editor returns them
     * in.
     */
    private static Intent tags(List<String> tags) {
        return new Intent().putStringArrayListExtra("ListTags", new ArrayList<>(tags));
    }

    @Test
    public void listsSearchesFiltersAndOpensTheShopsCustomers() throws Exception {
        // a customer whose birthday comes in three days, stored as the add screen stores one
        post("Cust/EditInfo.ashx", "{\"F_UserId\":\"1002\",\"F_Account\":\"13911113333\",\"F_RealName\":\"冯小姐\",\"F_Birthday\":\""
                + LocalDate.now().plusDays(3).withYear(1992) + "\"}");
        // 1992 is a leap year, so setting that year keeps any month and day valid, and the stored
        // birthday always falls three days ahead by month and day.
        signIn("13800000002");
        Activity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(list) == 4));
        EditText words = list.findViewById(R.id.etCustomerL_words);
        words.setText("吴");
        // The search runs on the editor's search action, so the text is set first.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows(list) == 1));
        tapAfterGuard(list.findViewById(R.id.ivCustomerL_filter));
        row(list.findViewById(R.id.rvCustomer_left), 1).findViewById(R.id.tvCustomerL_tag).performClick(); // 生日
        tapAfterGuard(row(list.findViewById(R.id.rvCustomer_right), 0)); // 近7天生日
        // Any count below four shows the filter narrowed the list, and the seeded customer must
        // come first.
        assertTrue(waitFor(() -> rows(list) > 0 && rows(list) < 4 && text(row(list, 0), R.id.tvCustomerL_name).equals("冯小姐")));

        tapAfterGuard(row(list, 0).findViewById(R.id.llCustomerL_edit));
        // Feeds the tag editor's OK result back as if that screen had returned, so the row's tags
        // update without running it.
        shadowOf(list).receiveResult(started(list, CustomerTagsActivity.class), Activity.RESULT_OK, tags(List.of("敏感肌", "常客")));
        assertEquals(List.of("敏感肌", "常客"), words(row(list, 0).findViewById(R.id.flow_customer_list), R.id.tvCustomerL_tag));
        tapAfterGuard(list.findViewById(R.id.tv_top_right));
        started(list, CustomerAddActivity.class);

        // With TypeFrom 1, tapping a row opens the course chooser rather than the details.
        Activity refund = open(CustomerListActivity.class, "TypeFrom", 1); // 充值欠款
        assertTrue(waitFor(() -> rows(refund) == 4));
        tapAfterGuard(row(refund, 3));
        Intent projects = started(refund, ServiceChooseActivity.class);
        // The chooser gets TypeFrom 4 and the fourth row's customer id, 2001.
        assertEquals(4, projects.getIntExtra("TypeFrom", 0));
        assertEquals("2001", projects.getStringExtra("CustomerId"));
    }

    @Test
    public void detailsShowTheCustomerAndOpenEachScreenWithItsExtras() throws Exception {
        signIn("13800000002");
        Activity d = open(CustomerDetailsActivity.class, "CustomerId", "2002");
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_title).equals("黄女士")));
        assertEquals("300.00 城东店", text(d, R.id.tvCustomerD_balance) + " " + text(d, R.id.tvCustomerD_shop));
        // The call permission is granted first so that the call tap can start the tel: intent.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(d, R.id.llCustomerD_call);
        assertEquals("tel:13900000002", shadowOf(d).getNextStartedActivity().getDataString());
        // The tags panel stays hidden until tags come back from the editor.
        assertEquals(View.GONE, d.findViewById(R.id.llCustomerD_tags).getVisibility());
        tap(d, R.id.llCustomerD_remark);
        shadowOf(d).receiveResult(started(d, CustomerTagsActivity.class), Activity.RESULT_OK, tags(List.of("VIP")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llCustomerD_tags).getVisibility());

        tap(d, R.id.llCustomerD_doing);
        assertEquals(1, started(d, OrderCustomerActivity.class).getIntExtra("TypeFrom", -1));
        tap(d, R.id.llCustomerD_deal);
        assertEquals("2002", started(d, DealRecordActivity.class).getStringExtra("CustomerId"));
        tap(d, R.id.tvCustomerD_follow);
        assertEquals("1005", started(d, FollowActivity.class).getStringExtra("TherapistId"));
        tapAfterGuard(d.findViewById(R.id.tvCustomerD_topUp));
        assertEquals("13900000002", started(d, TopUpActivity.class).getStringExtra("CustomerPhone"));
        tap(d, R.id.tvCustomerD_bill);
        // Choosing goods in the bill dialog opens the collection screen with TypeOrder 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCash_goods).performClick();
        assertEquals(2, started(d, CollectionActivity.class).getIntExtra("TypeOrder", 0));
        tap(d, R.id.tvCustomerD_appointment);
        assertEquals("13900000002", started(d, AppointmentAddActivity.class).getStringExtra("CustomerPhone"));
    }

    @Test
    public void failedRequestsCloseTheirLoadingIndicators() throws Exception {
        signIn("13800000002");
        Activity d = open(CustomerDetailsActivity.class, "CustomerId", "2002");
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_title).equals("黄女士")));
        server.stop();
        // pull down: the failed refresh puts the content back
        View content = ((ViewGroup) d.findViewById(R.id.refresh_customer_details)).getChildAt(0);
        // Down at y 100 and a move to 600 makes a 500-pixel downward pull, which starts a refresh
        // that will fail.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            d.findViewById(R.id.refresh_customer_details).onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // The content is still pulled down right after release, so its return to 0 shows that the
        // failed request ended the refresh.
        assertTrue(content.getTranslationY() > 0);
        assertTrue(waitFor(() -> content.getTranslationY() == 0));

        // Each screen is then opened with the server stopped, and each must close its loading
        // dialog.
        open(CustomerDetailsActivity.class, "CustomerId", "2002");
        assertTrue(waitFor(() -> !dialogShowing()));
        Robolectric.buildActivity(CustomerListActivity.class).setup();
        assertTrue(waitFor(() -> !dialogShowing()));
        open(CustomerTagsActivity.class, "CustomerId", "2001");
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    @Test
    public void addsAndDeletesTagsAndReturnsThem() throws Exception {
        signIn("13800000003");
        Activity t = open(CustomerTagsActivity.class, "CustomerId", "2001");
        View flow = t.findViewById(R.id.flow_customer_tags);
        assertTrue(waitFor(() -> words(flow, R.id.tvCustomerL_tag).equals(List.of("敏感肌", "常客"))));
        type(t, R.id.etCustomerT_name, "VIP");
        tap(t, R.id.tv_top_right);
        // The count reads 3） once VIP is added to the two seeded tags.
        assertTrue(waitFor(() -> text(t, R.id.tvCustomerT_number).equals("3）")));
        // Tapping the first tag asks for confirmation, and yes deletes it, leaving 常客 then VIP.
        items(flow).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes).performClick();
        assertTrue(waitFor(() -> words(flow, R.id.tvCustomerL_tag).equals(List.of("常客", "VIP"))));
        // Going back returns the current tags under ListTags.
        t.onBackPressed();
        assertEquals(List.of("常客", "VIP"), shadowOf(t).getResultIntent().getStringArrayListExtra("ListTags"));
        Activity again = open(CustomerTagsActivity.class, "CustomerId", "2001"); // the server keeps them
        // A fresh screen loads the two remaining tags from the server.
        assertTrue(waitFor(() -> text(again, R.id.tvCustomerT_number).equals("2）")));
    }
}
