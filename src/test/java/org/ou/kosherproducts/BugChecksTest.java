/*
 * Drives the bug-checks section under Robolectric. Drawer section 9 shows a category grid from the
 * content service. A search narrows the grid, and the recorded category intent is then replayed
 * into BugChecksActivity and on into BugChecksDetailsActivity. Other tests call
 * BugChecksCategoriesAdapter directly, check BugChecksManager's cache against a reachable and then
 * an unreachable service, and check the details screen with empty fields. Several tests point the
 * kosherproducts.serviceBaseUrl property at a port where requests fail, so the content service is
 * restarted after each test.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.completed;
import static org.ou.kosherproducts.TestSupport.imageOf;
import static org.ou.kosherproducts.TestSupport.row;
import static org.ou.kosherproducts.TestSupport.search;
import static org.ou.kosherproducts.TestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.BugChecksManager;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.ui.bug_checks.BugChecksActivity;
import org.ou.kosherproducts.ui.bug_checks.BugChecksCategoriesAdapter;
import org.ou.kosherproducts.ui.bug_checks.BugChecksDetailsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11 (bug checks) and the rules it rests on: the categories adapter's rows and images,
 * BugChecksManager's cache, the details' missing-data branches, the failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class BugChecksTest {

    /**
     * Runs after every test, so a test that moved the service base URL away cannot make the next
     * test's loads fail.
     */
    @After
    public void restoreService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void gridSearchCategoryAndDetailsWithImage() throws Exception {
        // Section 9 is Bug Checks in the drawer order that MainActivityTest checks.
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(9);
        View frame = activity.findViewById(R.id.content_frame);
        // Waits until all four categories have loaded, in this order.
        TestSupport.idleUntil(() -> shown(frame).equals("Dried Fruit\nFresh Berries\nFresh Vegetables\nFrozen Vegetables\n"));
        // Fresh Berries gets the berries drawable, so the adapter picks an image from the category
        // name.
        assertEquals(R.drawable.categoryberries, imageOf(frame, "Fresh Berries"));

        row(frame, "Fresh Berries").performClick();
        // The click only records the started intent. It is replayed into BugChecksActivity after
        // the search, so the search runs on the same grid first.
        Intent category = shadowOf(activity).getNextStartedActivity();

        // The unaccented query still finds the accented name, and the grid shrinks to that one
        // item.
        search(activity, "jalapeno");
        TestSupport.idleUntil(() -> shown(frame).equals("Jalapeño Peppers\n"));

        Activity list = Robolectric.buildActivity(BugChecksActivity.class, category).setup().get();
        View container = list.findViewById(R.id.detail_container);
        TestSupport.idleUntil(() -> shown(container).equals("Raspberries\nStrawberries\n"));
        // The category name carried by the intent becomes the list screen's title.
        assertEquals("Fresh Berries", list.getTitle().toString());

        row(container, "Strawberries").performClick();
        Activity details = Robolectric.buildActivity(BugChecksDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Strawberries", details.getTitle().toString());
        // Three lines: the bugs, where they are found, and how to check.
        assertEquals("Thrips, aphids\nNear the crown and in the seeds\nCut off the top, soak in soapy water and rinse.\n",
                shown(details.findViewById(R.id.detail_container)));
        // The image comes from the stand-in through Picasso, which batches its deliveries 200 ms
        // apart on the looper clock: the clock moves on while waiting.
        ImageView image = details.findViewById(R.id.foodImage);
        // Each round advances the looper clock by 50 ms, so about four rounds cover one 200 ms
        // Picasso batch.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** After the process was killed, the grid Android restores loads again. */
    @Test
    public void restoredGridLoadsAgain() throws Exception {
        // The same expected text is used before and after the restore, so the recreated grid must
        // load the same four categories.
        String grid = "Dried Fruit\nFresh Berries\nFresh Vegetables\nFrozen Vegetables\n";
        ActivityController<MainActivity> running = TestSupport.launch();
        running.get().showSection(9);
        TestSupport.idleUntil(() -> shown(running.get().findViewById(R.id.content_frame)).equals(grid));
        // restored recreates the activity as after process death. The grid must be fetched again,
        // not left empty.
        MainActivity activity = TestSupport.restored(running);
        TestSupport.idleUntil(() -> shown(activity.findViewById(R.id.content_frame)).equals(grid));
    }

    @Test
    public void detailsWithMissingDataAndNoImage() throws Exception {
        // Registers Picasso's content provider, which Picasso needs before the details activity
        // can ask it for an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Bugs, location and checking are empty strings and the image is null. The activity reads
        // the object from the bugChecksObjectId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugChecksDetailsActivity.class)
                .putExtra("bugChecksObjectId", new BugChecks("Jalapeño Peppers", "Fresh Vegetables", "", "", "", null));
        Activity details = Robolectric.buildActivity(BugChecksDetailsActivity.class, intent).setup().get();
        // Empty bugs and location each show Data Missing, and an empty check shows No comments.
        assertEquals("Data Missing\nData Missing\nNo comments\n", shown(details.findViewById(R.id.detail_container)));
        // With a null image, no drawable is set on the view.
        assertNull(((ImageView) details.findViewById(R.id.foodImage)).getDrawable());
    }

    @Test
    public void adapterRowsAndCategoryImages() {
        // With a null list and the empty flag off, the adapter still reports one row, the progress
        // row.
        BugChecksCategoriesAdapter adapter = new BugChecksCategoriesAdapter(null, false, "Bug Checks");
        assertEquals(1, adapter.getItemCount());
        assertEquals(BugChecksCategoriesAdapter.VIEW_PROG, adapter.getItemViewType(0));
        adapter.setEmptyView(true);
        // Once the empty flag is set, that single row becomes view type 100, the empty row.
        assertEquals(100, adapter.getItemViewType(0));

        // Two category names replace the single placeholder row with two category rows.
        adapter.setCategories(Arrays.asList("CANNED VEGETABLES", "Herbs"));
        assertEquals(2, adapter.getItemCount());
        assertEquals(BugChecksCategoriesAdapter.VIEW_CATEGORIES, adapter.getItemViewType(1));
        // In products mode the count follows the bug-checks list: three here.
        adapter.setViewType(BugChecksCategoriesAdapter.VIEW_PRODUCTS);
        adapter.setBugChecks(Arrays.asList(item("Figs"), item("Dates"), item("Kale")));
        assertEquals(3, adapter.getItemCount());
        assertEquals(BugChecksCategoriesAdapter.VIEW_PRODUCTS, adapter.getItemViewType(2));
        adapter.setViewType(BugChecksCategoriesAdapter.VIEW_NOT_FOUND);
        // An empty list in not-found mode still gives one row, the not-found row.
        adapter.setBugChecks(Collections.emptyList());
        assertEquals(1, adapter.getItemCount());
        assertEquals(BugChecksCategoriesAdapter.VIEW_NOT_FOUND, adapter.getItemViewType(0));

        adapter.setViewType(BugChecksCategoriesAdapter.VIEW_CATEGORIES);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Creates and binds the two category rows by hand and adds them to a plain FrameLayout, so
        // the image lookups below can search its children.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, BugChecksCategoriesAdapter.VIEW_CATEGORIES);
            adapter.onBindViewHolder(holder, i);
            parent.addView(holder.itemView);
        }
        // A name in capitals still gets the canned-food image.
        assertEquals(R.drawable.categorycannedfood, imageOf(parent, "CANNED VEGETABLES"));
        // Herbs has no matching image, so its image view stays empty.
        assertNull(((ImageView) row(parent, "Herbs").findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void managerNeedsCategoriesThenGroupsAndKeepsItems() throws Exception {
        TestSupport.startContentService();
        BugChecksManager manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getBugChecksManager();
        // Asking for all bug checks before the categories have been loaded fails. The manager
        // needs the categories first.
        assertTrue(completed(manager.getAllBugChecks(false)).isFaulted());

        // Loading the category names also fills the item cache, so six bug checks are available
        // right after.
        assertEquals("[Dried Fruit, Fresh Berries, Fresh Vegetables, Frozen Vegetables]",
                await(manager.getCategoryNames(false)).toString());
        assertEquals(6, await(manager.getAllBugChecks(false)).size());
        // getBugChecksByCategory returns a plain list filtered from the cached items, in their
        // stored order.
        assertEquals("[Jalapeño Peppers, Romaine Lettuce]", names(manager.getBugChecksByCategory("Fresh Vegetables")));

        // From here on, the service can't be reached.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        // Without forcing, both calls are answered from the cache despite the unreachable service.
        assertEquals(4, await(manager.getCategoryNames(false)).size());
        assertEquals(6, await(manager.getAllBugChecks(false)).size());
        // A forced reload goes to the service and so fails.
        assertTrue(completed(manager.getAllBugChecks(true)).isFaulted());
    }

    @Test
    public void failedLoadShowsTheEmptyRow() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // The URL changes after launch but before the section opens, so the bug-checks load is the
        // one that fails.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(9);
        View frame = activity.findViewById(R.id.content_frame);
        // A failed load leaves one empty row that names the section.
        TestSupport.idleUntil(() -> shown(frame).equals("Can't load Bug Checks\n"));
    }

    /**
     * Builds an item whose fields matter only as a count in the adapter test.
     */
    private static BugChecks item(String name) {
        return new BugChecks(name, "Test", "Aphids", "Leaves", "Soak", null);
    }

    /**
     * Display names in list order, printed as one bracketed string for a single comparison.
     */
    private static String names(List<BugChecks> items) {
        return items.stream().map(BugChecks::getDisplayName).collect(Collectors.toList()).toString();
    }
}
