package com.intuit.sdp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.intuit.sdp.activity.SplashScreen;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/**
 * Base of the app's tests, started as a phone starts the app: the stub content server is up,
 * INTERNET is granted as at install, Picasso's provider is created and the ad ids are empty until
 * the server sends them.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startApp() {
        // Started before each test; AppTestRunner keeps a single copy of the server across
        // sandboxes.
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Android creates the manifest's providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These static fields can still hold an earlier test's ids, so they are reset as at a
        // fresh install.
        Constant.bannerIds = Constant.fullScreenIds = Constant.nativeAds = Constant.videoAds = "";
    }

    /** Runs the main looper while the app's threads work, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 20_000_000_000 ns is 20 s. nanoTime is used because it does not jump when the wall clock
        // changes.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor advances the paused main looper's clock by 50 ms and runs whatever falls
            // due. The sleep gives the app's background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // AssertionError makes a timeout count as a test failure.
        throw new AssertionError("timed out");
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next one, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action while the content server is down: the app's calls fail with a network error. */
    protected static void withServerDown(Runnable action) {
        // The test's requests fail with a network error until the finally block restarts the
        // server.
        ContentServer.stop();
        try {
            action.run();
        } finally {
            ContentServer.start();
        }
    }

    /** Runs the action against a content server that does not serve this app's package. */
    protected static void withUnregisteredApp(Runnable action) {
        ContentServer.stop();
        // The data directory is set between stop and start so the restarted server serves from it.
        // Clearing it before the restart brings back the default data.
        System.setProperty("stub.data", "src/test/data/unregistered");
        ContentServer.start();
        try {
            action.run();
        } finally {
            ContentServer.stop();
            System.clearProperty("stub.data");
            ContentServer.start();
        }
    }

    /** The launcher's start with the server up: fills the table and returns MainActivity's intent. */
    protected Intent start() {
        // Built without an intent, just as AppStart's launcher is.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);
        return nextStarted();
    }
}
