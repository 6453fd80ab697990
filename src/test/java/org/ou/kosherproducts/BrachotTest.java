/*
 * Runs the brachot (section 7) and cereals (section 8) screens of MainActivity under Robolectric,
 * and follows each from its grid through search to a category or brand list and then to the
 * details activity. It checks filterBrachot on case, accents and HTML entities, and
 * BrachotCategoriesAdapter's view types and category images. It also checks that BrachotManager
 * and CerealsManager fault before their category or brand names are loaded, then group and keep
 * their items. Tests that set the service property to DEAD get a working service back from the
 * @After method. The helpers build a sample Brachot, list display names, and click a row found by
 * its text.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.BrachotManager;
import org.ou.kosherproducts.managers.CerealsManager;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.ui.brachot.BrachotActivity;
import org.ou.kosherproducts.ui.brachot.BrachotBaseFragment;
import org.ou.kosherproducts.ui.brachot.BrachotCategoriesAdapter;
import org.ou.kosherproducts.ui.brachot.BrachotDetailsActivity;
import org.ou.kosherproducts.ui.cereals.CerealsFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 9 (brachot) and 10 (cereals), and the rules they rest on: filterBrachot, the categories
 * adapter's rows and images, BrachotManager's and CerealsManager's caches, the failed loads.
 */
@RunWith(RobolectricTestRunner.class)
public class BrachotTest {
    /**
     * Nothing listens on port 1 of the loopback address, so every request to this base URL fails.
     */
    private static final String DEAD = "http://127.0.0.1:1";

    /**
     * Restarts the service after each test, because several tests leave the property on DEAD.
     */
    @After
    public void restoreService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void brachotGridSearchCategoryAndDetails() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(7);
        View frame = activity.findViewById(R.id.content_frame);
        // The sample's five categories; the grid counts as loaded only when all five rows show.
        TestSupport.idleUntil(() -> shown(frame).equals("Baked Goods\nBeverages\nDairy Foods\nFruits & Nuts\nSoups\n"));
        // imageOf reads the drawable of the row whose text is Beverages.
        assertEquals(R.drawable.categorybeverages, imageOf(frame, "Beverages"));

        click(frame, "Baked Goods");
        // The intent for the Baked Goods list is kept here and started later, after the search on
        // the main screen.
        Intent category = shadowOf(activity).getNextStartedActivity();

        search(activity, "cafe");
        // The plain query "cafe" matches "Café Latte", so the search ignores accents.
        TestSupport.idleUntil(() -> shown(frame).equals("Café Latte\n"));

        Activity list = Robolectric.buildActivity(BrachotActivity.class, category).setup().get();
        View container = list.findViewById(R.id.detail_container);
        TestSupport.idleUntil(() -> shown(container).equals("Bagel\nCrackers\n"));
        // The clicked category name becomes the title of the list activity.
        assertEquals("Baked Goods", list.getTitle().toString());

        click(container, "Crackers");
        // The details activity is built from the intent that clicking Crackers started from the
        // list activity.
        Activity details = Robolectric.buildActivity(BrachotDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Crackers", details.getTitle().toString());
        // The details show the bracha before and after the food, followed by its note.
        assertTrue(shown(details.findViewById(R.id.detail_container))
                .contains("Mezonos\nAl Hamichya\nHamotzi when eaten as a meal.\n"));
    }

    @Test
    public void cerealsBrandsBrandListSearchAndDetails() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(8);
        View frame = activity.findViewById(R.id.content_frame);
        TestSupport.idleUntil(() -> shown(frame).equals("Golden Field\nPrairie Oats\nSunrise Mills\n"));
        assertEquals("Cereals", activity.getTitle().toString());

        click(frame, "Prairie Oats");
        // Clicking a brand replaces the grid with that brand's cereals in the same
        // CerealsFragment, and the brand name becomes the title.
        TestSupport.idleUntil(() -> shown(frame).equals("Bran Flakes\nGranola Clusters\n"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CerealsFragment);
        assertEquals("Prairie Oats", activity.getTitle().toString());

        search(activity, "GRANOLA");
        // The upper-case query finds Granola Clusters, so searching the brand's list ignores case.
        TestSupport.idleUntil(() -> shown(frame).equals("Granola Clusters\n"));
        click(frame, "Granola Clusters");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A cereal opens the same details activity as a bracha.
        assertEquals(BrachotDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(BrachotDetailsActivity.class, intent).setup().get();
        assertEquals("Mezonos\nAl Hamichya\nContains oats and wheat.\n",
                shown(details.findViewById(R.id.detail_container)));
    }

    /** After the process was killed, the brachot and cereal grids Android restores load again. */
    @Test
    public void restoredGridsLoadAgain() throws Exception {
        // Expected grids by section: index 0 for brachot (section 7), index 1 for cereals (section
        // 8).
        String[] grids = {"Baked Goods\nBeverages\nDairy Foods\nFruits & Nuts\nSoups\n", "Golden Field\nPrairie Oats\nSunrise Mills\n"};
        for (int section = 7; section <= 8; section++) {
            ActivityController<MainActivity> running = TestSupport.launch();
            running.get().showSection(section);
            String grid = grids[section - 7];
            TestSupport.idleUntil(() -> shown(running.get().findViewById(R.id.content_frame)).equals(grid));
            // The restored activity has to show the same grid again, which means it loads it anew.
            MainActivity activity = TestSupport.restored(running);
            TestSupport.idleUntil(() -> shown(activity.findViewById(R.id.content_frame)).equals(grid));
        }
    }

    @Test
    public void filterIgnoresCaseAccentsAndMarkup() {
        List<Brachot> all = Arrays.asList(bracha("Café Latte"), bracha("Mac &amp; Cheese"), bracha("Bagel"));
        // "Cafe" finds "Café" and "LATTÉ" finds "Latte", so accents and case are ignored on both
        // sides.
        assertEquals("[Café Latte]", names(BrachotBaseFragment.filterBrachot("Cafe", all)));
        assertEquals("[Café Latte]", names(BrachotBaseFragment.filterBrachot("LATTÉ", all)));
        // "&amp;" in the name counts as "&", so a query typed with "&" still matches.
        assertEquals("[Mac & Cheese]", names(BrachotBaseFragment.filterBrachot("mac & ch", all)));
        // An empty query keeps every item in its order, and a null list gives an empty result
        // instead of failing.
        assertEquals("[Café Latte, Mac & Cheese, Bagel]", names(BrachotBaseFragment.filterBrachot("", all)));
        assertEquals("[]", names(BrachotBaseFragment.filterBrachot("cafe", null)));
    }

    @Test
    public void adapterRowsAndCategoryImages() {
        // The adapter is built with no data, so it starts with a single progress row.
        BrachotCategoriesAdapter adapter = new BrachotCategoriesAdapter(null, false, "Brachot");
        // No data yet: one spinner row, which becomes the empty row after a failed load.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BrachotCategoriesAdapter.VIEW_PROG, adapter.getItemViewType(0));
        adapter.setEmptyView(true);
        // View type 100 is the empty row, shown after a failed load.
        assertEquals(100, adapter.getItemViewType(0));

        // The item count follows the category list: two names, two rows.
        adapter.setCategories(Arrays.asList("VEGETABLES & HERBS", "Golden Field"));
        assertEquals(2, adapter.getItemCount());
        assertEquals(BrachotCategoriesAdapter.VIEW_CATEGORIES, adapter.getItemViewType(1));
        adapter.setViewType(BrachotCategoriesAdapter.VIEW_PRODUCTS);
        // In products mode the count follows the brachot list instead.
        adapter.setBrachot(Arrays.asList(bracha("Bagel"), bracha("Apple"), bracha("Yogurt")));
        assertEquals(3, adapter.getItemCount());
        assertEquals(BrachotCategoriesAdapter.VIEW_PRODUCTS, adapter.getItemViewType(2));
        adapter.setViewType(BrachotCategoriesAdapter.VIEW_NOT_FOUND);
        adapter.setBrachot(Collections.emptyList());
        // An empty result in not-found mode still gives one row, the not-found row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BrachotCategoriesAdapter.VIEW_NOT_FOUND, adapter.getItemViewType(0));

        // Images follow the category name in any case; an unknown name gets none.
        adapter.setViewType(BrachotCategoriesAdapter.VIEW_CATEGORIES);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Binds the first two category rows and adds them to the parent, so imageOf and row can
        // find them by their text.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, BrachotCategoriesAdapter.VIEW_CATEGORIES);
            adapter.onBindViewHolder(holder, i);
            parent.addView(holder.itemView);
        }
        // The upper-case name "VEGETABLES & HERBS" still maps to its category image.
        assertEquals(R.drawable.categoryvegetablesherbs, imageOf(parent, "VEGETABLES & HERBS"));
        assertNull(((ImageView) row(parent, "Golden Field").findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void brachotManagerNeedsCategoriesThenGroupsAndKeepsItems() throws Exception {
        TestSupport.startContentService();
        BrachotManager manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getBrachotManager();
        // Before the category names are loaded, asking for all brachot ends faulted.
        assertTrue(completed(manager.getAllBrachot(false)).isFaulted());

        assertEquals("[Baked Goods, Beverages, Dairy Foods, Fruits & Nuts, Soups]",
                await(manager.getCategoryNames(false)).toString());
        // Once the five categories are loaded, the nine items come back grouped by category.
        assertEquals(9, await(manager.getAllBrachot(false)).size());
        assertEquals("[Bagel, Crackers]", names(manager.getBrachotByCategory("Baked Goods")));
        assertEquals("[Café Latte, Orange Juice]", names(manager.getBrachotByCategory("Beverages")));

        // Served from memory once every category has its items; a refresh asks the service.
        System.setProperty("kosherproducts.serviceBaseUrl", DEAD);
        // With the service dead, both calls with false still succeed, so they come from memory.
        assertEquals(5, await(manager.getCategoryNames(false)).size());
        assertEquals(9, await(manager.getAllBrachot(false)).size());
        // A refresh has to reach the service, and the dead address makes it fail.
        assertTrue(completed(manager.getAllBrachot(true)).isFaulted());
    }

    @Test
    public void cerealsManagerNeedsBrandsThenGroupsByBrandAndKeepsItems() throws Exception {
        TestSupport.startContentService();
        CerealsManager manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getCerealsManager();
        // Like brachot, cereals can't load before their brand names.
        assertTrue(completed(manager.getAllCereals(false)).isFaulted());

        // Three brands, then six cereals, two per brand, grouped in the order below.
        assertEquals("[Golden Field, Prairie Oats, Sunrise Mills]", await(manager.getBrandNames(false)).toString());
        assertEquals(6, await(manager.getAllCereals(false)).size());
        assertEquals("[Corn Flakes, Oat Crisps]", names(manager.getCerealsByBrand("Golden Field")));
        assertEquals("[Rice Puffs, Wheat Squares]", names(manager.getCerealsByBrand("Sunrise Mills")));

        System.setProperty("kosherproducts.serviceBaseUrl", DEAD);
        assertEquals(3, await(manager.getBrandNames(false)).size());
        assertEquals(6, await(manager.getAllCereals(false)).size());
        // Refreshing the brand names asks the dead service, so the task ends faulted.
        assertTrue(completed(manager.getBrandNames(true)).isFaulted());
    }

    @Test
    public void failedLoadsShowTheEmptyRow() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // Set before either section opens, so both of their loads fail.
        System.setProperty("kosherproducts.serviceBaseUrl", DEAD);
        View frame = activity.findViewById(R.id.content_frame);
        activity.showSection(7);
        TestSupport.idleUntil(() -> shown(frame).equals("Can't load Brachot\n"));
        activity.showSection(8);
        // The title is checked too, so the wait ends only once section 8 has replaced section 7
        // and shows its own empty row.
        TestSupport.idleUntil(() -> "Cereals".equals(activity.getTitle().toString()) && shown(frame).equals("Can't load Cereals\n"));
    }

    private static Brachot bracha(String name) {
        // Only the name differs between samples; the brachot, category and note are the same for
        // all.
        return new Brachot(name, "Shehakol", "Borei Nefashos", "Test", "", null);
    }

    private static String names(List<Brachot> brachot) {
        // Display names show "&amp;" as "&", as the filter test expects.
        return brachot.stream().map(Brachot::getDisplayName).collect(Collectors.toList()).toString();
    }

    private static void click(View root, String text) {
        // row finds the view under root that shows the text, and the click goes to that row.
        row(root, text).performClick();
    }
}
