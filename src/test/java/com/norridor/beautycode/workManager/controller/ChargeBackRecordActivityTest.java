/*
 * Tests the refund records as a therapist sees them. It covers the date and staff filters, opening
 * a record in the refund screen with its fields filled, a load that fails, and a rejected custom
 * range that leaves the applied one in force.
 */
package com.norridor.beautycode.workManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.*;
import static org.junit.Assert.*;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChargeBackRecordActivityTest extends ServerTestBase {

    @Test
    public void therapistFiltersRefundsAndOpensOne() throws Exception {
        signIn("13800000008");
        ChargeBackRecordActivity a = Robolectric.buildActivity(ChargeBackRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 1));
        // a therapist sees the therapist's deduction
        assertEquals("0.00", cell(list(a), 0, R.id.tvChargeBack_kou));
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_today);
        assertTrue(waitFor(() -> rows(a) == 0 && !dialogShowing()));
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_all);
        // The all-time filter brings the rows back, and pickStaff waits for the reload that
        // picking a staff member starts.
        pickStaff(a, "孙顾问");

        tapAfterGuard(rowWith(list(a), R.id.tvChargeBack_money, "150.00"));
        // The tapped record opens the refund screen, filled from that record.
        ChargeBackActivity detail = next(a, ChargeBackActivity.class);
        assertEquals("退单", text(detail, R.id.tvChange_type));
        assertEquals("1", text(detail, R.id.etChange_times));
        assertEquals("无", text(detail, R.id.etChange_remarks));

        // a failed load closes its loading dialog
        server.stop();
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_today);
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    @Test
    public void aRejectedRangeKeepsTheAppliedOne() throws Exception {
        signIn("13800000008");
        ChargeBackRecordActivity a = Robolectric.buildActivity(ChargeBackRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(a) == 1 && !dialogShowing()));
        range(a, new int[]{2022, 8, 15}, new int[]{2022, 8, 16});
        assertTrue(waitFor(() -> !dialogShowing()));
        // A start of August 20 is after the kept end of August 16, so it is refused with a toast.
        range(a, new int[]{2022, 8, 20}, null);
        assertEquals("开始日期不能大于结束日期哟", ShadowToast.getTextOfLatestToast());
        // After the panel is left, the staff reload still uses the August 15 to 16 range and finds
        // one row.
        tap(a, R.id.llSummary_bottom);
        pickStaff(a, "孙顾问");
        assertEquals(1, rows(a));
    }
}
