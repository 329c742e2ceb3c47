package com.norridor.beautycode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MainTabBarController;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import beautyserver.BeautyServer;

/**
 * The app's start in its host: `mvn -q test-compile exec:java` runs the stand-in server and launches the
 * manifest's launcher activity under Robolectric, then follows the screens it opens, printing what each shows
 * and saving a screenshot of it in target/screens; then it starts the app a second time, as a later start. With
 * `-Dexec.args="PHONE PASSWORD"` it also signs in on the login screen and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServerTestBase.DeviceTabHost.class)
public class LaunchApp {

    /**
     * Number of the latest screenshot; a dialog's shot reuses its screen's number.
     */
    private int shot;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: hand it the arguments through a property
        System.setProperty("launch.args", String.join(" ", args));
        Result result = new JUnitCore().run(LaunchApp.class);
        // JUnitCore.run attaches no text listener, so failures are printed here. The exit code is
        // 0 only when the test passed.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // With no arguments the property is empty and split returns one empty string, so
        // args.length is 1 and no sign-in happens.
        String[] args = System.getProperty("launch.args", "").trim().split("\\s+");
        BeautyServer server = BeautyServer.start(0);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        try {
            launch(server, args);
        } finally {
            server.stop();
        }
    }

    private void launch(BeautyServer server, String[] args) throws Exception {
        pointAppAt(server);
        System.out.println("-- first start");
        follow(start(), args);
        System.out.println("-- a later start");
        // The second start is given no credentials.
        follow(start(), new String[0]);
    }

    private Activity start() throws Exception {
        // Builds the activity named by the package's launch intent and passes that intent in.
        // setup() takes it through create, start and resume before it is shown.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(activity);
        return activity;
    }

    /** Agrees to the privacy dialog if it shows, then opens each screen the app starts, signing in with args. */
    private void follow(Activity activity, String[] args) throws Exception {
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains the agree view counts, so any other latest dialog is
        // left alone.
        if (privacy != null && privacy.isShowing() && privacy.getWindow().findViewById(R.id.tvPrivacy_agree) != null) {
            System.out.println("-> 同意 (agree)");
            privacy.getWindow().findViewById(R.id.tvPrivacy_agree).performClick();
            idle();
        }
        // At most 8 passes, ending early once the main screen is reached.
        for (int i = 0; i < 8 && !(activity instanceof MainActivity); i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // the splash countdown runs on the main looper's clock
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                continue;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            show(activity);
            if (activity instanceof LoginActivity && args.length >= 2) {
                System.out.println("-> sign in as " + args[0]);
                ((EditText) activity.findViewById(R.id.etLogin_name)).setText(args[0]);
                ((EditText) activity.findViewById(R.id.etLogin_pwd)).setText(args[1]);
                // Ticks the agreement box before submitting.
                activity.findViewById(R.id.ivLogin_agree).performClick();
                activity.findViewById(R.id.tvLogin_submit).performClick();
                // The next pass picks up whatever activity the sign-in started.
                waitForReplies();
            } else if (activity instanceof LoginActivity) {
                // Without credentials the walk stops on the login screen.
                break;
            }
        }
        if (activity instanceof MainActivity) {
            // the main screen's other tabs, in turn (Robolectric's TabHost draws no tab bar)
            TabHost tabs = activity.findViewById(R.id.tabhost);
            // Starts at 1 because tab 0 was already shown when the main screen was built; there is
            // one tab per fragment of MainTabBarController.
            for (int i = 1; i < MainTabBarController.getFragments().length; i++) {
                tabs.setCurrentTab(i);
                waitForReplies();
                System.out.println("-> tab " + tabs.getCurrentTabTag());
                show(activity);
            }
            tabs.setCurrentTab(0);
            idle();
        }
    }

    /** Points the app's server setting at a running stand-in server. */
    static void pointAppAt(BeautyServer server) {
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        BaseHuiApp.APP_SERVER_URL = base;
        BaseHuiApp.APP_SERVER_SUO_URL = base;
        BaseHuiApp.APP_SERVER_WEB_URL = base;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replies come back from a worker thread: idle the main looper for a short while. */
    static void waitForReplies() throws InterruptedException {
        // Twenty passes of 100 ms, about two seconds in all. Between idles, replies from the
        // worker thread can post to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private void show(Activity activity) throws Exception {
        idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println(texts.toString().trim());
        // Numbers are zero-padded to two digits, for example 03-LoginActivity.png.
        save(decor, String.format("%02d-%s.png", ++shot, name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog owned by this activity is captured, so a dialog left over from an
        // earlier screen is not printed again.
        if (dialog != null && dialog.isShowing() && ownerOf(dialog) == activity) {
            texts = new StringBuilder("  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println(texts);
            save(dialog.getWindow().getDecorView(), String.format("%02d-%s-dialog.png", shot, name));
        }
    }

    private static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may wrap the activity in one or more ContextWrapper layers. This
        // unwraps them until it reaches an activity or a non-wrapper, and returns null for the
        // latter.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void save(View view, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips views that are not visible, along with everything beneath them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence; an empty field prints its hint in parentheses instead.
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n  (").append(hint).append(")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
