/*
 * Fetches restaurant listings and their location and establishment filter options through
 * NetworkHandler, and caches them in memory. updateDpmFilters, createSelectedLocations and
 * buildUrl turn the UI's filter flags into a request URL. That URL is both the page request and
 * the cache key in mRestaurants, where each key holds the pages loaded so far plus the server's
 * total. The slug lists filled by getLocations and getEstablishments must be loaded before filter
 * flags can be mapped, because createSelectedLocations yields an empty filter when the slug count
 * does not match. Each path that replaces or adds cached data calls fireItemsUpdated.
 */
package org.ou.kosherproducts.managers;

import android.net.Uri;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ou.kosherproducts.model.restaurants.LocationsJson;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.model.restaurants.RestaurantsJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.ui.restaurants.RestaurantsFilterAdapter;
import org.ou.kosherproducts.utils.TaskResults;

public class RestaurantsManager extends BaseManager<Restaurant> {
    private static final String TAG = RestaurantsManager.class.getName();
    /**
     * Pages loaded so far, keyed by request URL. The URL carries the filters but no page number,
     * so each distinct filter combination keeps its own accumulated results.
     */
    private Map<String, ResultsContainer<Restaurant>> mRestaurants = new HashMap<String, ResultsContainer<Restaurant>>();
    /**
     * Names and slugs are filled together from the same response, so index i of a name list and
     * index i of its slug list describe the same entry.
     */
    private List<String> mLocationNames = new ArrayList<String>();
    private List<String> mLocationSlugs = new ArrayList<String>();
    private List<String> mEstablishmentNames = new ArrayList<String>();
    private List<String> mEstablishmentSlugs = new ArrayList<String>();
    /**
     * Stays -1 until a response arrives, so the size check in getLocations or getEstablishments
     * cannot match before the first fetch.
     */
    private int mTotalLocations = -1;
    private int mTotalEstablishments = -1;
    private String mQuery = new String();
    /**
     * Cache key of the most recent restaurants request; getItems and getRestaurants() read results
     * through it.
     */
    private String mLastQuery = new String();


    private List<Restaurant> getRestaurantsItems(String query) {
        if (mRestaurants.get(query) == null) return null;
        return mRestaurants.get(query).getResults();
    }

    private int getRestaurantsSize(String query) {
        if (mRestaurants.get(query) == null) return 0;
        return mRestaurants.get(query).getResults().size();
    }

    /**
     * Returns -1 for a URL that was never fetched, which never equals a list size, so the "all
     * loaded" check fails for unknown URLs.
     */
    private int getRestaurantsTotalItems(String query) {
        if (mRestaurants.get(query) == null) return -1;
        return mRestaurants.get(query).getTotalResults();
    }

    @Override
    public List<Restaurant> getItems() {
        if (mRestaurants.get(mLastQuery) == null) return null;
        return mRestaurants.get(mLastQuery).getResults();
    }

    public List<String> getLocationNamesList() {
        return mLocationNames;
    }

    public List<String> getLocationSlugsList() {
        return mLocationSlugs;
    }

    public List<String> getEstablishmentNamesList() {
        return mEstablishmentNames;
    }

    public List<String> getEstablishmentSlugsList() {
        return mEstablishmentSlugs;
    }


    public RestaurantsManager() {
    }

    /**
     * Returns the cached names only when every item the server reported is present. Otherwise both
     * lists are emptied before the request and refilled in the continuation, and the task yields
     * the same mLocationNames instance that getLocationNamesList exposes.
     */
    public Task<List<String>> getLocations() {

        Log.d(TAG, "getLocations ");

        if (!mLocationNames.isEmpty() && mLocationNames.size() == mTotalLocations) {
            return Task.forResult(mLocationNames);
        }

        mLocationNames.clear();
        mLocationSlugs.clear();
        return NetworkHandler.getRestaurantsLocations().onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {

                    Log.d(TAG, "Locations Task success");
                    TaskResults taskResults = task.getResult();
                    String response = taskResults.result;

                    LocationsJson locations = LocationsJson.fromJson(response);

                    mTotalLocations = locations.getItemsNumber();
                    mLocationNames.addAll(locations.getNameItems());
                    mLocationSlugs.addAll(locations.getSlugItems());
                    fireItemsUpdated();

                    return Task.forResult(mLocationNames);
                }

            }
        });
    }

    /**
     * Works like getLocations, but for establishments; the response is read with the same
     * LocationsJson parser as locations.
     */
    public Task<List<String>> getEstablishments() {

        Log.d(TAG, "getEstablishments ");

        if (!mEstablishmentNames.isEmpty() && mEstablishmentNames.size() == mTotalEstablishments) {
            return Task.forResult(mEstablishmentNames);
        }

        mEstablishmentNames.clear();
        mEstablishmentSlugs.clear();
        return NetworkHandler.getRestaurantsEstablishments().onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {

                    Log.d(TAG, "Establishments Task success");
                    TaskResults taskResults = task.getResult();
                    String response = taskResults.result;

                    LocationsJson establishments = LocationsJson.fromJson(response);

                    mTotalEstablishments = establishments.getItemsNumber();
                    mEstablishmentNames.addAll(establishments.getNameItems());
                    mEstablishmentSlugs.addAll(establishments.getSlugItems());
                    fireItemsUpdated();

                    return Task.forResult(mEstablishmentNames);
                }
            }
        });

    }

    /**
     * First load: cached results for the URL are returned whenever any exist, even if more pages
     * remain on the server.
     */
    public Task<List<Restaurant>> getRestaurants(boolean doRefresh, String strQuery, boolean[] bDairysPressed, boolean bPassoverOn, boolean[] bSelectedLocations, boolean[] bSelectedEstablishments, String geolocation) {

        return doLoadMoreRestaurants(true, strQuery, doRefresh, bDairysPressed, bPassoverOn, bSelectedLocations, bSelectedEstablishments, geolocation);

    }

    /**
     * Continues paging: fetches the next page unless the URL's results are already complete, in
     * which case the cached list is returned.
     */
    public Task<List<Restaurant>> loadMoreRestaurants(String strQuery, boolean[] bDairysPressed, boolean bPassoverOn, boolean[] bSelectedLocations, boolean[] bSelectedEstablishments, String geolocation) {

        return doLoadMoreRestaurants(false, strQuery, false, bDairysPressed, bPassoverOn, bSelectedLocations, bSelectedEstablishments, geolocation);
    }

    /**
     * Builds the URL from the filters and optionally wipes the cache. It then either serves from
     * the cache or requests the next page of 20 and merges that page into the entry for the URL.
     */
    public Task<List<Restaurant>> doLoadMoreRestaurants(boolean firstLoad, String strQuery, boolean doRefresh, boolean[] bDairysPressed, boolean bPassoverOn, boolean[] bSelectedLocations, boolean[] bSelectedEstablishments, String geolocation) {




        final EnumSet<NetworkHandler.DairyPareveMeat> dpmSet;

        dpmSet = updateDpmFilters(bDairysPressed);

        String strLocations = createSelectedLocations(bSelectedLocations, RestaurantsFilterAdapter.filterType.LOCATION);
        String strEstablishments = createSelectedLocations(bSelectedEstablishments, RestaurantsFilterAdapter.filterType.ESTABLISHMENT);

        String url = buildUrl(strQuery, dpmSet, bPassoverOn, strLocations, strEstablishments, geolocation);

        if (url == null) url = new String("Unfiltered");

        //Will remember the last used query, prior to clearing results container
        mLastQuery = url;

        //Clear RestaurantsManager results if a refresh was requested
        //Otherwise append strQuery search results
        if (doRefresh) {
            // clear() drops the entries for every URL, not only this one, so the request below
            // starts again at page 1.
            clear();
        }

        // Page size is 20: 0 cached items gives page 1 and 40 gives page 3. A partial 45 also
        // gives page 3, so the incomplete page is requested again.
        int nextPageNumber = (int) Math.floor(getRestaurantsSize(url) / 20.0) + 1;

        // A cache hit needs a non-empty entry and either a first load or a size equal to the
        // server total; an empty entry always goes to the network.
        if (getRestaurantsItems(url) != null && !getRestaurantsItems(url).isEmpty() &&
                (firstLoad || (getRestaurantsSize(url) == getRestaurantsTotalItems(url)))) {
            return Task.forResult(getRestaurantsItems(url));
        } else {
            mQuery = strQuery;

            Log.d(TAG, "doLoadMoreRestaurants from network - mRestaurants size=" + getRestaurantsSize(url)
                    + " mTotalRestaurants="+ getRestaurantsTotalItems(url) + " page number=" + nextPageNumber);

            // In the continuation, results are filed under the url and pageNumber reported back in
            // taskResults, not under the local variables of this call.
            return NetworkHandler.getRestaurants(url, Integer.toString(nextPageNumber), 20).onSuccessTask(new Continuation<TaskResults, Task<List<Restaurant>>>() {
                @Override
                public Task<List<Restaurant>> then(Task<TaskResults> task) throws Exception {

                    synchronized (this) {
                        TaskResults taskResults = task.getResult();

                        Log.d(TAG, "Restaurants Task success, page number="+ taskResults.pageNumber);
                        String response = taskResults.result;  //json with posts

                        RestaurantsJson restaurantsJson = RestaurantsJson.fromJson(response);
                        // Wraps this page's restaurants with the server's total count for the
                        // whole query.
                        ResultsContainer<Restaurant> restaurants = new ResultsContainer<Restaurant>(restaurantsJson.getAllRestaurantsList(), restaurantsJson.getPostsNumber());

                        if (!mRestaurants.containsKey(taskResults.url)) {
                            //Key added for the 1st time - will be used (along with taskResults) for repeat searches
                            mRestaurants.put(taskResults.url, restaurants);
                        } else {
                            //Results added for url which was used previously
                            if (taskResults.pageNumber.equals("1")) {
                                //If information was added using page 1, then it had just been refreshed - replace stale information
                                mRestaurants.put(taskResults.url, restaurants);
                            } else {
                                //Append the results to the ones obtained by previous request
                                ResultsContainer<Restaurant> results = mRestaurants.get(taskResults.url);
                                // Appending keeps the container's total from the first page; the
                                // total in later pages is ignored. A page that an answer to the
                                // same page request has already added is not added again.
                                if (results.getResultsSize() <= (Integer.parseInt(taskResults.pageNumber) - 1) * 20) results.addAll(restaurants);
                                mRestaurants.put(taskResults.url, results);
                            }
                        }

                        fireItemsUpdated();
                        // Yields the full accumulated list for the URL, not just the page that
                        // arrived.
                        return Task.forResult(getRestaurantsItems(taskResults.url));
                    }
                }
            });

        }

    }

    /**
     * Empties the restaurant cache for all URLs but leaves the location and establishment lists
     * untouched.
     */
    public void clear() {
        mRestaurants.clear();
        fireItemsUpdated();
    }

    /**
     * Parameters are added only when present. An empty query, location or establishment string is
     * skipped, passover is added only when on, and a non-null geolocation also adds a fixed
     * within=25 radius.
     */
    private String buildUrl(String query, EnumSet<NetworkHandler.DairyPareveMeat> dpmSet, boolean bPassoverOn, String locations, String establishments, String geolocation) {

        String strFullUrl = "https://www.listings.example/api/restaurants/get-restaurants";

        Uri.Builder uri = Uri.parse(strFullUrl).buildUpon();

        //Add query, if string not empty
        if (!query.isEmpty()) uri.appendQueryParameter("search", query);

        //Add location and establishment, if string not empty
        if (!locations.isEmpty())  uri.appendQueryParameter("location", locations);
        if (!establishments.isEmpty())  uri.appendQueryParameter("establishment", establishments);

        //Add passover, if on
        if (bPassoverOn) uri.appendQueryParameter("passover", "true");

        if (geolocation != null) {
            //Add current location
            uri.appendQueryParameter("geolocation", geolocation);

            //Add default max distance of 25
            uri.appendQueryParameter("within", "25");
        }

        strFullUrl = uri.build().toString();

        // The meat/dairy/pareve parameter is appended as raw text after the builder has run, so
        // its commas are not percent-encoded. "?" or "&" is chosen by whether the builder already
        // added a parameter.
        String strDpm = buildFilterUrlRestaurantsDpm(dpmSet);

        if (!strDpm.isEmpty()) {
            strFullUrl += (strFullUrl.contains("?")? "&":"?") + strDpm;
        }

        Log.d(TAG, "getRestaurants, url="+strFullUrl);

        return strFullUrl;

    }

    /**
     * Joins the selected kinds in the fixed order meat, dairy, parve, however the set was built:
     * {DAIRY, MEAT} gives "mdp=meat,dairy". A null or empty set gives an empty string, so no
     * parameter is added.
     */
    public static String buildFilterUrlRestaurantsDpm(EnumSet<NetworkHandler.DairyPareveMeat> dpmSet) {

        //mdp - Meat, Dairy or Pareve (optional param)
        //Example: mdp=meat,dairy
        //Example: mdp=meat

        String paramDpm = new String();

        if (dpmSet != null) {

            String strDpmTmp = new String();

            if (dpmSet.contains(NetworkHandler.DairyPareveMeat.MEAT)) {
                strDpmTmp += "meat";
            }

            if (dpmSet.contains(NetworkHandler.DairyPareveMeat.DAIRY)) {
                if (!strDpmTmp.isEmpty()) strDpmTmp += ",";
                strDpmTmp += "dairy";
            }

            if (dpmSet.contains(NetworkHandler.DairyPareveMeat.PAREVE)) {
                if (!strDpmTmp.isEmpty()) strDpmTmp += ",";
                strDpmTmp += "parve";
            }

            if (!strDpmTmp.isEmpty()) {
                paramDpm += String.format("mdp=%s", strDpmTmp);
            }
        }

        return paramDpm;
    }

    /**
     * Same as getItems: results for the most recent request URL, or null if none are cached.
     */
    public List<Restaurant> getRestaurants() {
        if (mRestaurants.get(mLastQuery) == null) return null;
        return mRestaurants.get(mLastQuery).getResults();
    }

    /**
     * Flag positions map to kinds as 0 meat, 1 dairy and 2 pareve. Positions past 2 are ignored,
     * and an all-false array gives an empty set.
     */
    private EnumSet<NetworkHandler.DairyPareveMeat> updateDpmFilters(boolean[] bDairysPressed){

        EnumSet<NetworkHandler.DairyPareveMeat> dpmSet = EnumSet.noneOf(NetworkHandler.DairyPareveMeat.class);

        for (int i = 0; i < bDairysPressed.length; i++) {
            if (bDairysPressed[i]) {
                switch (i) {
                    case 0:
                        dpmSet.add(NetworkHandler.DairyPareveMeat.MEAT);
                        break;
                    case 1:
                        dpmSet.add(NetworkHandler.DairyPareveMeat.DAIRY);
                        break;
                    case 2:
                        dpmSet.add(NetworkHandler.DairyPareveMeat.PAREVE);
                        break;
                }
            }
        }
        return dpmSet;
    }

    /**
     * Turns checkbox flags into the comma-separated slug list used by the location or
     * establishment parameter.
     */
    private String createSelectedLocations(boolean[] bSelectedLocations, RestaurantsFilterAdapter.filterType filterTypeLocation){

        String selectedLocations = new String();


        //Number of leading entries that have no slug
        int offset = 1;
        // Location flags start with two such entries and establishment flags with one, so flag i
        // maps to slug i - offset.
        if (filterTypeLocation == RestaurantsFilterAdapter.filterType.LOCATION) {
            offset = 2;
        }

        List<String> slugList = (filterTypeLocation == RestaurantsFilterAdapter.filterType.LOCATION)? getLocationSlugsList() : getEstablishmentSlugsList();

        // Mapping happens only when the flag array is exactly offset longer than the slug list.
        // Otherwise, including a null array or slugs not yet loaded, the result is empty and the
        // filter is dropped. Example: LOCATION slugs [a, b, c] with flags [-, -, true, false,
        // true] give "a,c".
        if (bSelectedLocations != null && slugList.size() == bSelectedLocations.length - offset) {
            for (int i = offset; i < bSelectedLocations.length; i++){
                if (bSelectedLocations[i]){
                    selectedLocations = (selectedLocations.isEmpty())?
                                            selectedLocations + slugList.get(i-offset) :
                                            selectedLocations + "," + slugList.get(i-offset);
                }
            }
        }

        return selectedLocations;

    }


}
