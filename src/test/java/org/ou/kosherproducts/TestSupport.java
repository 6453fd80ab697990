package org.ou.kosherproducts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.squareup.picasso.PicassoProvider;

import contentservice.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the content service stand-in (stubs/) once, points the app at it, launches MainActivity
 * as the host would, and waits on the main looper for network results; and the small helpers
 * the tests share to read and use the screen.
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
     * A content service of the test's own, on the data files the test writes; around each test the
     * app points at the sample service, and this one is stopped after it.
     */
    public static class OwnService extends ExternalResource {
        private final TemporaryFolder folder = new TemporaryFolder();
        private ContentServer server;

        /**
         * Writes the data file, read at each request (starting the service at the first), and gives
         * the service's base URL.
         */
        public String serve(String file, CharSequence records) throws IOException {
            if (server == null) {
                folder.create();
                server = ContentServer.start(folder.getRoot().toPath());
            }
            Files.writeString(folder.getRoot().toPath().resolve(file), records);
            return server.baseUrl();
        }

        @Override
        protected void before() throws IOException {
            startContentService();
        }

        @Override
        protected void after() {
            if (server != null) {
                server.stop();
                folder.delete();
            }
            try {
                startContentService();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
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
     * A new activity from the state the running one saves, as Android builds it in a new process.
     */
    public static <T extends Activity> T restored(ActivityController<T> running) {
        Bundle state = new Bundle();
        running.pause().saveInstanceState(state).stop();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) running.get().getClass();
        return Robolectric.buildActivity(type, running.getIntent()).setup(state).get();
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

    /**
     * Idles the main looper until the task completes (fails after 10 s) and returns it.
     */
    public static <T> Task<T> completed(Task<T> task) throws InterruptedException {
        idleUntil(task::isCompleted);
        return task;
    }

    /**
     * The task's result once it completes; fails if the task faulted.
     */
    public static <T> T await(Task<T> task) throws InterruptedException {
        if (completed(task).getError() != null) {
            throw new AssertionError(task.getError());
        }
        return task.getResult();
    }

    /**
     * Lays the view out tall enough for every row, then gives its shown text.
     */
    public static String shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return screenText(view);
    }

    /**
     * Every shown text of the activity's window, one per line.
     */
    public static String screen(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /**
     * The first text view under the view (itself included) that shows exactly the text, or null;
     * views that are not visible, and what they hold, are passed over.
     */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The list row (the child of the list, or of the given root) that shows the text.
     */
    public static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView) && view.getParent() != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The drawable resource the image of the row showing the text was made from.
     */
    public static int imageOf(View root, String text) {
        return shadowOf(((ImageView) row(root, text).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the view showing the text (or its nearest clickable parent) in the activity's content.
     */
    public static void click(Activity activity, String text) {
        clickIn(activity, android.R.id.content, text);
    }

    /**
     * Clicks the view showing the text (or its nearest clickable parent) under the given view, then
     * idles the main looper.
     */
    public static void clickIn(Activity activity, int under, String text) {
        View view = find(activity.findViewById(under), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + screen(activity));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the toolbar's search view, as the user does.
     */
    public static void search(Activity activity, String query) {
        // The toolbar's menu is built on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /**
     * The fragment MainActivity shows in its content frame.
     */
    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The activity's list.
     */
    public static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Waits until the condition holds, letting the list's item animations run and laying the list
     * (if shown) out again: a load-more started from onScrolled inside a layout pass leaves
     * RecyclerView with pending adapter updates and no layout requested, until something lays it
     * out (a touch).
     */
    public static void until(Activity activity, BooleanSupplier condition) throws InterruptedException {
        idleUntil(() -> {
            View list = activity.findViewById(R.id.recyclerView);
            if (list != null) {
                list.requestLayout();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /**
     * The list's rows once laid out and animated: their texts, "(progress)" for the progress row.
     */
    public static String rows(RecyclerView list) {
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(row.findViewById(R.id.progressBar) != null ? "(progress)\n" : screenText(row));
        }
        return rows.toString();
    }

    /**
     * Waits until the activity's list has the rows the test looks for, and gives them: each row the
     * adapter gives, made and bound by the adapter itself, as its texts joined by |.
     */
    public static List<String> awaitRows(Activity activity, Predicate<List<String>> done) throws InterruptedException {
        idleUntil(() -> done.test(boundRows(recycler(activity))));
        return boundRows(recycler(activity));
    }

    private static List<String> boundRows(RecyclerView recycler) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(screenText(holder.itemView).trim().replace('\n', '|'));
        }
        return rows;
    }
}
