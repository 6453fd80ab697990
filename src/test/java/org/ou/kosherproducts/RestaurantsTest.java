/*
 * Robolectric tests drive the restaurants section (section 3 of MainActivity) against a content
 * service whose base URL comes from the system property kosherproducts.serviceBaseUrl: either the
 * default sample data or records served through the OwnService rule. Screen tests launch the
 * activity, wait with until or idleUntil for rows, then read the screen text, click views by their
 * visible text and check the intents or toasts that follow. Filter tests take the intent
 * MainActivity starts, build RestaurantsFilterActivity from it and hand its result back with
 * receiveResult. Several tests set the property after launch and before showSection, so only the
 * section's own requests reach the served data. Other tests call RestaurantsManager,
 * RestaurantsAdapter and RestaurantsJson directly.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.click;
import static org.ou.kosherproducts.TestSupport.clickIn;
import static org.ou.kosherproducts.TestSupport.current;
import static org.ou.kosherproducts.TestSupport.find;
import static org.ou.kosherproducts.TestSupport.rows;
import static org.ou.kosherproducts.TestSupport.screen;
import static org.ou.kosherproducts.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.RestaurantsManager;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.model.restaurants.RestaurantsJson;
import org.ou.kosherproducts.network.NetworkHandler.DairyPareveMeat;
import org.ou.kosherproducts.ui.restaurants.RestaurantDetailsFragment;
import org.ou.kosherproducts.ui.restaurants.RestaurantsAdapter;
import org.ou.kosherproducts.ui.restaurants.RestaurantsFilterActivity;
import org.ou.kosherproducts.ui.restaurants.RestaurantsFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5 (restaurants) and the rules it rests on: RestaurantsManager's paging, totals, refresh,
 * filter URL and slug offsets, RestaurantAdapter's company_terminated forms, the error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp") // the seven sample restaurants on one screen
public class RestaurantsTest {
    /**
     * own.serve(name, body) returns a base URL under which that file name answers with the given
     * body.
     */
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    /**
     * Covers the list, the details screen and the three intents it starts, plus the toast when
     * there is no geo.
     */
    @Test
    public void listOpensDetailsWithMapBrowserAndDialerButNotTerminatedOnes() throws Exception {
        MainActivity activity = restaurants();
        // Screen text gives each row's name and then its location; the "Terminated" line after
        // Lakeview Deli is the label a terminated restaurant shows.
        assertTrue(screen(activity).contains("Harbor Grill\nManhattan, NY\nMilk & Honey Cafe\nBrooklyn, NY\nCrust Pizza\n"
                + "Teaneck, NJ\nSweet Rise Bakery\nBrooklyn, NY\nLakeview Deli\nChicago, IL\nTerminated\n"));

        // A terminated restaurant opens nothing, so the list fragment stays current.
        click(activity, "Lakeview Deli");
        assertTrue(current(activity) instanceof RestaurantsFragment);

        click(activity, "Harbor Grill");
        assertTrue(current(activity) instanceof RestaurantDetailsFragment);
        String details = screen(activity);
        assertTrue(details, details.contains("Harbor Grill\nManhattan, NY\nMeat\nRestaurant\n12 Park Ave, New York, NY\n"
                + "Website\nhttp://harborgrill.example\nPhone\n212-555-0101\n"));
        click(activity, "12 Park Ave, New York, NY");
        // started() joins action, data and package with spaces; the geo URI repeats the
        // coordinates in q= and adds the percent-encoded address in parentheses.
        assertEquals("android.intent.action.VIEW geo:40.7527,-73.9772?q=40.7527,-73.9772(12%20Park%20Ave%2C%20New%20York%2C%20NY) "
                + "com.google.android.apps.maps", started(activity));
        click(activity, "http://harborgrill.example");
        // The website and dialer intents name no package, so that part prints as null.
        assertEquals("android.intent.action.VIEW http://harborgrill.example null", started(activity));
        click(activity, "212-555-0101");
        assertEquals("android.intent.action.DIAL tel:212-555-0101 null", started(activity));

        // Back returns to the list; details join lists with commas and hide an empty phone or
        // website; with no geo there is no map.
        activity.onBackPressed();
        // Idling the main looper lets the back-stack pop finish before the next click looks for a
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, "Sweet Rise Bakery");
        // "Bakery, Cafe" shows lists joined with a comma; the text ends at the website, so an
        // empty phone adds no Phone row.
        assertTrue(screen(activity).endsWith("Parve\nBakery, Cafe\n1510 Coney Island Ave, Brooklyn, NY\nWebsite\nhttp://sweetrise.example\n"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, "Garden Salads");
        details = screen(activity);
        assertFalse(details, details.contains("Website"));
        assertTrue(details, details.contains("Phone\n212-555-0107"));
        // This restaurant has no geo, so tapping its address starts no activity and only shows a
        // toast.
        click(activity, "55 W 45th St, New York, NY");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Couldn't open maps.", ShadowToast.getTextOfLatestToast());
    }

    /** The search text narrows the list, a text that matches nothing shows the no-results row. */
    @Test
    public void searchTextNarrowsTheList() throws Exception {
        MainActivity activity = restaurants();
        SearchView search = activity.findViewById(R.id.search_view);
        // "brooklyn" matches the location text of exactly two restaurants, in list order.
        search.setQuery("brooklyn", false);
        until(activity, () -> names(activity).equals(Arrays.asList("Milk & Honey Cafe", "Sweet Rise Bakery")));
        search.setQuery("brooklyn pizza", false);
        // The query itself is part of the screen text, so the no-results row is checked as the
        // last line after it.
        until(activity, () -> screen(activity).endsWith("brooklyn pizza\nNo results found\n"));
        search.setQuery("", false);
        until(activity, () -> names(activity).contains("Harbor Grill"));
    }

    /**
     * The filter screen gets the current choices, and what it saves comes back through
     * MainActivity.onActivityResult into the list: one location (slug offset 2: "All" and "Near
     * Me" come first) and two establishments (offset 1); then passover on top of them. On a phone
     * screen, with a fifth location, the establishments can still be opened below the locations.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void filterScreenSavesChoicesBackToTheList() throws Exception {
        // The sample file's closing bracket is replaced with a sixth-location record, Toronto, so
        // the location list is long enough to collapse behind "Show more…".
        String url = own.serve("restaurants.json", Files.readString(Path.of("stubs/data/restaurants.json"))
                .replaceFirst("]\\s*$", ",{\"id\": 108, \"name\": \"Maple Grill\", \"location\": [{\"slug\": \"toronto-on\", \"name\": \"Toronto, ON\"}]}]"));
        MainActivity activity = TestSupport.launch().get();
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        activity.showSection(3);
        Intent request = openFilter(activity);
        // The location array holds the two fixed rows plus one entry per location: 2 + 5 = 7, with
        // only "All" set.
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, false}, request.getBooleanArrayExtra("restaurantLocation"));
        Activity filter = Robolectric.buildActivity(RestaurantsFilterActivity.class, request).setup().get();
        assertEquals("All Locations\nNear Me\nShow more…\nAll Establishments\nShow more…\n", lists(filter));
        // clickIn limits the match to the locations list, since both lists show a "Show more…"
        // row.
        clickIn(filter, R.id.recyclerView1, "Show more…");
        // Laid out again below the opened locations, the establishments keep their "Show more…".
        assertEquals("All Establishments\nShow more…\n", rows(filter.findViewById(R.id.recyclerView2)));
        click(filter, "Chicago, IL");
        clickIn(filter, R.id.recyclerView2, "Show more…");
        click(filter, "Bakery");
        click(filter, "Caterer");
        click(filter, "Save");
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Of the restaurants that are bakeries or caterers, only Lakeview Deli is in Chicago.
        until(activity, () -> names(activity).equals(Arrays.asList("Lakeview Deli")));

        request = openFilter(activity);
        // Sorted locations are Brooklyn, Chicago, Manhattan, Teaneck, Toronto; Chicago's position
        // 1 plus offset 2 gives index 3.
        assertArrayEquals(new boolean[]{false, false, false, true, false, false, false}, request.getBooleanArrayExtra("restaurantLocation"));
        // Establishments are Bakery, Cafe, Caterer, Pizza, Restaurant; with offset 1, Bakery (0)
        // lands at 1 and Caterer (2) at 3, in an array of 1 + 5 = 6.
        assertArrayEquals(new boolean[]{false, true, false, true, false, false}, request.getBooleanArrayExtra("restaurantEstablishment"));
        filter = Robolectric.buildActivity(RestaurantsFilterActivity.class, request).setup().get();
        click(filter, "Kosher for Passover");
        click(filter, "Save");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Adding passover to Chicago and bakery or caterer leaves no match, so only the no-results
        // row ends the screen.
        until(activity, () -> screen(activity).endsWith("No results found\n"));
    }

    /**
     * Saved choices open the filter expanded (StringUtils.isTrueValue past the fixed rows); reset
     * clears them and collapses the lists; cancel returns no result.
     */
    @Test
    public void filterScreenResetsAndCancels() throws Exception {
        // Both lists are awaited so the manager already holds them when the filter screen is built
        // from a hand-made intent.
        KosherApplication app = KosherApplication.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        await(app.getRestaurantsManager().getLocations());
        await(app.getRestaurantsManager().getEstablishments());
        // Index 1 of the dpm array is Dairy, location index 2 is the first location (Brooklyn)
        // after the two fixed rows, and establishment index 1 is Bakery after "All".
        Intent request = new Intent(app, RestaurantsFilterActivity.class)
                .putExtra("restaurantDpm", new boolean[]{false, true, false})
                .putExtra("restaurantPassover", true)
                .putExtra("restaurantLocation", new boolean[]{false, false, true, false, false, false})
                .putExtra("restaurantEstablishment", new boolean[]{false, true, false, false, false, false});
        Activity filter = Robolectric.buildActivity(RestaurantsFilterActivity.class, request).setup().get();
        // A set choice lies past the fixed rows, so both lists open expanded with every entry
        // shown.
        assertEquals("All Locations\nNear Me\nBrooklyn, NY\nChicago, IL\nManhattan, NY\nTeaneck, NJ\n"
                + "All Establishments\nBakery\nCafe\nCaterer\nPizza\nRestaurant\n", lists(filter));
        assertTrue(checked(filter, "Dairy") && checked(filter, "Kosher for Passover") && checked(filter, "Brooklyn, NY") && checked(filter, "Bakery"));

        // After reset, only the two "All" rows stay checked and both lists collapse again.
        filter.findViewById(R.id.toolbar_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All Locations\nNear Me\nShow more…\nAll Establishments\nShow more…\n", lists(filter));
        assertFalse(checked(filter, "Dairy") || checked(filter, "Kosher for Passover"));
        assertTrue(checked(filter, "All Locations") && checked(filter, "All Establishments"));

        filter.findViewById(R.id.toolbar_cancel).performClick();
        // Cancel finishes the screen with RESULT_CANCELED and no result intent to read.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }

    /**
     * "Near Me" reads the device's last known location and the list asks for what is within 25 of
     * it (nearest first), here with dairy only.
     */
    @Test
    public void nearMeSendsTheDeviceLocation() throws Exception {
        MainActivity activity = restaurants();
        // The coarse permission and an enabled GPS provider with a last known location give "Near
        // Me" a position to read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.89);
        here.setLongitude(-74.01);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent request = openFilter(activity);
        Activity filter = Robolectric.buildActivity(RestaurantsFilterActivity.class, request).setup().get();
        click(filter, "Dairy");
        click(filter, "Near Me");
        click(filter, "Save");
        Intent result = shadowOf(filter).getResultIntent();
        // The location travels as a plain "latitude,longitude" string extra.
        assertEquals("40.89,-74.01", result.getStringExtra("restaurantGeoLocation"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Dairy only, within range of 40.89,-74.01; the expected order puts Crust Pizza before
        // Milk & Honey Cafe.
        until(activity, () -> names(activity).equals(Arrays.asList("Crust Pizza", "Milk & Honey Cafe")));
    }

    /** Scrolling to the end of the list loads the next pages until every record is shown. */
    @Test
    public void scrollingLoadsMorePages() throws Exception {
        // 45 records come back as pages of 20, 20 and 5.
        String url = serveRestaurants(45);
        MainActivity activity = TestSupport.launch().get();
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        activity.showSection(3);
        until(activity, () -> names(activity).contains("Place 01"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each round scrolls to the last row, which asks for the next page, until Place 45 has
        // been laid out.
        until(activity, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return names(activity).contains("Place 45");
        });
        // 45 rows and no trailing progress row, so the load ended when the records ran out.
        assertEquals(45, list.getAdapter().getItemCount());
    }

    /**
     * Pages of 20 (page = loaded / 20 + 1) up to the total; then, and on a first load with a
     * cached page, no request is made; a refresh starts again at page 1.
     */
    @Test
    public void managerPagesUpToTheTotalAndRefreshRestarts() throws Exception {
        String url = serveRestaurants(45);
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        RestaurantsManager rm = KosherApplication.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getRestaurantsManager();
        boolean[] dpm = new boolean[3];
        // page = loaded / 20 + 1: 0 loaded asks for page 1, 20 for page 2 and 40 for page 3, which
        // holds the last 5.
        assertEquals(20, await(rm.getRestaurants(true, "", dpm, false, null, null, null)).size());
        assertEquals(40, await(rm.loadMoreRestaurants("", dpm, false, null, null, null)).size());
        List<Restaurant> all = await(rm.loadMoreRestaurants("", dpm, false, null, null, null));
        assertEquals("Place 45", all.get(44).name);

        // Port 1 on the local host is not expected to answer, so getting 45 back proves no request
        // was made once the total was held.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        assertEquals(45, await(rm.loadMoreRestaurants("", dpm, false, null, null, null)).size());
        // A first load that is not a refresh returns the cached list as it stands.
        assertEquals(45, await(rm.getRestaurants(false, "", dpm, false, null, null, null)).size());
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        // A refresh asks for page 1 again and replaces the 45 with its 20.
        assertEquals(20, await(rm.getRestaurants(true, "", dpm, false, null, null, null)).size());
    }

    @Test
    public void failingRequestShowsTheEmptyView() throws Exception {
        // The failing URL is set before the section opens, so its first request fails and the
        // empty view shows the section's title.
        MainActivity activity = TestSupport.launch().get();
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(3);
        TestSupport.idleUntil(() -> screen(activity).contains("Can't load Restaurants"));
    }

    /**
     * With nothing to list there is one row (no results, or the empty view after a failure) whose
     * place the progress row takes while loading; with results it follows them.
     */
    @Test
    public void adapterRowsForProgressNoResultsAndEmpty() throws Exception {
        // A bare Activity hosts the adapter alone, with no fragment or manager behind it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The click listener does nothing; the title "Restaurants" is the one that appears in the
        // error row.
        RestaurantsAdapter adapter = new RestaurantsAdapter((view, item) -> { }, list, false, "Restaurants");
        list.setAdapter(adapter);
        activity.setContentView(list);
        // With no restaurants and no failure, the only row is the no-results row.
        assertEquals("No results found\n", rows(list));
        adapter.addProgressBar();
        assertEquals("(progress)\n", rows(list));
        adapter.removeProgressBar();
        adapter.setEmptyView(true);
        // setEmptyView(true) turns that lone row into the error text.
        assertEquals("Can't load Restaurants\n", rows(list));
        adapter.addProgressBar();
        assertEquals("(progress)\n", rows(list));
        adapter.removeProgressBar();
        // Once there is a restaurant, the progress row is added after it instead of taking the
        // lone row's place.
        adapter.setRestaurants(Arrays.asList(new Restaurant("A", null, null, null, null, null, null, null, null)));
        adapter.addProgressBar();
        assertEquals("A\n(progress)\n", rows(list));
    }

    @Test
    public void dpmFilterIsMeatDairyParveInFixedOrder() {
        // Output order is meat, dairy, parve whatever order the set holds.
        assertEquals("mdp=meat,parve", RestaurantsManager.buildFilterUrlRestaurantsDpm(EnumSet.of(DairyPareveMeat.PAREVE, DairyPareveMeat.MEAT)));
        assertEquals("mdp=meat,dairy,parve", RestaurantsManager.buildFilterUrlRestaurantsDpm(EnumSet.allOf(DairyPareveMeat.class)));
        assertEquals("mdp=dairy", RestaurantsManager.buildFilterUrlRestaurantsDpm(EnumSet.of(DairyPareveMeat.DAIRY)));
        // DAIRY_EQUIPMENT adds no value, so a set holding only it gives an empty string, as null
        // does.
        assertEquals("", RestaurantsManager.buildFilterUrlRestaurantsDpm(EnumSet.of(DairyPareveMeat.DAIRY_EQUIPMENT)));
        assertEquals("", RestaurantsManager.buildFilterUrlRestaurantsDpm(null));
    }

    @Test
    public void companyTerminatedIsReadInEveryForm() {
        // Worked cases: "7" reads as true like 1, "\"TRUE\"" ignores case, and an empty string,
        // null, an array or an object all read as false.
        String[] forms = {"true", "false", "1", "0", "7", "\"1\"", "\"0\"", "\"TRUE\"", "\"false\"", "\"\"", "null", "[1]", "{}"};
        boolean[] terminated = {true, false, true, false, true, true, false, true, false, false, false, false, false};
        // Each form is also the record's name, read after it: the reader must stay in step.
        StringBuilder json = new StringBuilder("{\"count\":14,\"restaurants\":[{\"id\":0,\"name\":\"none\"}");
        for (String form : forms) {
            // A form that is not already a string is quoted to become the name, so the parsed name
            // equals the form with its quotes removed.
            json.append(",{\"id\":1,\"company_terminated\":").append(form).append(",\"name\":").append(form.startsWith("\"") ? form : "\"" + form + "\"").append("}");
        }
        List<Restaurant> list = RestaurantsJson.fromJson(json + "]}").getAllRestaurantsList();
        assertEquals(false, list.get(0).company_terminated);
        for (int i = 0; i < forms.length; i++) {
            assertEquals(forms[i], terminated[i], list.get(i + 1).company_terminated);
            assertEquals(forms[i], forms[i].replace("\"", ""), list.get(i + 1).name);
        }
        // A string that is neither a true nor a false word stops the whole parse with
        // JsonParseException.
        try {
            RestaurantsJson.fromJson("{\"count\":1,\"restaurants\":[{\"id\":1,\"company_terminated\":\"yes\"}]}");
            throw new AssertionError("an unknown string must stop the parse");
        } catch (com.google.gson.JsonParseException expected) {
            // the adapter's rule
        }
    }

    // Helpers

    private String serveRestaurants(int count) throws Exception {
        // Ids run from 1 to count and names are zero-padded to two digits, Place 01 to Place 45,
        // all marked Meat.
        StringBuilder records = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            records.append(i > 1 ? "," : "").append(String.format("{\"id\":%d,\"name\":\"Place %02d\",\"mdp\":\"Meat\"}", i, i));
        }
        return own.serve("restaurants.json", records + "]");
    }

    /**
     * Waits for a known sample row, so the list has loaded before a test reads or clicks it.
     */
    private static MainActivity restaurants() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(3);
        TestSupport.idleUntil(() -> screen(activity).contains("Harbor Grill"));
        return activity;
    }

    /** Taps Filter until the list has its location and establishment choices. */
    private static Intent openFilter(MainActivity activity) throws Exception {
        // The one-slot array lets the lambda hand the started intent back; the menu item is
        // clicked again on each round until an activity starts.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> {
            shadowOf(activity).clickMenuItem(R.id.action_filter);
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(RestaurantsFilterActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null data string or package prints as "null" in the joined text.
        return intent.getAction() + " " + intent.getDataString() + " " + intent.getPackage();
    }

    private static String lists(Activity filter) {
        // The text of the locations list is followed by that of the establishments list.
        return TestSupport.screenText(filter.findViewById(R.id.recyclerView1)) + TestSupport.screenText(filter.findViewById(R.id.recyclerView2));
    }

    private static boolean checked(Activity activity, String text) {
        // Finds the view by its text and casts it to Checkable, so a text that matches a view that
        // cannot be checked fails with ClassCastException.
        return ((android.widget.Checkable) find(activity.getWindow().getDecorView(), text)).isChecked();
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only children laid out now are read, and rows without a restaurant_name view (progress,
        // no results) are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.restaurant_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
