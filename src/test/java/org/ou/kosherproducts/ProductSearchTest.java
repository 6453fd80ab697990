package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.awaitRows;
import static org.ou.kosherproducts.TestSupport.recycler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2, product search, from the drawer's section 0 against the stand-in's sample products, and
 * the rows its adapter shows for each outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
    /**
     * Rows as awaitRows gives them, fields joined by "|": brand, name, symbol, passover text.
     */
    private static final String RICE = "Golden Field|Rice Crackers|OU-P, Pareve|Kosher for Passover without special certification.";
    private static final String SESAME = "Golden Field|Sesame Crackers|OU, Pareve|Not Kosher for Passover.";

    private MainActivity activity;

    /**
     * The last test moves the base URL to a failing address; starting the content service after
     * each test gives the next one a working service.
     */
    @After
    public void restoreService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void typingSuggestsAndSuggestionClearAndFilterRunTheSearch() throws Exception {
        // Without submit the text only asks for suggestions.
        search("crackers", false);
        List<String> rows = awaitRows(activity, r -> r.size() == 3);
        assertEquals("Clear suggestions", rows.get(0));
        // Compared as sets because the suggestions' order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("rice crackers", "sesame crackers")), new HashSet<>(rows.subList(1, 3)));

        // A chosen suggestion is submitted as the query.
        clickRow(rows.indexOf("sesame crackers"));
        // Wait until the clear row is gone, which marks results in place of suggestions.
        assertEquals(Arrays.asList(SESAME), awaitRows(activity, r -> !r.get(0).startsWith("Clear")));
        assertEquals("sesame crackers", searchView().getQuery().toString());

        // Typing again suggests again; the clear button turns suggestions into the products.
        search("crackers", false);
        awaitRows(activity, r -> r.size() == 3);
        // The clear button sits in row 0, the clear row.
        recycler(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clear_button_id).performClick();
        assertEquals(Arrays.asList(RICE, SESAME), awaitRows(activity, r -> r.size() == 2 && !r.get(0).startsWith("Clear")));

        // The filter dialog's ten choices; Passover re-runs the search with that filter.
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView choices = dialog.getListView();
        assertEquals(10, choices.getCount());
        assertEquals("Passover", choices.getItemAtPosition(1).toString());
        // Position 1 is Passover; of the two crackers only the rice ones are kosher for Passover.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(RICE), awaitRows(activity, r -> r.size() == 1));
    }

    /**
     * "golden" matches 21 sample products, two of them made on dairy equipment: the notice row, then
     * every product of page 1 in order; scrolling to the end adds page 2, its spinner row announced
     * at its own place; a later result with no such product drops the notice. (Before the fix in
     * ProductSearchAdapter the first product was skipped and the last row read past the list.)
     */
    @Test
    public void dairyEquipmentResultsShowTheNoticeThenEveryProductAndScrollingLoadsMore() throws Exception {
        // Typing first shows suggestions; submitting then must replace them with products.
        search("golden", false);
        awaitRows(activity, r -> r.size() > 1 && r.get(0).startsWith("Clear"));
        search("golden", true);
        // 21 rows: the notice and the 20 products of page 1.
        List<String> rows = awaitRows(activity, r -> r.size() == 21 && !r.get(0).startsWith("Clear"));
        assertTrue(rows.get(0), rows.get(0).startsWith("DE (dairy equipment): these products have no dairy"));
        assertEquals("Golden Field|Whole Wheat Bread|OU, Pareve|Not Kosher for Passover. Yoshon", rows.get(1));
        assertEquals("Golden Field|Quinoa Pasta|OU-P, Pareve|Kosher for Passover only with the OU-P symbol on the package.", rows.get(10));
        assertEquals("Blue Harbor|Chocolate Wafers|OU-DE, Pareve|Not Kosher for Passover. Dairy Equipment", rows.get(16));
        assertEquals("Blue Harbor|Trail Mix|OU, Pareve|Acceptable for Passover Kitniyot users. OU Kitniyot symbol required.", rows.get(20));

        List<Integer> inserted = new ArrayList<>();
        recycler(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Scrolling to the last row asks for page 2; its spinner row is inserted at 21 and then
        // replaced by the product, which is not a second insertion.
        recycler(activity).scrollToPosition(20);
        rows = awaitRows(activity, r -> r.size() == 22 && !r.get(21).isEmpty());
        // The spinner row was announced where it stood: after the notice and the 20 products.
        assertEquals(Arrays.asList(21), inserted);
        assertEquals("Blue Harbor|Popcorn|OU, Pareve|Kosher for Passover without special certification.", rows.get(21));

        // The next result holds no dairy-equipment product, so it shows no notice.
        search("bread", false);
        awaitRows(activity, r -> r.get(0).startsWith("Clear"));
        search("bread", true);
        rows = awaitRows(activity, r -> !r.get(0).startsWith("Clear"));
        assertEquals(Arrays.asList("Golden Field|Whole Wheat Bread|OU, Pareve|Not Kosher for Passover. Yoshon",
                "Golden Field|Rye Bread|OU, Pareve|Not Kosher for Passover."), rows);
    }

    @Test
    public void noMatchShowsNotFoundFailureShowsErrorAndEmptyQueryShowsBlank() throws Exception {
        search("zucchini", false);
        // No match gives one "No results found" row; an empty query gives one blank row.
        assertEquals(Arrays.asList("No results found"), awaitRows(activity, r -> r.size() == 1 && !r.get(0).isEmpty()));
        search("", false);
        assertEquals(Arrays.asList(""), awaitRows(activity, r -> r.size() == 1 && r.get(0).isEmpty()));

        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        search("crackers", true);
        assertEquals(Arrays.asList("Can't load search results"), awaitRows(activity, r -> r.size() == 1 && !r.get(0).isEmpty()));
    }

    /**
     * The activity is launched once, so later searches use the same search view and list.
     */
    private void search(String query, boolean submit) throws Exception {
        if (activity == null) {
            activity = TestSupport.launch().get();
            activity.showSection(0);
            TestSupport.idleUntil(() -> searchView() != null);
        }
        searchView().setQuery(query, submit);
    }

    private SearchView searchView() {
        return activity.findViewById(R.id.search_view);
    }

    private void clickRow(int position) {
        recycler(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
