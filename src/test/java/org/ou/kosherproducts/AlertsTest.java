package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.ou.kosherproducts.TestSupport.awaitRows;
import static org.ou.kosherproducts.TestSupport.recycler;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.ui.alerts.AlertDetailsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 3 (newly certified) and 4 (kosher alerts) from the drawer: the list, paging by scrolling,
 * pull to refresh, a row's details with their share text; and the error row of both lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private MainActivity activity;
    /**
     * Lets a test serve files of its own, such as the alerts list below.
     */
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    /**
     * The sample's 22 dated products: page 1 holds 20 under their dates, newest first; the last two
     * (February 8) come with page 2.
     */
    @Test
    public void newlyCertifiedGroupedByDateNewestFirstPagesRefreshesAndSharesDetails() throws Exception {
        activity = TestSupport.launch().get();
        // The app opens on newly certified: 20 items under 10 date headers make 30 rows.
        List<String> rows = awaitRows(activity, r -> r.size() == 30);
        assertEquals(Arrays.asList("March 12, 2024", "Golden Field|Whole Wheat Bread (OU)", "Golden Field|Rye Bread (OU)",
                "March 10, 2024", "Golden Field|Challah Rolls (OU)", "Golden Field|Rice Crackers (OU-P)", "March 8, 2024"),
                rows.subList(0, 7));
        // Pretzel Twists has no symbol, so no parentheses follow its name.
        assertEquals(Arrays.asList("February 12, 2024", "Blue Harbor|Pretzel Twists", "Blue Harbor|Trail Mix (OU)"),
                rows.subList(27, 30));

        // Scrolling to the last row asks for page 2.
        recycler(activity).scrollToPosition(29);
        // 30 rows + 1 header + 2 items = 33. Waiting for text in the last row keeps a row that has
        // no text yet from meeting the count.
        rows = awaitRows(activity, r -> r.size() == 33 && !r.get(32).isEmpty());
        assertEquals(Arrays.asList("February 8, 2024", "Blue Harbor|Popcorn (OU)", "Riverstone|Beef Salami (OU)"),
                rows.subList(30, 33));

        // Pull to refresh starts again from page 1.
        pullToRefresh();
        // Back to 30 rows, so the refresh dropped page 2.
        awaitRows(activity, r -> r.size() == 30);
        assertFalse(swipe().isRefreshing());

        // Row 5 is Rice Crackers. The screen shows the brand, but the share text names the
        // company, Golden Field Foods.
        Intent share = openDetails(5, "CERTIFIED MARCH 10, 2024\nGolden Field\nBrooklyn, NY\nBrand Name\nGolden Field\nRice Crackers (OU-P)\n");
        assertEquals("March 10, 2024\n\nLocation\nBrooklyn, NY\n\nCompany\nGolden Field Foods\n\nProduct\nRice Crackers (OU-P)"
                + "\n\nBrand Name\nGolden Field", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * 25 alerts of the test's own, newest first as the service lists them.
     */
    @Test
    public void alertsListPagesRefreshesAndSharesDetails() throws Exception {
        StringBuilder alerts = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            // The day is 26 - i: alert 1 is March 25 and alert 25 is March 1, so the list is
            // newest first.
            alerts.append(i == 1 ? "[" : ",").append(String.format("{\"_source\": {\"post_id\": %d, \"post_date\": \"2024-03-%02d 09:00:00\","
                    + " \"post_meta\": {\"alert_brand\": [\"Brand %d\"], \"alert_company\": [\"Company %d\"], \"alert_products\":"
                    + " [\"Product %d\"], \"alert_issue\": [\"Issue %d\"]}}}", i, 26 - i, i, i, i, i));
        }
        String url = own.serve("alerts.json", alerts.append("]"));
        activity = TestSupport.launch().get();
        // The default list loads from the content service before the URL switches to the test's
        // own file.
        awaitRows(activity, r -> r.size() == 30);
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        activity.showSection(2);
        // The alerts list has no header rows, since each row carries its date: 20 rows hold the
        // first page.
        List<String> rows = awaitRows(activity, r -> r.size() == 20 && !r.get(19).isEmpty());
        assertEquals(Arrays.asList("March 25, 2024|Brand 1", "March 24, 2024|Brand 2"), rows.subList(0, 2));
        assertEquals("March 6, 2024|Brand 20", rows.get(19));

        recycler(activity).scrollToPosition(19);
        // Scrolling to row 19 loads the last 5 alerts: 20 + 5 = 25.
        rows = awaitRows(activity, r -> r.size() == 25 && !r.get(24).isEmpty());
        assertEquals("March 1, 2024|Brand 25", rows.get(24));

        pullToRefresh();
        awaitRows(activity, r -> r.size() == 20);
        assertFalse(swipe().isRefreshing());

        // Row 1 is alert 2, dated March 24.
        Intent share = openDetails(1, "MARCH 24, 2024\nBrand 2\nCompany 2\nProduct\nProduct 2\nIssue 2\n");
        assertEquals("March 24, 2024\n\nBrand\nBrand 2\n\nCompany\nCompany 2\n\nProduct\nProduct 2\n\nIssue\nIssue 2",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A refresh that fails replaces the shown list with the error row, and a later one that succeeds
     * shows the list again; a list that can't load shows only that row.
     */
    @Test
    public void failingRequestShowsTheErrorRow() throws Exception {
        activity = TestSupport.launch().get();
        awaitRows(activity, r -> r.size() == 30);
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        pullToRefresh();
        // The failed refresh replaces all 30 rows with the single error row, and the spinner
        // stops.
        assertEquals(Arrays.asList("Can't load Newly Certified"), awaitRows(activity, r -> r.size() == 1 && !r.get(0).isEmpty()));
        assertFalse(swipe().isRefreshing());
        // Once the service answers again, a refresh shows the list in place of the error row.
        TestSupport.startContentService();
        pullToRefresh();
        assertEquals("March 12, 2024", awaitRows(activity, r -> r.size() > 1).get(0));
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(2);
        // Checking for "Alerts" tells this error row apart from the newly certified one.
        assertEquals(Arrays.asList("Can't load Kosher Alerts"), awaitRows(activity, r -> r.size() == 1 && r.get(0).contains("Alerts")));
    }

    private SwipeRefreshLayout swipe() {
        return activity.findViewById(R.id.swipe_refresh_layout);
    }

    /**
     * What the layout's listener gets when the list, scrolled to its top, is pulled down.
     */
    private void pullToRefresh() throws Exception {
        recycler(activity).scrollToPosition(0);
        // The row must be laid out before the list counts as scrolled to its top.
        TestSupport.idleUntil(() -> recycler(activity).findViewHolderForAdapterPosition(0) != null);
        // The listener sits in a private field of the library, so this breaks if that field is
        // renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a pull would set it; the later checks then show that the
        // screen turns it off.
        swipe().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe())).onRefresh();
    }

    /**
     * Clicks the row, opens the details activity it asks for, checks the screen and returns the
     * intent its share action holds.
     */
    private Intent openDetails(int position, String screen) throws Exception {
        recycler(activity).scrollToPosition(position);
        TestSupport.idleUntil(() -> recycler(activity).findViewHolderForAdapterPosition(position) != null);
        recycler(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric only records the started intent, so the details activity is built from it
        // below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDetailsActivity.class.getName(), intent.getComponent().getClassName());
        AlertDetailsActivity details = Robolectric.buildActivity(AlertDetailsActivity.class, intent).setup().get();
        // Lets the details screen finish its pending work before it is read.
        TestSupport.idleUntil(() -> true);
        assertEquals(screen, TestSupport.screenText(details.findViewById(R.id.detail_container)));
        // ShareActionProvider keeps its intent in the chooser model of its history file.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getMethod("getIntent");
        getIntent.setAccessible(true);
        // Looking the model up by the default history file name returns the one the provider
        // filled.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, details, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Kosher Alert", share.getStringExtra(Intent.EXTRA_SUBJECT));
        return share;
    }
}
