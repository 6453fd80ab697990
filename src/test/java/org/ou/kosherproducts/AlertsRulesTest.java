package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.AlertsManager;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.model.alerts.AlertNewlyCertifiedJson;
import org.ou.kosherproducts.model.alerts.AlertsJson;
import org.ou.kosherproducts.ui.alerts.NewlyCertifiedAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the alert lists rest on: AlertsManager's cache, pages and refresh and its grouping by
 * date, the dates and texts the alert models read, and the newly certified adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsRulesTest {
    /**
     * Shorthand for the newly certified type used by every call below.
     */
    private static final Alert.AlertType NC = Alert.AlertType.NEWLY_CERTIFIED;

    /**
     * The sample's 22 dated products: a cached first page, the second page up to the total, a
     * refresh from page 1; the items grouped by date, oldest key first; general alerts apart.
     */
    @Test
    public void cachesPagesUpToTheTotalRefreshesFromPageOneAndGroupsByDate() throws Exception {
        TestSupport.startContentService();
        KosherApplication app = KosherApplication.getInstance(RuntimeEnvironment.getApplication());
        AlertsManager manager = app.getNewlyCertifiedManager();
        // The sample has 22 products, but the first page holds only 20.
        assertEquals(20, await(manager.getAlerts(false, NC)).size());
        Task<List<Alert>> cached = manager.getAlerts(false, NC);
        // A second call without refresh completes at once, with no request.
        assertTrue(cached.isCompleted());
        assertEquals(20, cached.getResult().size());

        // Loading more returns the whole list so far, page 1 and page 2: 20 + 2 = 22.
        assertEquals(22, await(manager.loadMoreAlerts(NC)).size());
        // Once the list reaches the total, loading more completes at once without asking the
        // service.
        assertTrue(manager.loadMoreAlerts(NC).isCompleted());
        SortedMap<String, List<Alert>> byDate = manager.getItemsByDate();
        // The keys are yyyy-MM-dd strings, so sorting them as text also puts them in date order,
        // oldest first.
        assertEquals(Arrays.asList("2024-02-08", "2024-02-12", "2024-02-15", "2024-02-20", "2024-02-22", "2024-02-27",
                "2024-03-01", "2024-03-05", "2024-03-08", "2024-03-10", "2024-03-12"), new ArrayList<>(byDate.keySet()));
        // Items under one date keep the order in which the service lists them.
        assertEquals("Milk Chocolate Bar (OU-D)", byDate.get("2024-02-20").get(0).details2);
        assertEquals("Chocolate Wafers (OU-DE)", byDate.get("2024-02-20").get(1).details2);

        // A refresh starts again from page 1, so there are 20 items again.
        assertEquals(20, await(manager.getAlerts(true, NC)).size());
        List<String> titles = new ArrayList<>();
        for (Alert alert : await(app.getAlertsManager().getAlerts(false, Alert.AlertType.GENERAL))) {
            titles.add(alert.title);
        }
        assertEquals(Arrays.asList("Crispy Bay", "Northfield", "Rye Bread Loaves", "Sunset"), titles);
        // The refresh also dropped page 2 from the kept items.
        assertEquals(20, manager.getItems().size());
    }

    /**
     * Newly certified dates are M/dd/yyyy (a one-digit day read too), alert dates yyyy-MM-dd
     * HH:mm:ss; a product's symbol follows its name only when there is one; an alert without a brand
     * is titled by its products.
     */
    @Test
    public void modelsReadDatesAndTexts() {
        List<Alert> items = AlertNewlyCertifiedJson.fromJson("{\"total\": 2, \"results\": ["
                + "{\"_id\": \"1\", \"brandName\": \"B\", \"productName\": \"P\", \"symbol\": \"OU\", \"certifiedSince\": \"3/5/2024\"},"
                + "{\"_id\": \"2\", \"brandName\": \"B\", \"productName\": \"Q\", \"symbol\": \"\", \"certifiedSince\": \"12/31/2023\"}]}")
                .getAllItems();
        // "3/5/2024" has one-digit parts and still reads as 2024-03-05; the symbol OU follows the
        // name in parentheses.
        assertEquals("2024-03-05 P (OU)", items.get(0).getDateAlphabetical() + " " + items.get(0).details2);
        // An empty symbol adds nothing after the name, not even parentheses.
        assertEquals("2023-12-31 Q", items.get(1).getDateAlphabetical() + " " + items.get(1).details2);

        // The brand is an empty string, so the title falls back to the products.
        Alert alert = AlertsJson.fromJson("{\"count\": 1, \"posts\": [{\"_source\": {\"post_id\": 7, \"post_date\": \"2024-03-01 23:30:00\","
                + " \"post_meta\": {\"alert_brand\": [\"\"], \"alert_products\": [\"Rye Bread Loaves\"]}}}]}").getAllAlertsList().get(0);
        // The 23:30 time is dropped: the date stays March 1, shown without a leading zero.
        assertEquals("7 2024-03-01 March 1, 2024 Rye Bread Loaves", alert.id + " " + alert.getDateAlphabetical() + " "
                + alert.getDateDisplay() + " " + alert.title);
    }

    /**
     * Each date is a header row over its items, newest date first; the progress row comes last; the
     * error row stands alone.
     */
    @Test
    public void newlyCertifiedRowsAreDateHeadersOverTheirItemsThenProgressOrTheErrorAlone() {
        // Five products over two dates, mixed on purpose, to test how they are grouped.
        List<Alert> alerts = AlertNewlyCertifiedJson.fromJson("{\"total\": 5, \"results\": ["
                + "{\"brandName\": \"A\", \"productName\": \"a\", \"certifiedSince\": \"3/10/2024\"},"
                + "{\"brandName\": \"B\", \"productName\": \"b\", \"certifiedSince\": \"3/12/2024\"},"
                + "{\"brandName\": \"C\", \"productName\": \"c\", \"certifiedSince\": \"3/10/2024\"},"
                + "{\"brandName\": \"D\", \"productName\": \"d\", \"certifiedSince\": \"3/12/2024\"},"
                + "{\"brandName\": \"E\", \"productName\": \"e\", \"certifiedSince\": \"3/10/2024\"}]}").getAllItems();
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        NewlyCertifiedAdapter adapter = new NewlyCertifiedAdapter(null, recycler, false, "Newly Certified");
        adapter.setItems(AlertsManager.getAlertsByDate(alerts));
        // Type 2 is a date header and type 1 an item. March 12 comes first, and under each date
        // the items keep their input order (A, C, E).
        assertEquals(Arrays.asList("2 March 12, 2024", "1 B|b", "1 D|d", "2 March 10, 2024", "1 A|a", "1 C|c", "1 E|e"),
                rows(adapter, recycler));
        // Positions count the header rows: position 5 is the third row under March 10, product c.
        assertEquals("c", adapter.getItem(5).details2);

        adapter.addProgressBar();
        // The progress row is type 0 with no text and goes after the 7 rows.
        assertEquals("0 ", rows(adapter, recycler).get(7));
        adapter.removeProgressBar();
        // Removing the progress row leaves exactly the 7 rows.
        assertEquals(7, adapter.getItemCount());
        adapter.setEmptyView();
        // The empty view replaces every row with one type 100 row that holds the section title.
        assertEquals(Arrays.asList("100 Can't load Newly Certified"), rows(adapter, recycler));
    }

    /**
     * Each row as its view type and the texts the adapter binds, joined by |.
     */
    private static List<String> rows(RecyclerView.Adapter adapter, RecyclerView recycler) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // Each row's holder is created and bound directly, so rows outside the screen are read
            // as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, type);
            adapter.bindViewHolder(holder, i);
            rows.add(type + " " + TestSupport.screenText(holder.itemView).trim().replace('\n', '|'));
        }
        return rows;
    }
}
