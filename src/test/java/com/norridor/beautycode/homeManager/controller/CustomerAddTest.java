/*
 * Drives the customer screens against the server. It adds a customer and finds them in the list
 * and details, edits a customer from the details screen, and searches by name or phone with a
 * history. It also checks that loading dialogs close once the server is stopped. The helpers open
 * screens with one extra, lay out a RecyclerView so its rows exist, and read texts from screens or
 * rows. They also run a picker screen and return its result to the screen that started it.
 */
package com.norridor.beautycode.homeManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.workManager.controller.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CustomerAddTest extends ServerTestBase {

    public static Activity open(Class<? extends Activity> cls, String key, Object value) {
        Intent i = new Intent();
        // Only Integer and String values are put, because any other type fails the String cast.
        if (value instanceof Integer) i.putExtra(key, (int) value); else i.putExtra(key, (String) value);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The list's row, laid out as on a phone. */
    public static View row(View list, int position) {
        // Measuring and laying out the list at 1080 by 1080 pixels binds its rows. A position
        // outside that area has no view holder, so the call fails with a null holder.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1080, 1080);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity a, int position) {
        return row(a.findViewById(R.id.recycler_view_list), position);
    }

    public static int rows(Activity a) {
        // Counts the adapter's items, including rows that are not laid out.
        return ((RecyclerView) a.findViewById(R.id.recycler_view_list)).getAdapter().getItemCount();
    }

    public static String text(Object in, int id) {
        // An Activity is searched from its window's decor view, and anything else must be a View.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The items of a flow layout. */
    public static ViewGroup items(View flow) {
        // The items are the children of the flow layout's first child.
        return (ViewGroup) ((ViewGroup) flow).getChildAt(0);
    }

    public static List<String> words(View flow, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items(flow).getChildCount(); i++) out.add(text(items(flow).getChildAt(i), id));
        return out;
    }

    /** Taps the control, then the row of the picker it opens, and hands the picker's result back. */
    private static void pick(Activity from, int id, Class<? extends Activity> picker, int position) throws Exception {
        tapAfterGuard(from.findViewById(id));
        // The started intent is only peeked, so it stays queued for next(). It is kept here to
        // match the result to the request.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity p = next(from, picker);
        // Waits until the list holds more than position items, so the tapped row exists.
        assertTrue(waitFor(() -> rows(p) > position));
        tapAfterGuard(row(p, position));
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    @Test
    public void addsACustomerWhoThenShowsInTheListAndDetails() throws Exception {
        signIn("13800000003");
        Activity add = open(CustomerAddActivity.class, "TypeFrom", 1);
        type(add, R.id.etCustomer_phone, "13900000001");
        // Typing a phone that is already stored starts a check that answers with the already-added
        // toast.
        assertTrue(waitFor(() -> "该客户已被添加".equals(ShadowToast.getTextOfLatestToast())));
        type(add, R.id.etCustomer_phone, "13911112222");
        // The phone check answers later, so submit is tapped on each poll until the name check is
        // reached.
        assertTrue(waitFor(() -> { // once the phone is found free, the name check comes next
            add.findViewById(R.id.tvCustomer_submit).performClick();
            return "请输入姓名".equals(ShadowToast.getTextOfLatestToast());
        }));
        type(add, R.id.etCustomer_name, "何小姐");
        tapAfterGuard(add.findViewById(R.id.tvCustomer_therapist));
        // Picking a therapist before a consultant only shows a toast asking for a consultant.
        assertEquals("请选择营销顾问", ShadowToast.getTextOfLatestToast());
        // Source row 1, the first consultant and therapist row 1 are picked, and the details
        // checked below show the source and therapist chosen here.
        pick(add, R.id.tvCustomer_source, CustomerSourceActivity.class, 1);
        pick(add, R.id.tvCustomer_consultant, ConsultantActivity.class, 0);
        pick(add, R.id.tvCustomer_therapist, TherapistActivity.class, 1);
        tap(add, R.id.tvCustomer_submit);
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.tvCustomer_birthday);
        // The birthday dialog is confirmed without turning it, so today's date is stored, as the
        // details check below expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        tap(add, R.id.tvCustomer_address);
        ViewGroup region = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The region dialog's list is the second child of its content. Its first item is tapped
        // three times, after which the address field must be filled.
        for (int i = 0; i < 3; i++) ((ListView) region.getChildAt(1)).performItemClick(null, 0, 0);
        assertFalse(text(add, R.id.tvCustomer_address).isEmpty());
        type(add, R.id.etCustomer_weixin, "hexj");
        tap(add, R.id.tvCustomer_submit);
        assertTrue(waitFor(add::isFinishing));

        Activity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        // The list then holds four customers, with the new one in the first row.
        assertTrue(waitFor(() -> rows(list) == 4));
        tapAfterGuard(row(list, 0));
        Activity d = next(list, CustomerDetailsActivity.class);
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_title).equals("何小姐")));
        // The details show the weixin id typed, the source and therapist picked, and today's date
        // as the birthday.
        assertEquals("hexj 线下顾客 刘美疗师 " + LocalDate.now(), text(d, R.id.tvCustomerD_wx) + " " + text(d, R.id.tvCustomerD_entry)
                + " " + text(d, R.id.tvCustomerD_therapist) + " " + text(d, R.id.tvCustomerD_birthday));
    }

    @Test
    public void completesACustomersDetailsFromTheDetailsScreen() throws Exception {
        signIn("13800000002");
        Activity d = open(CustomerDetailsActivity.class, "CustomerId", "2002");
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_title).equals("黄女士")));
        tapAfterGuard(d.findViewById(R.id.tvCustomerD_edit));
        // The edit request is kept so its result can be returned after the edit screen finishes.
        Intent started = shadowOf(d).peekNextStartedActivityForResult().intent;
        Activity edit = next(d, CustomerAddActivity.class);
        // The edit screen opens filled with the customer's stored fields, here consultant 张顾问.
        assertEquals("张顾问", text(edit, R.id.tvCustomer_consultant));
        type(edit, R.id.etCustomer_weixin, "huang85");
        tap(edit, R.id.tvCustomer_submit);
        assertTrue(waitFor(edit::isFinishing));
        // Returning RESULT_OK with no data makes the details screen load the customer again. It
        // now shows the new weixin id, with the stored birthday unchanged.
        shadowOf(d).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_wx).equals("huang85")));
        assertEquals("1985-11-03", text(d, R.id.tvCustomerD_birthday));
    }

    /**
     * Runs a search and waits until the list holds exactly found rows.
     */
    private static void search(Activity a, String word, int found) throws InterruptedException {
        type(a, R.id.etSearch_words, word);
        tap(a, R.id.tvSearch_search);
        assertTrue(waitFor(() -> rows(a) == found));
    }

    @Test
    public void findsByNameOrPhoneKeepsTheHistoryAndPicks() throws Exception {
        signIn("13800000003");
        Activity s = open(CustomerSearchActivity.class, "TypeFrom", 0);
        tap(s, R.id.tvSearch_search);
        assertEquals("请输入姓名或手机号", ShadowToast.getTextOfLatestToast());
        // 林 matches one customer by name, and the phone prefix 1390000000 matches three.
        search(s, "林", 1);
        search(s, "1390000000", 3);
        tap(s, R.id.ivSearch_cancel);
        View history = s.findViewById(R.id.flow_history);
        // The history lists the newest search first, so its second item, 林, runs that search
        // again.
        assertEquals(List.of("1390000000", "林"), words(history, R.id.tvSearch_history));
        items(history).getChildAt(1).performClick();
        assertTrue(waitFor(() -> rows(s) == 1));
        tapAfterGuard(row(s, 0));
        // Opened with TypeFrom 0, a result row opens the details of customer 2001. Opened with
        // TypeFrom 1 below, a row returns the customer's phone instead.
        assertEquals("2001", started(s, CustomerDetailsActivity.class).getStringExtra("CustomerId"));
        tap(s, R.id.llSearch_cancel);
        // llSearch_cancel hides the history panel.
        assertEquals(View.GONE, s.findViewById(R.id.llSearch_history).getVisibility());

        Activity picker = open(CustomerSearchActivity.class, "TypeFrom", 1);
        search(picker, "黄", 1);
        tapAfterGuard(row(picker, 0));
        assertEquals("13900000002", shadowOf(picker).getResultIntent().getStringExtra("MemberPhone"));
    }

    @Test
    public void failedRequestsCloseTheLoadingDialog() throws Exception {
        signIn("13800000002");
        Activity d = open(CustomerDetailsActivity.class, "CustomerId", "2002");
        assertTrue(waitFor(() -> text(d, R.id.tvCustomerD_title).equals("黄女士")));
        tapAfterGuard(d.findViewById(R.id.tvCustomerD_edit));
        Activity edit = next(d, CustomerAddActivity.class);
        // Once the server stops, each request below fails. Every loading dialog opened by the edit
        // screen, the pickers and the search must then close.
        server.stop();
        tap(edit, R.id.tvCustomer_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
        tapAfterGuard(edit.findViewById(R.id.tvCustomer_consultant));
        next(edit, ConsultantActivity.class);
        assertTrue(waitFor(() -> !dialogShowing()));
        tapAfterGuard(edit.findViewById(R.id.tvCustomer_therapist));
        next(edit, TherapistActivity.class);
        assertTrue(waitFor(() -> !dialogShowing()));
        Activity s = open(CustomerSearchActivity.class, "TypeFrom", 0);
        search(s, "林", 0);
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
