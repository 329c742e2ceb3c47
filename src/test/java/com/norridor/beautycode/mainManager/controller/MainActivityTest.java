/*
 * Tests the main screen after signing in with different phones, each of which gives a different
 * role. openTab signs in, builds the main screen and switches to one tab; tapOpens taps a guarded
 * entry and returns the intent it started so its extras can be checked. Tests cover tab switching
 * and the two-press back exit, which workbench entries each role sees and where they lead, and the
 * Me tab's user text, links and default name.
 */
package com.norridor.beautycode.mainManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.homeManager.controller.ShopListActivity;
import com.norridor.beautycode.mineManager.controller.FeedbackListActivity;
import com.norridor.beautycode.mineManager.controller.PersonalActivity;
import com.norridor.beautycode.mineManager.controller.PwdEditActivity;
import com.norridor.beautycode.mineManager.controller.SettingActivity;
import com.norridor.beautycode.workManager.controller.ChargeBackRecordActivity;
import com.norridor.beautycode.workManager.controller.CustomerListActivity;
import com.norridor.beautycode.workManager.followController.FollowListActivity;
import com.norridor.beautycode.workManager.orderController.OrderActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTestBase {

    /**
     * Signs in before building, so the screen is created for that user rather than for whoever was
     * signed in before.
     */
    private static MainActivity openTab(String phone, String tab) throws Exception {
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(tab);
        // Lets the tab change finish so the chosen page's fragment exists when the test looks for
        // it.
        idle();
        return main;
    }

    private static Intent tapOpens(Activity main, int id, Class<? extends Activity> cls) throws Exception {
        tapAfterGuard(main.findViewById(id));
        return started(main, cls);
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceCloses() throws Exception {
        MainActivity main = openTab("13800000004", "首页");
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        // Returns to 数据 and 首页 after leaving them, so pages must stay visible when revisited, not
        // only when first shown.
        for (String tab : new String[]{"首页", "工作台", "数据", "我的", "数据", "首页"}) {
            host.setCurrentTabByTag(tab);
            idle();
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(tab);
            assertTrue(tab, page != null && page.isVisible());
        }
        // The first back press only warns with a toast; only the second finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void workbenchEntriesPerRole() throws Exception {
        MainActivity main = openTab("13800000002", "工作台");
        tapOpens(main, R.id.llWork_order, OrderActivity.class);
        // Appointment and chargeback both mark their start with TypeFrom 1; a missing extra would
        // read as the default 0.
        assertEquals(1, tapOpens(main, R.id.llWork_appointment, AppointmentAddActivity.class).getIntExtra("TypeFrom", 0));
        tapOpens(main, R.id.llWork_follow, FollowListActivity.class);
        assertEquals(1, tapOpens(main, R.id.llWork_chargeback, CustomerListActivity.class).getIntExtra("TypeFrom", 0));
        tapOpens(main, R.id.llWork_chargeback_record, ChargeBackRecordActivity.class);

        main = openTab("13800000003", "工作台");
        // For this user the assets entry keeps its place but is hidden (INVISIBLE), while
        // chargeback is taken out of the layout (GONE).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.llWork_assets).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llWork_chargeback).getVisibility());

        main = openTab("13800000001", "工作台");
        // The shop id is emptied before the assets tap, which must then open the shop list titled
        // 资产.
        new CommonPreferences(main).saveShopId("");
        assertEquals(View.GONE, main.findViewById(R.id.llWork_common).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llWork_follow).getVisibility());
        assertEquals("资产", tapOpens(main, R.id.llWork_assets, ShopListActivity.class).getStringExtra("TypeTitle"));
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() throws Exception {
        MainActivity main = openTab("13800000003", "我的");
        // The name and title come from the login saved for 13800000003, the same 张顾问 the login
        // test expects.
        assertEquals("张顾问", text(main, R.id.tvMine_name));
        assertEquals("顾问", text(main, R.id.tvMine_title));
        tapOpens(main, R.id.llMine_service, FeedbackListActivity.class);
        tapOpens(main, R.id.llMine_pwd, PwdEditActivity.class);
        tapOpens(main, R.id.llMine_setting, SettingActivity.class);
        Intent personal = tapOpens(main, R.id.llMine_head, PersonalActivity.class);
        // back from the profile with the name cleared: the default name shows
        new CommonPreferences(main).saveNickName("");
        // The profile's result is handed back by hand as RESULT_OK with no data; the tab then
        // re-reads the emptied nickname and shows the default name.
        shadowOf(main).receiveResult(personal, Activity.RESULT_OK, null);
        idle();
        assertEquals("美丽密码", text(main, R.id.tvMine_name));
    }
}
