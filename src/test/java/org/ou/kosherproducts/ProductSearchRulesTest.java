package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;

import bolts.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.ProductSearchManager;
import org.ou.kosherproducts.model.alerts.AlertNewlyCertifiedJson;
import org.ou.kosherproducts.model.product_search.Product;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.network.NetworkHandler.DairyPareveMeat;
import org.ou.kosherproducts.network.NetworkHandler.ProductType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules product search rests on: ProductSearchManager's pages, totals and filter positions,
 * NetworkHandler.buildFilterUrl, and the conditions text a Product gets from its record.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchRulesTest {
    private ProductSearchManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentService();
        manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getProductSearchManager();
    }

    /**
     * "golden" matches 21 sample products: pages of 20 until the total is held, then no request; a
     * new search starts again at page 1; a suggest query gets every match at once; two answers for
     * one page are held once.
     */
    @Test
    public void pagesOfTwentyUntilTheTotalThenANewSearchStartsAtPageOne() throws Exception {
        // All ten positions false: no filter.
        boolean[] none = new boolean[10];
        assertEquals(20, await(manager.getProducts(true, "golden", false, none)).size());
        List<Product> products = await(manager.loadMoreProducts("golden", false, none));
        assertEquals(21, products.size());
        assertEquals("Popcorn", products.get(20).productName);

        // All 21 are held, so no request is made and the task is already completed.
        Task<List<Product>> held = manager.loadMoreProducts("golden", false, none);
        assertTrue(held.isCompleted());
        assertEquals(21, held.getResult().size());

        // The refresh flag drops page 2 and starts again at page 1, leaving 20 items.
        assertEquals("Whole Wheat Bread", await(manager.getProducts(true, "golden", false, none)).get(0).productName);
        assertEquals(20, manager.getItems().size());
        // A suggest query returns all 21 matches in one answer.
        assertEquals(21, await(manager.getProducts(true, "golden", true, none)).size());

        // A load-more sent before the first page came back asks for that page too: its answer
        // takes the page's place rather than adding to it.
        Task<List<Product>> first = manager.getProducts(true, "bread", false, none);
        // Sent before page 1 came back, the load-more still counts 0 loaded and asks for page 1;
        // "bread" has 2 matches, so the list holds 2 rather than 4.
        Task<List<Product>> again = manager.loadMoreProducts("bread", false, none);
        await(first);
        await(again);
        assertEquals(2, manager.getItems().size());
    }

    /**
     * Each position of the filter dialog selects its own products (query "" matches all 24):
     * count, first and last name of the first page.
     */
    @Test
    public void eachFilterPositionSelectsItsProducts() throws Exception {
        // Each entry is the count, then the first and last product name, for positions 0 to 9.
        String[] expected = {"20 Whole Wheat Bread..Trail Mix", "8 Rice Crackers..Beef Salami", "2 Beef Salami..Chicken Franks",
                "7 Honey Granola..Chocolate Milk", "2 Chocolate Wafers..Vanilla Wafers", "15 Whole Wheat Bread..Popcorn",
                "3 Whole Wheat Bread..Challah Rolls", "4 Cheddar Cheese..Chocolate Milk", "3 Whole Wheat Bread..Spelt Pasta",
                "8 Rice Crackers..Chicken Franks"};
        List<String> found = new ArrayList<>();
        for (int position = 0; position < 10; position++) {
            boolean[] filters = new boolean[10];
            filters[position] = true;
            List<Product> products = await(manager.getProducts(true, "", false, filters));
            found.add(products.size() + " " + products.get(0).productName + ".." + products.get(products.size() - 1).productName);
        }
        assertEquals(Arrays.asList(expected), found);
    }

    @Test
    public void filterUrlListsEachChoiceInItsFixedOrderUnencoded() {
        // Null and empty sets both give "", so the result can be appended as it is.
        assertEquals("", NetworkHandler.buildFilterUrl(null, null, false));
        assertEquals("", NetworkHandler.buildFilterUrl(EnumSet.noneOf(DairyPareveMeat.class), EnumSet.noneOf(ProductType.class), false));
        // Choices follow the enums' declaration order, whatever the set holds, and the brackets
        // are not percent-encoded.
        assertEquals("&filter[dpm][]=d&filter[dpm][]=de&filter[dpm][]=m&filter[dpm][]=p"
                + "&filter[prod][]=pas-yisroel&filter[prod][]=cholov-yisroel&filter[prod][]=yoshon&filter[prod][]=gluten-free"
                + "&filter[passover][]=1",
                NetworkHandler.buildFilterUrl(EnumSet.allOf(DairyPareveMeat.class), EnumSet.allOf(ProductType.class), true));
        assertEquals("&filter[dpm][]=m&filter[prod][]=yoshon",
                NetworkHandler.buildFilterUrl(EnumSet.of(DairyPareveMeat.MEAT), EnumSet.of(ProductType.YOSHON), false));
    }

    /**
     * Beyond the sample's cases (shown by the product search test): an unknown passover code gives
     * no status, so yoshon or dairy equipment stand alone; a record without isDairyEquipment is left
     * out and the rest kept.
     */
    @Test
    public void conditionsWithAnUnknownPassoverCode() {
        String item = "{\"productName\": \"%s\", \"passoverStatus\": \"X\", %s}";
        // The total says 4 but record d has no isDairyEquipment, so it is dropped and only three
        // remain.
        List<Product> products = AlertNewlyCertifiedJson.fromJson("{\"total\": 4, \"results\": ["
                + String.format(item, "a", "\"yoshon\": \"Yoshon\", \"isDairyEquipment\": false") + ","
                + String.format(item, "b", "\"isDairyEquipment\": true") + ","
                + String.format(item, "c", "\"isDairyEquipment\": false") + ","
                + String.format(item, "d", "\"yoshon\": \"Yoshon\"") + "]}").getProducts();
        assertEquals(3, products.size());
        assertEquals("Yoshon", products.get(0).conditions);
        assertEquals("Dairy Equipment", products.get(1).conditions);
        // No yoshon, no dairy equipment and an unknown passover code give null, not an empty
        // string.
        assertNull(products.get(2).conditions);
    }
}
