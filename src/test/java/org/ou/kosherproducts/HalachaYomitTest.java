/*
 * Tests the Halacha Yomit section, drawer section 10, against a per-test service from the
 * OwnService rule. Opening an item puts a details fragment over the list and back returns to it.
 * Search text and the category filter dialog combine, and the empty row shows when loading fails.
 * One test serves 45 generated halachot in three categories to check HalachaYomitManager's pages
 * of 20 and its per-query cache. The adapter test builds a bare RecyclerView to follow the
 * progress, no-results and empty rows.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.clickIn;
import static org.ou.kosherproducts.TestSupport.current;
import static org.ou.kosherproducts.TestSupport.rows;
import static org.ou.kosherproducts.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.HalachaYomitManager;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.halacha_yomit.HalachaYomitAdapter;
import org.ou.kosherproducts.ui.halacha_yomit.HalachaYomitDetailsFragment;
import org.ou.kosherproducts.ui.halacha_yomit.HalachaYomitFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12 (halacha yomit: list, search, category filter, paging, details), HalachaYomitManager's
 * category offset and paging, and the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class HalachaYomitTest {
    /**
     * Gives each test its own server. serve registers a file body and returns the base URL to
     * point the app at.
     */
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    @Test
    public void listOpensDetailsOverTheListAndBackReturns() throws Exception {
        MainActivity activity = halachaYomit();
        // Tapping a title in the content frame opens its details.
        clickIn(activity, R.id.content_frame, "Checking Eggs");
        assertTrue(current(activity) instanceof HalachaYomitDetailsFragment);
        // The screen title, then the details' own title and text.
        assertEquals("Checking Eggs\nChecking Eggs\nEach egg is checked for blood spots.\n", list(activity));
        activity.onBackPressed();
        // Back shows the list fragment again, with the items it had.
        until(activity, () -> current(activity) instanceof HalachaYomitFragment && list(activity).contains("Checking Eggs\nWaiting After Meat"));
    }

    /**
     * The dialog lists "All Categories" before the categories, so choice i asks for category
     * i - 1; the search text is kept across a category change and the dialog shows the choice.
     */
    @Test
    public void searchAndCategoryFilterCombine() throws Exception {
        MainActivity activity = halachaYomit();
        SearchView search = activity.findViewById(R.id.search_view);
        // With submit false, changing the query text alone filters the list.
        search.setQuery("shabbos", false);
        until(activity, () -> list(activity).endsWith("Lighting Shabbos Candles\nCooking on Shabbos\n"));

        ListView choices = openFilter(activity);
        assertEquals("All Categories\nShabbos\nBrachos\nKashrus\n", TestSupport.screenText(choices));
        // Position 2 is Brachos, which asks for category 1. Combined with shabbos, nothing
        // matches.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        until(activity, () -> list(activity).endsWith("No results found\n"));
        // Clearing the search keeps the Brachos filter, so the list ends with a Brachos item.
        search.setQuery("", false);
        until(activity, () -> list(activity).endsWith("Halacha Yomit\nBracha on Fruit Salad\n"));
        // Reopening the dialog shows the earlier choice still checked.
        assertEquals(2, openFilter(activity).getCheckedItemPosition());
    }

    /**
     * Pages of 20 up to the total, kept per search and category (category i is the (i-1)th
     * loaded category); once complete no request is made.
     */
    @Test
    public void managerPagesPerQueryUpToTheTotal() throws Exception {
        // Points the app at the test's own server holding the generated data.
        System.setProperty("kosherproducts.serviceBaseUrl", serveHalachot());

        HalachaYomitManager hm = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getHalachaYomitManager();
        // A forced first load for the empty search and category 0, all categories, returns one
        // page of 20.
        assertEquals(20, await(hm.getHalachotYomiot(true, "", 0)).size());
        // Each loadMore adds a page: 40 here, then 45 when only 5 remain.
        assertEquals(40, await(hm.loadMoreHalachotYomiot("", 0)).size());
        // Index 44 is the 45th and last halacha.
        assertEquals("Halacha 45", await(hm.loadMoreHalachotYomiot("", 0)).get(44).question);
        // Categories must be loaded before a category index can be resolved.
        await(hm.getCategories());
        // Category 2 is even, the second loaded category. 22 of the 45 are even, so the first page
        // is a full 20.
        assertEquals(20, await(hm.getHalachotYomiot(false, "", 2)).size());
        List<Question> even = await(hm.loadMoreHalachotYomiot("", 2));
        // After one more page, all 22 even halachot are held, from 02 through 44.
        assertEquals("22 Halacha 02 Halacha 44", even.size() + " " + even.get(0).question + " " + even.get(21).question);

        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        // With the service unreachable, loadMore on a complete list still returns its 22 items, so
        // no request was needed.
        assertEquals(22, await(hm.loadMoreHalachotYomiot("", 2)).size());
        // Category 0 is also complete at 45 and comes from the cache, and getItems then holds that
        // list.
        assertEquals(45, await(hm.getHalachotYomiot(false, "", 0)).size());
        assertEquals(45, hm.getItems().size());
    }

    /** As RestaurantsTest's adapter rows: the progress row takes the place of the one empty row. */
    @Test
    public void adapterRowsForProgressNoResultsAndEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The click listener does nothing, because only the rows are checked.
        HalachaYomitAdapter adapter = new HalachaYomitAdapter((view, item) -> { }, list, false, "Halacha Yomit");
        list.setAdapter(adapter);
        activity.setContentView(list);
        // With no items and the empty flag off, the one row is No results found.
        assertEquals("No results found\n", rows(list));
        adapter.addProgressBar();
        assertEquals("(progress)\n", rows(list));
        adapter.removeProgressBar();
        adapter.setEmptyView(true);
        // With the empty flag on, the one row names the section given to the constructor.
        assertEquals("Can't load Halacha Yomit\n", rows(list));
        adapter.addProgressBar();
        assertEquals("(progress)\n", rows(list));
    }

    @Test
    public void failingRequestShowsTheEmptyView() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // Changed after launch so the section's load is the one that fails.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(10);
        until(activity, () -> list(activity).contains("Can't load Halacha Yomit"));
    }

    // Helpers

    private static MainActivity halachaYomit() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(10);
        // Waits for a known item so callers start from a loaded list.
        until(activity, () -> list(activity).contains("Waiting After Meat"));
        return activity;
    }

    private static ListView openFilter(MainActivity activity) throws Exception {
        HalachaYomitManager hm = KosherApplication.getInstance(activity).getHalachaYomitManager();
        // Waits for the category names so the dialog has its choices.
        TestSupport.idleUntil(() -> hm.getCategoryNames() != null);
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        // Idling lets the dialog opened by the menu click appear.
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** 45 halachot, every second one in category "even", the second of three categories. */
    private String serveHalachot() throws Exception {
        // Builds a JSON array of 45 records. For i = 2 the record gets category even and, through
        // %02d, the title Halacha 02.
        StringBuilder records = new StringBuilder("[");
        for (int i = 1; i <= 45; i++) {
            records.append(i > 1 ? "," : "").append(String.format("{\"category\":\"%s\",\"_source\":{\"post_title\":\"Halacha %02d\",\"post_content\":\"\"}}",
                    i % 2 == 0 ? "even" : "odd", i));
        }
        own.serve("halacha-yomis.json", records + "]");
        // The none category has a slug but no name. The returned base URL is what the manager test
        // points the app at.
        return own.serve("halacha-categories.json", "[{\"slug\":\"odd\",\"name\":\"Odd\"},{\"slug\":\"even\",\"name\":\"Even\"},{\"slug\":\"none\"}]");
    }

    /** The title and what the content frame shows. */
    private static String list(MainActivity activity) {
        return activity.getTitle() + "\n" + TestSupport.screenText(activity.findViewById(R.id.content_frame));
    }
}
