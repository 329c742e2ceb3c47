/*
 * Drives the home tab of MainActivity against the server held by ServerTestBase. Each test signs
 * in, builds the activity and waits for its loading dialog to close. It then reads figures, taps
 * entries and checks which screen a tap starts. The helpers turn view ids into joined amounts,
 * bound list rows and touch gestures. Failure paths come from stopping the shared server partway
 * through a test, and the retry test restarts it on the same port.
 */
package com.norridor.beautycode.mainManager.fragment;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.CustomerAddActivity;
import com.norridor.beautycode.homeManager.controller.ShopListActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.workManager.followController.FollowDetailActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import beautyserver.BeautyServer;


public class HomeFragmentTest extends ServerTestBase {

    /**
     * Sign-in comes first because the activity starts loading during setup; the wait makes sure
     * those loads are over before a test reads anything.
     */
    private static MainActivity openMain(String phone) throws Exception {
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> !dialogShowing()));
        return main;
    }

    private static View row(MainActivity main, int id, int position) {
        RecyclerView rv = main.findViewById(id);
        // A RecyclerView off screen has no bound rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for a row it has not bound; 480 by 4000
        // pixels leaves room for the first rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String amount(MainActivity main, int whole, int cents) {
        // Each figure is split into a whole part and a cents part, so for example "588" and ".00"
        // join to "588.00".
        return text(main, whole) + text(main, cents);
    }

    private static void pullDown(MainActivity main) {
        View layout = main.findViewById(R.id.refresh_layout_home);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, a move to y 600 and the release there make a 500 pixel pull at x 100,
        // sent straight to the layout's onTouchEvent with one shared timestamp.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            layout.onTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        idle();
    }

    @Test
    public void managerSeesThisMonthsFiguresAndTheOpenFollowUps() throws Exception {
        MainActivity main = openMain("13800000002");
        assertEquals("城东店-李店长", text(main, R.id.tvTopM_left));
        // this month: a top-up of 500 and a goods bill of 88, both by the manager; pull down to reload
        post("Cust/AddChongZhi.ashx", "{\"F_UserId\":\"2001\",\"SJ_money\":\"500\",\"operatorID\":\"1002\"}");
        post("Cust/AddOrder.ashx", "{\"F_UserId\":\"2002\",\"orderType\":\"2\",\"Goods\":\"3102,1\",\"operatorID\":\"1002\"}");
        // The two posts change only the server's data, so the figures change after this
        // pull-to-refresh reloads them.
        pullDown(main);
        // Awaited because the reload is asynchronous; 588 is the 500 top-up plus the 88 bill, and
        // 58.80 is a tenth of 588.
        assertTrue(waitFor(() -> "588".equals(text(main, R.id.tvHomeShop_collection))
                && "58.80".equals(amount(main, R.id.tvHomeCommission_my, R.id.tvHomeCommission_my1))));
        assertEquals(".00", text(main, R.id.tvHomeShop_collection1));
        assertEquals("500.00", amount(main, R.id.tvHomeShop_topUp, R.id.tvHomeShop_topUp1));
        assertEquals("588.00", amount(main, R.id.tvHomeStaff_performance, R.id.tvHomeStaff_performance1));
        assertEquals("58.80", amount(main, R.id.tvHomeCommission_my, R.id.tvHomeCommission_my1));

        tap(main, R.id.ivHome_eye);
        assertEquals(View.GONE, main.findViewById(R.id.tvHomeShop_collection).getVisibility());
        tap(main, R.id.ivHome_eye);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvHomeShop_collection).getVisibility());

        // the newest open follow-up of the shop comes first; its row opens the detail
        View first = row(main, R.id.rvHome_record, 0);
        assertEquals("黄女士", ((TextView) first.findViewById(R.id.tvFollowL_name)).getText().toString());
        assertEquals("刘美疗师", ((TextView) first.findViewById(R.id.tvFollowL_person)).getText().toString());
        tapAfterGuard(first);
        assertEquals("10001", started(main, FollowDetailActivity.class).getStringExtra("FollowId"));

        server.stop();
        pullDown(main);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFailedFirstLoadIsRetriedAsOneLoad() throws Exception {
        signIn("13800000002");
        // The port is kept so the restarted server listens where the activity already sends its
        // requests; the toast count is a baseline because earlier toasts stay counted.
        int port = server.getPort(), toasts = ShadowToast.shownToastCount();
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the shop figures, the staff figures and the follow-ups fail; ten seconds on, they are asked for once again
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 3));
        timePasses(Duration.ofSeconds(10));
        // Six new toasts mean each of the three loads failed twice; the sleep and idle give any
        // further retry time to appear, and the exact count shows none came.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() >= toasts + 6));
        Thread.sleep(500);
        idle();
        assertEquals(toasts + 6, ShadowToast.shownToastCount());

        server = BeautyServer.start(port);
        // After the restart, the next retry ten seconds on must load everything, leaving no dialog
        // and the record list shown.
        timePasses(Duration.ofSeconds(10));
        assertTrue(waitFor(() -> !dialogShowing() && main.findViewById(R.id.rvHome_record).getVisibility() == View.VISIBLE));
    }

    @Test
    public void eachRoleGetsItsPanelsAndEntries() throws Exception {
        MainActivity main = openMain("13800000001");
        assertEquals(View.GONE, main.findViewById(R.id.llHome_dai_ban).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llHomeStaff).getVisibility());
        // With the saved shop id emptied, the first type entry must open ShopListActivity.
        new CommonPreferences(main).saveShopId("");
        tapAfterGuard(row(main, R.id.rvHome_type, 0));
        assertEquals("预约订单", started(main, ShopListActivity.class).getStringExtra("TypeTitle"));

        main = openMain("13800000003");
        assertEquals(View.VISIBLE, main.findViewById(R.id.llHomeCommission_3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llHomeShop).getVisibility());
        tapAfterGuard(row(main, R.id.rvHome_type, 1));
        assertEquals(1, started(main, CustomerAddActivity.class).getIntExtra("TypeFrom", 0));
    }
}
