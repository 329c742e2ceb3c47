/*
 * Drives the appointment screen against the server in three ways: booking for a customer picked
 * through search, changing an appointment loaded by its order id, and removing a service row. The
 * static helpers open screens with extras, find list rows by their shown text, run picker screens
 * and hand their results back, and read what the server stored through reflection.
 * CollectionActivityTest and ShopListActivityTest import these helpers. Each test signs in first
 * through the login screen.
 */
package com.norridor.beautycode.homeManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import beautyserver.BeautyServer;

public class AppointmentAddActivityTest extends ServerTestBase {

    /** Opens the screen as the app does, with TypeFrom and one more extra. */
    static <T extends Activity> T open(Class<T> cls, int from, String key, Object value) {
        // Only Integer and String values are supported, because any other type fails the String
        // cast.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("TypeFrom", from);
        if (value instanceof Integer) i.putExtra(key, (Integer) value);
        else i.putExtra(key, (String) value);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The row of the list showing the title in titleId (null: the first), once loaded. */
    static View row(Activity a, int listId, int titleId, String title) throws InterruptedException {
        RecyclerView rv = a.findViewById(listId);
        // Rows appear only after the worker thread's reply, and the extra idle lets the adapter
        // finish binding before the texts are read.
        assertTrue(waitFor(() -> rv.getChildCount() > 0));
        idle();
        // Only the rows currently laid out as children are searched. With a null title the first
        // child is returned and titleId is never read, so callers pass 0.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title == null || title.equals(shown(rv.getChildAt(i), titleId))) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    interface Use {
        void on(Activity picker) throws Exception;
    }

    /** Opens the screen a started, uses it, and hands its result back to a. */
    static Intent pick(Activity a, Class<? extends Activity> cls, Use use) throws Exception {
        Intent asked = started(a, cls);
        // The picker gets the intent as copied through a Parcel, so it reads its extras the way a
        // real second screen would.
        Activity picker = Robolectric.buildActivity(cls, parcelled(asked)).setup().get();
        use.on(picker);
        // The use must end by finishing the picker. Its result is also copied through a Parcel
        // before a receives it, and that same copy is returned so the test can compare ids with
        // what the server stored.
        assertTrue(picker.isFinishing());
        Intent result = parcelled(shadowOf(picker).getResultIntent());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
        return result;
    }

    /** The intent as another screen gets it: copied through a Parcel, as Android does. */
    static Intent parcelled(Intent i) {
        // Writing and reading back fails here for extras that cannot be parcelled, and the copy
        // holds new objects for Serializable extras instead of the test's own.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // The read position must go back to the start, or createFromParcel would read past the
        // written data.
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /** The customer search picker answers the phone of the customer picked. */
    static void pickCustomer(Activity a, String phone) {
        // No search screen is built. The intent a started for CustomerSearchActivity is answered
        // directly with the MemberPhone extra that screen returns.
        shadowOf(a).receiveResult(started(a, CustomerSearchActivity.class), Activity.RESULT_OK, new Intent().putExtra("MemberPhone", phone));
    }

    /** The last row the server stored in the list with this value. */
    @SuppressWarnings("unchecked")
    static Map<String, String> find(BeautyServer s, String list, String key, String value) throws Exception {
        // Reads the server's private data map, keyed by list name, through reflection. The named
        // list must exist there.
        Field f = BeautyServer.class.getDeclaredField("data");
        f.setAccessible(true);
        List<Map<String, String>> rows = ((Map<String, List<Map<String, String>>>) f.get(s)).get(list);
        // Searches from the end, so when several rows match, the one stored last is returned. No
        // match gives null.
        for (int i = rows.size() - 1; i >= 0; i--) if (value.equals(rows.get(i).get(key))) return rows.get(i);
        return null;
    }

    /** Picks hours and minutes in the time picker just opened, as a finger turns the wheels. */
    private static void pickTime(int hour, int minute) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int[] w : new int[][]{{R.id.hour_pv, hour}, {R.id.minute_pv, minute}}) {
            NumberPicker p = d.findViewById(w[0]);
            p.setValue(w[1]);
            // NumberPicker.setValue does not notify its listener, so the change is passed to the
            // listener by hand, as a turned wheel would pass it.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, w[1]);
        }
        // tv_select confirms the dialog with the values picked.
        d.findViewById(R.id.tv_select).performClick();
    }

    @Test
    public void booksAnAppointmentForAPickedCustomer() throws Exception {
        signIn("13800000002");
        AppointmentAddActivity a = open(AppointmentAddActivity.class, 1, "", "");
        // Submitting before a customer is picked only shows the choose-customer toast.
        tap(a, R.id.tvAppointmentAdd_submit);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.tvAppointmentAdd_name);
        pickCustomer(a, "13900000001");
        assertTrue(waitFor(() -> text(a, R.id.tvAppointmentAdd_name).equals("林小姐 13900000001")));
        // After this tap the list holds a row whose service and therapist fields are filled next.
        tap(a, R.id.tvAppointmentAdd_project);

        // The service field opens ServiceChooseActivity, where the first course listed is picked
        // and its ProjectId is kept in course.
        tapAfterGuard(row(a, R.id.rv_appointment_add, 0, null).findViewById(R.id.tvAppointmentAdd_service));
        Intent course = pick(a, ServiceChooseActivity.class, c -> tapAfterGuard(row(c, R.id.recycler_view_list, 0, null)));
        // the customer's own beautician fills a row that has no therapist yet
        assertEquals("陈美疗师", shown(row(a, R.id.rv_appointment_add, 0, null), R.id.tvAppointmentAdd_therapist));
        tapAfterGuard(row(a, R.id.rv_appointment_add, 0, null).findViewById(R.id.tvAppointmentAdd_therapist));
        // The therapist picker is opened with the customer's consultant id, 1003.
        assertEquals("1003", shadowOf(a).peekNextStartedActivity().getStringExtra("ConsultantId"));
        Intent therapist = pick(a, TherapistActivity.class, t -> tapAfterGuard(row(t, R.id.recycler_view_list, 0, null)));
        tap(a, R.id.tvAppointmentAdd_time);
        // One hour and 30 minutes show as 01小时30分钟 and are stored as a duration of 90 minutes.
        pickTime(1, 30);
        assertEquals("01小时30分钟", text(a, R.id.tvAppointmentAdd_time));
        tap(a, R.id.tvAppointmentAdd_date);
        // The date dialog is confirmed with the date it opens on, so the stored arrival time must
        // equal what the field shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        type(a, R.id.etAppointmentAdd_remarks, "下午来");
        tap(a, R.id.tvAppointmentAdd_submit);

        assertTrue(waitFor(a::isFinishing));
        Map<String, String> y = find(server, "yuyues", "memo", "下午来");
        // Customer 2001 is booked in shop 101 with status 1 and a duration of 90.
        assertEquals("2001/101/1/90", y.get("custID") + "/" + y.get("ShopID") + "/" + y.get("status") + "/" + y.get("duration"));
        // projects joins the course's ProjectId and the therapist's TherapistId with a comma.
        assertEquals(course.getStringExtra("ProjectId") + "," + therapist.getStringExtra("TherapistId"), y.get("projects"));
        assertEquals(text(a, R.id.tvAppointmentAdd_date), y.get("yuyueArrivalTime"));
    }

    @Test
    public void changesAnAppointmentFromTheOrderList() throws Exception {
        signIn("13800000002");
        // TypeFrom 3 with an OrderId loads order 40001 and fills the fields checked below from it.
        AppointmentAddActivity a = open(AppointmentAddActivity.class, 3, "OrderId", "40001");
        assertTrue(waitFor(() -> text(a, R.id.tvAppointmentAdd_name).equals("林小姐 13900000001")));
        assertEquals("01小时30分钟 2024-05-27 15:00 靠窗的房间", text(a, R.id.tvAppointmentAdd_time) + " "
                + text(a, R.id.tvAppointmentAdd_date) + " " + text(a, R.id.etAppointmentAdd_remarks));
        assertEquals("陈美疗师", shown(row(a, R.id.rv_appointment_add, R.id.tvAppointmentAdd_service, "补水保湿疗程"), R.id.tvAppointmentAdd_therapist));

        type(a, R.id.etAppointmentAdd_remarks, "改约");
        // The idle after the sleep delivers that reply to the main thread before submit.
        Thread.sleep(1000); // the customer lookup by the order's phone answers
        idle();
        tap(a, R.id.tvAppointmentAdd_submit);

        assertTrue(waitFor(a::isFinishing));
        Map<String, String> y = find(server, "yuyues", "ID", "40001");
        // The change keeps the 90-minute duration and the project and therapist pair 40000,1004,
        // takes the new memo, and records 1002 as operator.
        assertEquals("90/改约/40000,1004/1002", y.get("duration") + "/" + y.get("memo") + "/" + y.get("projects") + "/" + y.get("operatorID"));
    }

    @Test
    public void aDeletedServiceRowIsNotBookedAndAFailedLoadClosesTheDialog() throws Exception {
        signIn("13800000002");
        AppointmentAddActivity a = open(AppointmentAddActivity.class, 1, "", "");
        tap(a, R.id.tvAppointmentAdd_name);
        pickCustomer(a, "13900000001");
        assertTrue(waitFor(() -> text(a, R.id.tvAppointmentAdd_name).equals("林小姐 13900000001")));
        tap(a, R.id.tvAppointmentAdd_project);
        tapAfterGuard(row(a, R.id.rv_appointment_add, 0, null).findViewById(R.id.tvAppointmentAdd_service));
        pick(a, ServiceChooseActivity.class, c -> tapAfterGuard(row(c, R.id.recycler_view_list, 0, null)));
        tap(a, R.id.tvAppointmentAdd_name);
        // Once a service is chosen, the customer can no longer be changed, and a toast says so.
        assertEquals("已选择预约服务项目", ShadowToast.getTextOfLatestToast());
        tapAfterGuard(row(a, R.id.rv_appointment_add, 0, null).findViewById(R.id.tvAppointmentAdd_delete));
        // hui_dialog_yes confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.hui_dialog_yes).performClick();
        // with its only row deleted the appointment has no service, and the customer can be changed
        tap(a, R.id.tvAppointmentAdd_submit);
        assertEquals("请添加预约服务", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.tvAppointmentAdd_name);
        // With no service left, tapping the name opens the customer search again.
        started(a, CustomerSearchActivity.class);

        // With the server stopped, loading the order fails, and the loading dialog must still
        // close.
        server.stop();
        open(AppointmentAddActivity.class, 3, "OrderId", "40001");
        assertTrue(waitFor(() -> !dialogShowing()));
    }
}
