package com.bridavan.Blouse.designlatest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric with the backend stub up, and helps follow the app from screen to
 * screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startBackend() {
        backend.BackendStub.start();
        // AppState.page is static and outlives a test, so each test starts it at 0.
        AppState.page = 0;
    }

    /** Runs the main looper, where Volley, Glide and the upload client deliver, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Capped at 20 seconds; past that it fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The sleep lets background threads post their answers before the next idle.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for this many milliseconds, so late answers arrive too. */
    protected static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition only holds once the time is up, so the looper keeps running until then.
        // Over 20000 ms this throws from the cap in waitUntil.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle then runs
        // what those posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen the given one started last, with the intent it was started with. */
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue; nextStarted only peeks. With
        // nothing started this throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // The short class name is relative to the package, e.g.
        // ".activity.BloCategoriesListActivity".
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    /** Every view of the given type below root, in drawing order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Root first, then each child's subtree in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The URLs of the requests put on the queue from now on. */
    protected static List<String> asked(RequestQueue queue) {
        // This list can be read with contains while requests are still being added.
        final List<String> urls = new CopyOnWriteArrayList<>();
        // Only requests queued after this call are recorded. The listener stays on the queue.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        });
        return urls;
    }

    /** Volley's dispatcher threads still running. */
    protected static int requestThreads() {
        int running = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's cache and network dispatchers are Thread subclasses in this package, so
            // their class names identify them.
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) running++;
        }
        return running;
    }

    /** Stops the backend stub and answers every http request with this body in its place; stop
     * the server returned and start the stub again when done. */
    protected static HttpServer serve(String body) throws IOException {
        backend.BackendStub.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
