package com.norridor.beautycode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import beautyserver.BeautyServer;

/** Tests that drive the screens against their own instance of the stand-in server on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected BeautyServer server;

    @Before
    public void startServer() {
        server = BeautyServer.start(0);
        LaunchApp.pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view guarded against repeat taps (a tap within a second of the last one is ignored). */
    protected static void tapAfterGuard(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
        idle();
    }

    /** Replies come back from a worker thread: idles the main looper until the state shows, for 5 s at most. */
    protected static boolean waitFor(BooleanSupplier state) throws InterruptedException {
        for (int i = 0; i < 100 && !state.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        return state.getAsBoolean();
    }
}
