/*
 * Checks MainActivity's navigation drawer, its reload of the newly certified and alerts lists
 * after time in the background, and the analytics events logged by product search. The drawer test
 * clicks every section from last to first and matches each fragment's tag to its index and the
 * title to its label. The reload test moves the saved pause time back through
 * KosherApplication.saveCurrentTime between pause and resume, while an OwnService serves new data.
 * The analytics test reads the events collected in FirebaseAnalytics's loggedEvents list.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.ou.kosherproducts.TestSupport.current;
import static org.ou.kosherproducts.TestSupport.recycler;

import android.os.Bundle;
import android.util.Pair;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.AlertsManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1, the start: the drawer's sections and the refresh after 20 minutes in the background;
 * and job 16, analytics, through the product search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * In drawer order. A section's index is its showSection number and its fragment's tag.
     */
    private static final String[] SECTIONS = {"Product Search", "Newly Certified", "Kosher Alerts", "Restaurants", "FAQs",
            "Passover FAQs", "Aged Cheese", "Brachot", "Cereals", "Bug Checks", "Halacha Yomit", "Pas Yisroel",
            "Summer Drinks", "About"};
    /**
     * The one product served as the newly certified list after the reload.
     */
    private static final String PRODUCT = "{\"_id\": \"t-1\", \"brandName\": \"Test Brand\", \"productName\": \"Test Bread\","
            + " \"symbol\": \"OU\", \"certifiedSince\": \"4/01/2024\", \"dpm\": \"Pareve\", \"passoverStatus\": \"N\", \"isDairyEquipment\": false}";
    /**
     * Alert template: the three %d fill the post id, the day of the month and the brand number, in
     * that order.
     */
    private static final String ALERT = "{\"_source\": {\"post_id\": %d, \"post_date\": \"2024-04-0%d 09:00:00\","
            + " \"post_meta\": {\"alert_brand\": [\"Brand %d\"], \"alert_issue\": [\"Issue\"]}}}";

    /**
     * Each test's own service, used only once the base URL property is set to what serve returns.
     */
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    @Test
    public void drawerListsEverySectionAndChoosingOneShowsItsScreen() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        ListView sections = activity.findViewById(R.id.sections);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < sections.getCount(); i++) {
            labels.add(sections.getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList(SECTIONS), labels);

        // Going from last to first means the final click on section 0 comes from another section,
        // so each click changes the screen.
        for (int i = SECTIONS.length - 1; i >= 0; i--) {
            sections.performItemClick(null, i, i);
            String tag = String.valueOf(i);
            // Fragments are tagged with their section index.
            TestSupport.idleUntil(() -> current(activity) != null && tag.equals(current(activity).getTag()));
            assertEquals(SECTIONS[i], activity.getTitle().toString());
        }
    }

    /**
     * The newly certified list (tag "1") and the alerts list (tag "2") are fetched again when the
     * app comes back after more than 20 minutes; the test's own service answers the second time.
     */
    @Test
    public void backAfterTwentyMinutesReloadsNewlyCertifiedAndAlerts() throws Exception {
        // The first load still uses the sample service, because the base URL is only switched
        // after it.
        own.serve("products.json", "[" + PRODUCT + "]");
        String url = own.serve("alerts.json", "[" + String.format(ALERT, 1, 1, 1) + "]");
        ActivityController<MainActivity> controller = TestSupport.launch();
        MainActivity activity = controller.get();
        AlertsManager newlyCertified = KosherApplication.getInstance(activity).getNewlyCertifiedManager();
        // Waits until the start screen's list shows 30 rows from the sample service.
        TestSupport.idleUntil(() -> rowCount(activity) == 30);
        System.setProperty("kosherproducts.serviceBaseUrl", url);

        // 19 minutes, or no time saved yet, keep the list.
        backAfter(controller, 19);
        // -1 saves 0, which counts as no time saved.
        backAfter(controller, -1);
        // Still the 20 items from the first load, so nothing was fetched again.
        assertEquals(20, newlyCertified.getItems().size());

        // 21 minutes is past the limit, so the list is reloaded from the own service: a date row
        // and one product row.
        backAfter(controller, 21);
        TestSupport.idleUntil(() -> rowCount(activity) == 2);
        assertEquals("April 1, 2024\nTest Brand\nTest Bread (OU)\n", TestSupport.screenText(recycler(activity)));

        // Alerts, tag 2, are loaded from the own service as well.
        activity.showSection(2);
        TestSupport.idleUntil(() -> TestSupport.screenText(recycler(activity)).equals("April 1, 2024\nBrand 1\n"));
        // A second alert is added so the next reload can be told apart from the first.
        own.serve("alerts.json", "[" + String.format(ALERT, 2, 2, 2) + "," + String.format(ALERT, 1, 1, 1) + "]");
        backAfter(controller, 21);
        // Two rows, the newer alert first.
        TestSupport.idleUntil(() -> rowCount(activity) == 2);
        assertEquals("April 2, 2024\nBrand 2\nApril 1, 2024\nBrand 1\n", TestSupport.screenText(recycler(activity)));
    }

    /**
     * The screen view of product search, the typed term and the search button, each with its bundle.
     */
    @Test
    public void screenViewsAndClicksReachAnalyticsWithTheirBundles() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).loggedEvents;
        // Waits for the start screen's load so its events are cleared before the ones counted.
        TestSupport.idleUntil(() -> rowCount(activity) == 30);
        events.clear();
        activity.showSection(0);
        TestSupport.idleUntil(() -> activity.findViewById(R.id.search_view) != null);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("crackers", true);
        TestSupport.idleUntil(() -> events.size() >= 3);

        List<String> logged = new ArrayList<>();
        for (Pair<String, Bundle> event : events) {
            StringBuilder text = new StringBuilder(event.first);
            // Keys are sorted so each bundle prints in a fixed order.
            for (String key : new TreeSet<>(event.second.keySet())) {
                text.append(' ').append(key).append('=').append(event.second.get(key));
            }
            logged.add(text.toString());
        }
        assertEquals(Arrays.asList("screen_view screen_name=org.ou.kosherproducts.products.ProductSearchPage",
                "select_content content_type=searchTerm item_category=search item_name=crackers",
                "select_content content_type=buttonClick item_category=ui_action item_name=search-search"), logged);
    }

    /**
     * Pauses, sets the time saved at the pause to so many minutes ago (-1: none saved) and resumes.
     */
    private static void backAfter(ActivityController<MainActivity> controller, int minutes) {
        controller.pause();
        KosherApplication.getInstance(controller.get())
                .saveCurrentTime(minutes < 0 ? 0 : System.currentTimeMillis() - minutes * 60 * 1000L);
        controller.resume();
    }

    private static int rowCount(MainActivity activity) {
        RecyclerView recycler = recycler(activity);
        // -1 while there is no list or adapter yet, so the waits keep going.
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }
}
