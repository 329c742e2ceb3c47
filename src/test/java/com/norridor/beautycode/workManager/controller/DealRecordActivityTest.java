/*
 * Checks a customer's deal records across three tabs. The first tab lists both a course purchase
 * and a top-up, the second only the purchase and the third only the top-up.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.cell;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DealRecordActivityTest extends ServerTestBase {

    /** The tab's rows as "title content". */
    private static List<String> tab(DealRecordActivity a, int i) throws InterruptedException {
        ViewPager pager = a.findViewById(R.id.vp_type);
        pager.setCurrentItem(i);
        RecyclerView rv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.refresh_recycler);
        // If the wait times out, the list may still be empty, and then the callers' contains
        // checks fail.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && !dialogShowing());
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rows.add(cell(rv, p, R.id.tvRecordD_title) + " " + cell(rv, p, R.id.tvRecordD_content));
        }
        return rows;
    }

    @Test
    public void allBillsAndTopUpsOfACustomer() throws Exception {
        signIn("13800000006");
        Intent details = new Intent().setClassName("com.norridor.beautycode", DealRecordActivity.class.getName()).putExtra("CustomerId", "2004");
        DealRecordActivity a = Robolectric.buildActivity(DealRecordActivity.class, details).setup().get();
        String bill = "购买服务 肩颈舒缓x5", topUp = "充值 实充1000.00元，赠送100.00元";
        assertTrue(tab(a, 0).containsAll(List.of(bill, topUp)));
        // Each call to tab selects the tab and reads it again.
        assertTrue(tab(a, 1).contains(bill) && !tab(a, 1).contains(topUp));
        assertTrue(tab(a, 2).contains(topUp) && !tab(a, 2).contains(bill));
    }
}
