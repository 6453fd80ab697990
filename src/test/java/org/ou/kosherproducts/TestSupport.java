package org.ou.kosherproducts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import contentservice.ContentServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the content service stand-in (stubs/) once, points the app at it, launches MainActivity
 * as the host would, and waits on the main looper for network results.
 */
public final class TestSupport {
    private static ContentServer server;

    private TestSupport() {
    }

    public static synchronized String startContentService() throws IOException {
        if (server == null) {
            server = ContentServer.start(Paths.get(System.getProperty("stubs.data", "stubs/data")));
        }
        System.setProperty("kosherproducts.serviceBaseUrl", server.baseUrl());
        return server.baseUrl();
    }

    /**
     * Launches the app against the stand-in. Picasso's provider is created here, as a device does
     * from the manifest.
     */
    public static ActivityController<MainActivity> launch() throws IOException {
        startContentService();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen: " + screenText(null));
            }
            Thread.sleep(20);
        }
    }

    /**
     * Every shown text under the view, one per line.
     */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
