package com.norridor.beautycode.loginManager.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What a person does on a screen: type, tap what can be tapped, follow a link, open the next screen. */
public final class Screen {

    private Screen() {
    }

    /**
     * setText runs the field's text watchers as typing would, so checks that depend on the text
     * run too.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a control, which must be enabled and clickable as it would be for a finger. */
    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure message names the view's resource entry.
        assertTrue("not tappable: " + a.getResources().getResourceEntryName(id), v.isEnabled() && v.isClickable());
        v.performClick();
        // Runs the work the click posted to the main thread, so the next check sees its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run (countdowns, delayed checks). */
    public static void timePasses(Duration d) {
        // Moves the looper clock forward and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Taps the link that covers this phrase of the text view, a second after any earlier tap (MlmmApp.isCanClick). */
    public static void tapLink(TextView tv, String phrase) throws InterruptedException {
        // Real time, not looper time: the repeat-tap guard is only passed by waiting on the clock.
        Thread.sleep(1000);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(phrase);
        ClickableSpan[] links = text.getSpans(at, at + phrase.length(), ClickableSpan.class);
        // The phrase must be present and covered by exactly one link.
        assertTrue("no link on " + phrase, at >= 0 && links.length == 1);
        links[0].onClick(tv);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the screen the activity started next, which must be of this class. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start.
        assertTrue("not started: " + cls.getSimpleName(), intent != null
                && cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the screen the activity started next. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Whether any dialog (e.g. the progress one) is still open. */
    public static boolean dialogShowing() {
        // Shown dialogs include ones dismissed since, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return true;
        }
        return false;
    }

    /** The text of the showing dialog with this message view, or null. */
    public static String dialogMessage(int messageId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(messageId)).getText().toString() : null;
    }
}
