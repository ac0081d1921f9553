package com.app.speedup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.speedup.data.Global;
import com.app.speedup.ui.FreeActivity;
import com.app.speedup.ui.HomepageActivity;
import com.app.speedup.ui.SplashActivity;
import com.app.speedup.utils.TSUtil;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Runs the app against the API replacement on 127.0.0.1: the JVM proxy setting sends the app's
 * unchanged server list there, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * The first value seen for each static field; it is static, so it stays for every test in this
     * JVM.
     */
    private static final Map<Field, Object> NEW_PROCESS = new HashMap<>();
    protected ApiServer server;
    protected ActivityController<HomepageActivity> homeController;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(catalogue()).start(0);
        // The proxy is set before the reset and before any app code runs in the test.
        useProxyPort(server.port());
        restartProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's data; a test may override it to change the catalogue. */
    protected com.google.gson.JsonObject catalogue() throws Exception {
        return ApiServer.loadCatalogue();
    }

    protected static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Static state lives as long as the process; between tests (and for a "restart") it is put
     * back to how a new process starts. Preferences and files stay.
     */
    protected static void restartProcess() throws Exception {
        // Only these classes are reset; static state in any other class carries over from one test
        // into the next unless the class is added here.
        for (Class<?> type : new Class<?>[]{Global.class, TSUtil.class, FreeActivity.class, Picasso.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static finals are skipped because Field.set throws IllegalAccessException on
                // them.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // The first call comes before any app code has run: its values are a new process's.
                    if (!NEW_PROCESS.containsKey(field)) NEW_PROCESS.put(field, field.get(null));
                    // Objects are put back by reference, so a collection held in a static field
                    // keeps any changes made to it.
                    field.set(null, NEW_PROCESS.get(field));
                }
            }
        }
    }

    /** Lets the main looper run until the condition holds; callbacks come from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Waits at most 15 seconds before the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper clock by 10 ms so posted and delayed work runs; the sleep gives
            // OkHttp's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place while waiting; get then takes it off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its class explicitly; an implicit intent has no component.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app from SplashActivity and follows it to the home screen's first user info. */
    protected HomepageActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = nextStarted(splash);
        // The splash must lead straight to the home screen, not to any other screen first.
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        // The controller is kept so that returnHome can take this same activity through its
        // lifecycle again.
        homeController = Robolectric.buildActivity(HomepageActivity.class, home).setup();
        HomepageActivity activity = homeController.get();
        waitFor(() -> text(activity, R.id.userName).length() > 0);
        return activity;
    }

    /** Presses a button of the dialog shown last and lets its handler run. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the home screen from another screen. */
    protected HomepageActivity returnHome() {
        // The order the system uses when the user returns: onRestart, onStart, then onResume.
        // startApp must have run first.
        HomepageActivity home = homeController.pause().stop().restart().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens the screen that the click on the view starts. */
    public static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        // The click must have started an activity, or there is no intent to launch.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when no click listener is set, so clicking a view with no
        // handler fails the test.
        assertTrue(view.performClick());
    }
}
