/*
 * Tests the follow-up board, a customer's follow-up list, and the add, detail and edit screens
 * against the test server. The rows are found through the lookup helpers imported from
 * OrderActivityTest and AttendanceListActivityTest. Whether the seeded record's row (FollowId
 * 50001, found by its remark) is shown tells whether it passed the current filter. A screen opened
 * from another is built from the Intent the parent started, and its result goes back with
 * receiveResult. The failure test stops the server and checks that each screen closes its loading
 * dialog.
 */
package com.norridor.beautycode.workManager.followController;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static com.norridor.beautycode.workManager.controller.AttendanceListActivityTest.pick;
import static com.norridor.beautycode.workManager.orderController.OrderActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.homeManager.controller.TherapistActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.time.LocalDate;

public class FollowListActivityTest extends ServerTestBase {

    /**
     * Remark of the one seeded follow-up record. Matching on this text finds its row in any list.
     */
    private static final String SEEDED = "确认疗程后皮肤无不适";

    /**
     * Lays the list out before searching, because a RecyclerView has no child rows until layout.
     * Gives null when no row shows the remark.
     */
    private static View open(RecyclerView rv) {
        return row(laid(rv), R.id.tvFollowL_remark, SEEDED);
    }

    /**
     * Used for views that live in the latest dialog, such as the date picker's tv_select and the
     * follow-type choices.
     */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void boardFilters() throws Exception {
        signIn("13800000002");
        FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        assertTrue(waitFor(() -> open(list(a, "TitleType", 0)) != null));
        tapAfterGuard(open(list(a, "TitleType", 0)));
        // The seeded row opens the detail screen with its id as FollowId.
        assertEquals("50001", started(a, FollowDetailActivity.class).getStringExtra("FollowId"));

        tap(a, R.id.llSummary_staff);
        tapAfterGuard(row(laid(a.findViewById(R.id.rvSummary_staff)), R.id.tvCustomerS_name, "刘美疗师"));
        assertTrue(waitFor(() -> !dialogShowing()));
        // Filtering by this therapist must drop the seeded record.
        assertNull(open(list(a, "TitleType", 0)));

        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_choose);
        tap(a, R.id.tvSummary_end);
        // Tapping the end date before any start is chosen is refused with this toast.
        assertEquals("请选择开始日期", toast());
        tap(a, R.id.tvSummary_start);
        tapInDialog(R.id.tv_select);
        tap(a, R.id.tvSummary_end);
        tapInDialog(R.id.tv_select);
        tap(a, R.id.tvSummary_confirm);
        String today = LocalDate.now().toString();
        // Accepting both pickers unmoved is expected to give today's date. The label joins start,
        // "至", a newline and end, for example "2024-05-01至\n2024-05-31".
        assertEquals(today + "至\n" + today, text(a, R.id.tvSummary_date));

        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_start);
        pick(2024, 5, 1);
        tap(a, R.id.tvSummary_end);
        pick(2024, 5, 31);
        tap(a, R.id.tvSummary_confirm);
        assertTrue(waitFor(() -> !dialogShowing()));
        tap(a, R.id.llSummary_date);
        tap(a, R.id.tvSummary_start);
        pick(2024, 6, 1);
        tap(a, R.id.tvSummary_confirm);
        // The kept end is 31 May, so a new start of 1 June is refused on confirm.
        assertEquals("开始日期不能大于结束日期哟", toast());
        tap(a, R.id.tvSummary_cancel);
        tap(a, R.id.llSummary_staff);
        tapAfterGuard(row(laid(a.findViewById(R.id.rvSummary_staff)), R.id.tvCustomerS_name, "陈美疗师"));
        assertTrue(waitFor(() -> open(list(a, "TitleType", 0)) != null));
        // After cancelling, the staff change reloads with the May range still applied and the
        // label unchanged.
        assertEquals("2024-05-01至\n2024-05-31", text(a, R.id.tvSummary_date));
    }

    @Test
    public void addFollowUp() throws Exception {
        signIn("13800000004");
        // The list needs CustomerId, TherapistId and TherapistName. The name reaches the add
        // screen as its default person (checked below).
        FollowActivity a = Robolectric.buildActivity(FollowActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("CustomerId", "2001").putExtra("TherapistId", "1004").putExtra("TherapistName", "陈美疗师")).setup().get();
        RecyclerView records = a.findViewById(R.id.refreshL_recycler);
        assertTrue(waitFor(() -> open(records) != null));
        tapAfterGuard(a.findViewById(R.id.tv_top_right));
        Intent addIntent = started(a, FollowAddActivity.class);
        FollowAddActivity add = Robolectric.buildActivity(FollowAddActivity.class, addIntent).setup().get();
        assertEquals("陈美疗师", text(add, R.id.tvFollowA_person));
        tap(add, R.id.tvFollowA_save);
        assertEquals("请选择跟进类型", toast());
        tap(add, R.id.tvFollowA_type);
        tapInDialog(R.id.tvFollow_weixin);
        tap(add, R.id.tvFollowA_save);
        // Save checks the type first and then the date, and each check has its own toast.
        assertEquals("请选择跟进日期", toast());
        tap(add, R.id.tvFollowA_date);
        tapInDialog(R.id.tv_select);
        tapAfterGuard(add.findViewById(R.id.tvFollowA_person));
        // TherapistActivity hands back its choice in the TherapistId and TherapistName extras, and
        // that choice replaces the default person.
        shadowOf(add).receiveResult(started(add, TherapistActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("TherapistId", "1005").putExtra("TherapistName", "刘美疗师"));
        type(add, R.id.etFollowA_remarks, "下周回访护理效果");
        tap(add, R.id.tvFollowA_save);
        assertTrue(waitFor(add::isFinishing));

        shadowOf(a).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        // laid is needed because the new row exists only after the list is laid out again. The
        // next call can skip it because this wait already laid the list out.
        assertTrue(waitFor(() -> row(laid(records), R.id.tvFollowL_remark, "下周回访护理效果") != null));
        View added = row(records, R.id.tvFollowL_remark, "下周回访护理效果");
        // The tvFollow_weixin choice shows as 微信回访 in the list.
        assertEquals("微信回访", field(added, R.id.tvFollowL_type));
        assertEquals("刘美疗师", field(added, R.id.tvFollowL_person));
    }

    @Test
    public void failedRequestsCloseTheLoadingDialog() throws Exception {
        signIn("13800000004");
        FollowActivity a = Robolectric.buildActivity(FollowActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("CustomerId", "2001").putExtra("TherapistId", "1004").putExtra("TherapistName", "陈美疗师")).setup().get();
        assertTrue(waitFor(() -> open(a.findViewById(R.id.refreshL_recycler)) != null));
        tapAfterGuard(a.findViewById(R.id.tv_top_right));
        Intent addIntent = started(a, FollowAddActivity.class);
        FollowAddActivity add = Robolectric.buildActivity(FollowAddActivity.class, addIntent).setup().get();
        tap(add, R.id.tvFollowA_type);
        tapInDialog(R.id.tvFollow_phone);
        tap(add, R.id.tvFollowA_date);
        tapInDialog(R.id.tv_select);
        // The server is stopped only after the form is valid, so save gets as far as the request.
        server.stop();
        tap(add, R.id.tvFollowA_save);
        assertTrue(waitFor(() -> !dialogShowing()));

        // RESULT_OK makes the list reload, and that failed reload must close its dialog too.
        shadowOf(a).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> !dialogShowing()));

        Robolectric.buildActivity(FollowDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowDetailActivity.class).putExtra("FollowId", "50001")).setup();
        assertTrue(waitFor(() -> !dialogShowing()));

        FollowEditActivity e = Robolectric.buildActivity(FollowEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowEditActivity.class).putExtra("FollowId", "50001").putExtra("FollowState", "0")).setup().get();
        // Content is filled in so the submit passes validation and the failing request is reached.
        type(e, R.id.etFollowE_content, "皮肤状态良好");
        tap(e, R.id.tvFollowE_submit);
        assertTrue(waitFor(() -> !dialogShowing()));
    }

    @Test
    public void returnVisitWithPhoto() throws Exception {
        signIn("13800000002");
        FollowDetailActivity d = Robolectric.buildActivity(FollowDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowDetailActivity.class).putExtra("FollowId", "50001")).setup().get();
        // Waits until the detail has loaded, shown by the order code appearing.
        assertTrue(waitFor(() -> "YY20240510001".equals(text(d, R.id.tvFollowD_order))));
        // The label reads 填写回访记录 before a visit is recorded and 编辑回访记录 after one is saved.
        assertEquals("填写回访记录", text(d, R.id.tvFollowD_edit));
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(d, R.id.tvFollowD_phone);
        // The call button starts an activity whose data is a tel: URI for the customer's phone.
        assertEquals("tel:13900000001", shadowOf(d).getNextStartedActivity().getDataString());

        tapAfterGuard(d.findViewById(R.id.tvFollowD_edit));
        Intent editIntent = started(d, FollowEditActivity.class);
        FollowEditActivity e = Robolectric.buildActivity(FollowEditActivity.class, editIntent).setup().get();
        tap(e, R.id.tvFollowE_submit);
        // Submitting without content is refused with this toast.
        assertEquals("请填写回访内容", toast());
        tap(e, R.id.ivFollowE_image);
        // The gallery choice starts a picker activity, whose result is delivered by hand below.
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery));
        File photo = new File(e.getCacheDir(), "visit#1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40×30 JPEG so the upload carries actual image data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The image view's background is expected to become null once the picked photo is shown.
        assertTrue(waitFor(() -> e.findViewById(R.id.ivFollowE_image).getBackground() == null));
        type(e, R.id.etFollowE_content, "皮肤状态良好");
        tap(e, R.id.tvFollowE_submit);
        assertTrue(waitFor(e::isFinishing));

        shadowOf(d).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "编辑回访记录".equals(text(d, R.id.tvFollowD_edit))));
        assertEquals("皮肤状态良好", text(d, R.id.tvFollowD_content));
        // The operator shown is the signed-in user.
        assertEquals("李店长", text(d, R.id.tvFollowD_operator));
        tapAfterGuard(d.findViewById(R.id.tvFollowD_edit));
        String img = started(d, FollowEditActivity.class).getStringExtra("FollowImg");
        // FollowImg is a path relative to APP_SERVER_SUO_URL. The server must serve it as
        // image/jpeg, which shows that the upload was stored.
        assertEquals("image/jpeg", new URL(BaseHuiApp.APP_SERVER_SUO_URL + img).openConnection().getContentType());
    }
}
