/*
 * Drives the data tab of MainActivity for accounts of different roles. It covers the date filter
 * panel, the operating cells and the reports they open, the monthly targets, the rankings and the
 * staff figures. openDataTab stores the activity in main, which every helper reads, so a test sets
 * it before anything else. Figures are read straight from the view tree, and rankings from the
 * fragment behind the ranking pager's current page. Most tests first narrow the tab to March 2023
 * so the figures match the seeded data.
 */
package com.norridor.beautycode.summaryManager;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.summaryManager.controller.FragmentJingYing;
import com.norridor.beautycode.summaryManager.jingYingShuJu.*;
import com.norridor.beautycode.summaryManager.yuanGongYeJi.MyPerformanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The data tab (数据) and its reports, against the seed of March 2023 in shop 101 (seed-reports.json). */
public class SummaryFragmentTest extends ServerTestBase {

    /**
     * cells, ranks and pager all read the activity through this field, so openDataTab or the test
     * itself must set it first.
     */
    private MainActivity main;

    private void openDataTab(String phone) throws InterruptedException { // signed in, on the tab 数据
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Runs pending work after the tab switch so the tab's fragment is attached before anything
        // is read.
        idle();
    }

    /** Texts of the views with this id under the root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Depth-first in child order, so the list follows the layout's order; any view with this
        // id must be a TextView or the cast fails.
        if (root.getId() == id) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private List<String> cells() {
        // The amount views inside the summary list, in row order, such as the six totals of March
        // 2023.
        return texts(main.findViewById(R.id.rv_jing_ying), R.id.tvSummaryType_yuan);
    }

    /** The rows "name value" of the ranking page shown. */
    private List<String> ranks() {
        // The data fragment's first child fragment is the FragmentJingYing shown; its item list,
        // indexed by the pager's current page, gives that page's fragment and view.
        Fragment jy = main.getSupportFragmentManager().findFragmentByTag("数据").getChildFragmentManager().getFragments().get(0);
        View v = ((FragmentJingYing) jy).getItemList().get(pager().getCurrentItem()).fragment.getView();
        List<String> names = texts(v, R.id.tvRankL_name), values = texts(v, R.id.tvRankL_money), out = new ArrayList<>();
        // Names and values are paired by index, so a page needs at least as many values as names;
        // each row is a name and its value joined by one space.
        for (int i = 0; i < names.size(); i++) out.add(names.get(i) + " " + values.get(i));
        return out;
    }

    private ViewPager pager() {
        return main.findViewById(R.id.vp_jing_ying);
    }

    /** Turns the wheels of the picker shown to the date (day 0: a month picker) and confirms it. */
    private static void choose(int year, int month, int day) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int[] w : new int[][]{{R.id.year_pv, year}, {R.id.month_pv, month}, {R.id.day_pv, day}}) {
            // A day of 0 leaves the day wheel alone, which makes this a month pick.
            if (w[1] == 0) continue;
            NumberPicker p = d.findViewById(w[0]);
            int old = p.getValue();
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand with the old and new values.
            p.setValue(w[1]);
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, w[1]);
        }
        // Confirming applies the chosen date; idle lets the tab reload with it.
        d.findViewById(R.id.tv_select).performClick();
        idle();
    }

    private void pickMarch2023() {
        tap(main, R.id.llSummary_left); // opens the panel on the last mode's picker (day): the user closes it
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        tap(main, R.id.tvSummary_month);
        choose(2023, 3, 0);
    }

    @Test
    public void dateFilterChecksTheRangeAndReloadsTheTab() throws Exception {
        openDataTab("13800000002");
        tap(main, R.id.llSummary_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        tap(main, R.id.tvSummary_defined);
        // Tapping the end date before any start is picked is refused.
        tap(main, R.id.tvSummary_end);
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.tvSummary_start);
        choose(2023, 3, 1);
        tap(main, R.id.tvSummary_confirm);
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.tvSummary_end);
        choose(2023, 3, 1);
        // An end on the same day as the start is refused, so the end must be strictly later.
        tap(main, R.id.tvSummary_confirm);
        assertEquals("结束日期要大于开始日期哟", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.tvSummary_end);
        choose(2023, 3, 10);
        tap(main, R.id.tvSummary_confirm);
        assertEquals("2023-03-01至2023-03-10", text(main, R.id.tvSummary_left));
        assertEquals(View.GONE, main.findViewById(R.id.llSummary_choose).getVisibility());
        assertTrue(waitFor(() -> cells().get(0).equals("2680.00"))); // the service bill and the top-up

        // one tap opens the panel again; a month no longer carries the range's end
        tap(main, R.id.llSummary_left);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llSummary_choose).getVisibility());
        tap(main, R.id.tvSummary_month);
        choose(2023, 3, 0);
        assertEquals("月", text(main, R.id.tvSummary_text));
        // The whole month raises the first cell by 168.00 over the 1 to 10 March range: 2680.00
        // becomes 2848.00.
        assertTrue(waitFor(() -> cells().get(0).equals("2848.00")));
        tapAfterGuard(((ViewGroup) main.findViewById(R.id.rv_jing_ying)).getChildAt(0));
        Intent report = started(main, BusinessActivity.class);
        // DateState 2 marks a month, and the report gets only the month as its start.
        assertEquals(2, report.getIntExtra("DateState", 0));
        assertEquals("2023-03", report.getStringExtra("DateStart"));
        assertEquals("", report.getStringExtra("DateEnd"));

        // back on the tab after another one, the header shows today's day and the figures are that day's
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        host.setCurrentTabByTag("我的");
        idle();
        host.setCurrentTabByTag("数据");
        idle();
        // Leaving the tab and coming back resets it to day mode, which the report receives as
        // DateState 1.
        assertEquals("日", text(main, R.id.tvSummary_text));
        tapAfterGuard(((ViewGroup) main.findViewById(R.id.rv_jing_ying)).getChildAt(0));
        assertEquals(1, started(main, BusinessActivity.class).getIntExtra("DateState", 0));
    }

    @Test
    public void operatingCellsOpenTheirReportsForTheSameMonth() throws Exception {
        openDataTab("13800000002");
        pickMarch2023();
        // The six cells in row order; each report below is opened from the cell at the same index.
        assertTrue(waitFor(() -> cells().equals(List.of("2848.00", "168.00", "1000.00", "1680.00", "168.00", "168.00"))));
        // Each row gives the report screen, the view holding its figure, the value expected there
        // and the name shown; ShouKuanActivity appears twice, checked once by its total and once
        // by a second figure.
        Object[][] reports = {{BusinessActivity.class, R.id.tvBusiness_total, "2848.00", "黄女士"},
                {XiaoHaoActivity.class, R.id.tvJingY_money, "168.00", "吴先生"},
                {ChongZhiActivity.class, R.id.tvChongZhi_song, "100.00", "黄女士"},
                {ShouKuanActivity.class, R.id.tvShouKuan_total, "1680.00", "吴先生"},
                {ShouKuanActivity.class, R.id.tvShouKuan_yue, "100.00", "黄女士"},
                {TuiKuanActivity.class, R.id.tvJingY_money, "168.00", "吴先生"}};
        for (int i = 0; i < reports.length; i++) {
            Object[] r = reports[i];
            tapAfterGuard(((ViewGroup) main.findViewById(R.id.rv_jing_ying)).getChildAt(i));
            // The unchecked cast is needed because the table holds the classes as Object.
            @SuppressWarnings("unchecked") Activity a = next(main, (Class<? extends Activity>) r[0]);
            // The report loads asynchronously, so its figure is awaited before the name is
            // checked.
            assertTrue(waitFor(() -> text(a, (int) r[1]).equals(r[2])));
            assertEquals(r[3], text(a, R.id.tvJingYing_name));
        }
    }

    @Test
    public void aFailedLoadClosesTheLoadingDialog() throws Exception {
        signIn("13800000002");
        // Built while the server is up, with its first load finished, so only the data tab and the
        // reports meet the stopped server.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> !dialogShowing()));
        server.stop();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        idle();
        assertTrue(waitFor(() -> !dialogShowing())); // the operating summary's first load
        Class<?>[] reports = {BusinessActivity.class, XiaoHaoActivity.class, ChongZhiActivity.class,
                ShouKuanActivity.class, ShouKuanActivity.class, TuiKuanActivity.class};
        for (int i = 0; i < reports.length; i++) {
            tapAfterGuard(((ViewGroup) main.findViewById(R.id.rv_jing_ying)).getChildAt(i));
            @SuppressWarnings("unchecked") Activity a = next(main, (Class<? extends Activity>) reports[i]);
            // The screen's class name is the assertion message, naming the report whose dialog
            // stayed open.
            assertTrue(a.getLocalClassName(), waitFor(() -> !dialogShowing()));
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        }
        tapAfterGuard(main.findViewById(R.id.llJingYing_performance));
        next(main, MyPerformanceActivity.class);
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    @Test
    public void targetsShowEachMonthWithItsCompletion() throws Exception {
        openDataTab("13800000002");
        // button02 switches to the targets, which hide the date filter and list the newest month
        // first.
        main.findViewById(R.id.button02).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.llSummary_filter).getVisibility());
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.recycler_mu_biao), R.id.tvGroup_name)
                .equals(List.of("2023年3月经营目标", "2023年2月经营目标"))));
        ((ViewGroup) main.findViewById(R.id.recycler_mu_biao)).getChildAt(0).performClick();
        // Tapping the first group expands it, so its completion rows exist when they are read.
        idle();
        assertEquals("2848.00", text(main, R.id.tvChild_complete1));
        assertEquals("56%", text(main, R.id.tvChild_percent1));
        assertEquals("25%", text(main, R.id.tvChild_percent5)); // top-ups 1000.00 of 4000.00
    }

    @Test
    public void areaManagerSeesCustomerFiguresAndShopRankings() throws Exception {
        openDataTab("13800000001");
        pickMarch2023();
        // Shops are ranked by their total, and the shop with no March sales comes last at 0.00.
        assertTrue(waitFor(() -> ranks().equals(List.of("城东店 2848.00元", "城西店 0.00元"))));
        main.findViewById(R.id.button03).performClick();
        idle();
        assertTrue(waitFor(() -> cells().equals(List.of("1", "2", "1", "1"))));
        pager().setCurrentItem(1);
        idle();
        // Page 1 of the pager ranks the shops by a customer count instead of an amount.
        assertTrue(waitFor(() -> ranks().equals(List.of("城东店 2", "城西店 0"))));
        main.findViewById(R.id.button04).performClick(); // the staff figures, shop by shop
        idle();
        assertTrue(waitFor(() -> ranks().equals(List.of("城东店 168.00元", "城西店 0.00元"))));
    }

    @Test
    public void managerSeesStaffPerformanceRankingAndOwnCommission() throws Exception {
        openDataTab("13800000002");
        pickMarch2023();
        main.findViewById(R.id.button04).performClick();
        idle();
        // 311.60 is a tenth of 3116.00, the same ratio as 16.80 to 168.00 for the therapist below.
        assertTrue(waitFor(() -> cells().equals(List.of("3116.00", "311.60"))));
        assertTrue(waitFor(() -> !ranks().isEmpty() && ranks().get(0).equals("陈美疗师 168.00元")));
        // The manager's own figure, 26.80, must match the total shown on MyPerformanceActivity.
        assertEquals("26.80", text(main, R.id.tvJingYing_performance));
        tapAfterGuard(main.findViewById(R.id.llJingYing_performance));
        Activity mine = next(main, MyPerformanceActivity.class);
        assertTrue(waitFor(() -> text(mine, R.id.tvJingY_money).equals("26.80")));
        assertEquals("销售：修护精华液x1", text(mine, R.id.tvJingYing_title));
    }

    @Test
    public void operatingSummaryOfAStaffUserStaysEmpty() throws Exception {
        openDataTab("13800000003");
        // Built directly in month mode (2) for "2023-03" with no end date and put in the tab's
        // frame, so the operating summary loads for this staff account whatever the tab shows.
        FragmentJingYing jy = FragmentJingYing.newInstance(0, 2, "2023-03", "");
        main.getSupportFragmentManager().findFragmentByTag("数据").getChildFragmentManager()
                .beginTransaction().replace(R.id.frame_summary, jy).commit();
        idle();
        assertTrue(waitFor(() -> !dialogShowing()));
        // The sleep and idle give any late reply time to fill the list before emptiness is
        // asserted.
        Thread.sleep(500);
        idle();
        assertEquals(View.VISIBLE, jy.getView().findViewById(R.id.llEmpty_bg).getVisibility());
        assertTrue(cells().isEmpty());
    }

    @Test
    public void therapistSeesOnlyCustomerAndStaffTabs() throws Exception {
        openDataTab("13800000004");
        assertEquals(View.GONE, main.findViewById(R.id.button01).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button02).getVisibility());
        pickMarch2023();
        assertTrue(waitFor(() -> cells().equals(List.of("1", "2", "1", "1"))));
        main.findViewById(R.id.button04).performClick();
        idle();
        assertTrue(waitFor(() -> cells().equals(List.of("168.00", "16.80"))));
        // This account also has the personal figures panel hidden.
        assertEquals(View.GONE, main.findViewById(R.id.llJingYing_my).getVisibility());
    }
}
