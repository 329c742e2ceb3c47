/*
 * Checks the two shop pickers. ShopListActivity ticks the shop chosen before, stores a new pick
 * and opens the screen for the TypeTitle passed. ChooseShopActivity switches the shop of the home
 * header, so home reloads its figures for that shop. A third test checks that both screens close
 * their loading dialog once the server is stopped.
 */
package com.norridor.beautycode.homeManager.controller;

import static com.norridor.beautycode.homeManager.controller.AppointmentAddActivityTest.*;
import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.workManager.controller.CustomerListActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class ShopListActivityTest extends ServerTestBase {

    @Test
    public void aPickOpensTheAskedScreenForThatShopAndIsTickedNextTime() throws Exception {
        signIn("13800000001");
        CommonPreferences prefs = new CommonPreferences(RuntimeEnvironment.getApplication());
        prefs.saveShopId(""); // all shops chosen in the header: no shop yet
        prefs.saveShopIdChoose("102"); // picked here before
        ShopListActivity s = open(ShopListActivity.class, 0, "TypeTitle", "客户管理");
        View west = row(s, R.id.recycler_view_list, R.id.tvChooseS_name, "城西店");
        // Shop 102 is 城西店, so it carries the tick and 城东店 does not.
        assertEquals(View.VISIBLE, west.findViewById(R.id.ivChooseS_tick).getVisibility());
        View east = row(s, R.id.recycler_view_list, R.id.tvChooseS_name, "城东店");
        assertEquals(View.GONE, east.findViewById(R.id.ivChooseS_tick).getVisibility());

        tapAfterGuard(east);
        started(s, CustomerListActivity.class);
        // Tapping 城东店 stores its id, 101, as the chosen shop, opens the customer list for 客户管理 and
        // finishes with RESULT_OK.
        assertEquals("101", prefs.getShopIdChoose());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }

    @Test
    public void chooseShopSwitchesTheShopFromTheHomeHeaderAndHomeReloadsForIt() throws Exception {
        signIn("13800000001");
        // this month a top-up of 300 in 城西店
        post("Cust/AddChongZhi.ashx", "{\"F_UserId\":\"2004\",\"SJ_money\":\"300\",\"operatorID\":\"1007\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home starts in 城东店, where this month's top-up is 0. Waiting for the dialog to close lets
        // that load finish before the header is tapped.
        assertTrue(waitFor(() -> "0".equals(text(main, R.id.tvHomeShop_topUp)) && !dialogShowing()));
        assertEquals("城东店", text(main, R.id.tvTopM_left));

        tapAfterGuard(main.findViewById(R.id.llTopM_left));
        Intent asked = started(main, ChooseShopActivity.class);
        ChooseShopActivity c = Robolectric.buildActivity(ChooseShopActivity.class, asked).setup().get();
        // the all-shops row first, then the user's shops; the tick on the current one
        assertEquals("示例总店", shown(row(c, R.id.recycler_view_list, 0, null), R.id.tvShopC_name));
        View east = row(c, R.id.recycler_view_list, R.id.tvShopC_name, "城东店");
        // tvShopC_choose marks the current shop.
        assertEquals(View.VISIBLE, east.findViewById(R.id.tvShopC_choose).getVisibility());
        assertEquals("城东区花园路18号", shown(east, R.id.tvShopC_address));
        View west = row(c, R.id.recycler_view_list, R.id.tvShopC_name, "城西店");
        assertEquals(View.GONE, west.findViewById(R.id.tvShopC_choose).getVisibility());
        tapAfterGuard(west);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Handing RESULT_OK back to home makes it read the stored shop 102, show 城西店 in the header
        // and reload. It then shows the 300 topped up in that shop.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        CommonPreferences prefs = new CommonPreferences(main);
        assertEquals("102 城西店", prefs.getShopId() + " " + prefs.getShopName());
        assertEquals("城西店", text(main, R.id.tvTopM_left));
        assertTrue(waitFor(() -> "300".equals(text(main, R.id.tvHomeShop_topUp))));
    }

    @Test
    public void aFailedShopListClosesTheLoadingDialog() throws Exception {
        signIn("13800000001");
        // With the server stopped, the shop list and the shop chooser must each close the loading
        // dialog after their request fails.
        server.stop();
        open(ShopListActivity.class, 0, "TypeTitle", "客户管理");
        assertTrue(waitFor(() -> !dialogShowing()));
        Robolectric.buildActivity(ChooseShopActivity.class).setup();
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
