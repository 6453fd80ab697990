/*
 * Builds request URLs for the app's remote content endpoints and fetches them asynchronously with
 * Bolts tasks. Each public getter assembles a URL, sometimes with paging or filter parameters, and
 * hands it to makeUrlRequestAsync. That method runs the blocking GET in makeUrlRequest on a
 * background thread and wraps the response text in TaskResults with an id and a log string. Every
 * request passes through serviceUrl, so a system property can send all traffic to another host
 * while keeping path and query. Product searches add bracketed filter parameters built from the
 * two nested enums by buildFilterUrl.
 */
package org.ou.kosherproducts.network;

import android.net.Uri;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.ou.kosherproducts.ui.faqs.FaqCategoriesFragment;
import org.ou.kosherproducts.utils.TaskResults;

public class NetworkHandler {

    public final static String SEARCH_QUERY = "search";
    public final static String SEARCH_LOCATION = "location";
    public final static String SEARCH_GEOLOCATION = "geolocation";
    public final static String SEARCH_ESTABLISHMENT = "establishment";
    public final static String SEARCH_CATEGORY = "category";
    public final static String SEARCH_GEOWITHIN = "within";

    public final static String PRODUCT_SEARCH_QUERY = "query";
    public final static String PRODUCT_SEARCH_SUGGEST = "suggest";
    public final static String PRODUCT_SEARCH_PASSOVER = "passover";

    /**
     * Page size uses two keys: the product-search host takes "limit" (PER_PAGE_QUERY_LIMIT), while
     * the other endpoints here take "size" (PER_PAGE_QUERY).
     */
    public static final String PAGE_NUMBER_QUERY = "page";
    public static final String PER_PAGE_QUERY_LIMIT = "limit";
    public static final String PER_PAGE_QUERY = "size";

    private final static String TAG = NetworkHandler.class.getName();

    /**
     * The optional params fill TaskResults: params[0] becomes the id (default "1") and params[1]
     * the log info (default ""). For example, getRestaurants passes page "3" and its base URL, so
     * the result carries id "3". Extra params are ignored.
     */
    private static Task<TaskResults> makeUrlRequestAsync(final String urlString, final String... params) {
        // The blocking request runs on the Bolts background executor; an exception thrown there
        // faults the returned task instead of reaching the caller.
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return makeUrlRequest(urlString);
            }
        }).onSuccessTask(new Continuation<String, Task<TaskResults>>() {
            @Override
            public Task<TaskResults> then(Task<String> result) throws Exception {
                String id = "1";
                if (params.length > 0) id = params[0];
                String logInfo = "";
                if (params.length > 1) logInfo = params[1];
                return Task.forResult(new TaskResults(result.getResult(), id, logInfo));
            }
        });
    }

    /**
     * Performs a blocking GET and returns the whole body with every line ending in "\n", or null
     * when the body is empty. It must not run on the UI thread, which is why callers go through
     * makeUrlRequestAsync. HttpURLConnection throws IOException from getInputStream for error
     * status codes, so those surface as task failures rather than as text.
     */
    private static String makeUrlRequest (String urlString) throws IOException, JSONException {
        // The URL is rewritten by serviceUrl before connecting, so the base-URL override applies
        // to every endpoint in this class.
        URL url = new URL(serviceUrl(urlString));
        HttpURLConnection urlConnection = null;
        InputStream stream;

        urlConnection = (HttpURLConnection) url.openConnection();

        // Read the result from the server
        urlConnection.setReadTimeout(10000 /* milliseconds */);
        urlConnection.setConnectTimeout(15000 /* milliseconds */);
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        stream = urlConnection.getInputStream(); // Get response
        // Lines are re-joined with "\n", so a body holding a single blank line gives "\n" (length
        // 1) and is returned rather than treated as empty.
        StringBuffer buffer = new StringBuffer();
        if (stream == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            buffer.append(line+"\n");
        }
        if (buffer.length() == 0) {
            // Stream was empty.
            return null;
        }
        // Return the data as a string response
        return buffer.toString();
    }

    /**
     * With the system property kosherproducts.serviceBaseUrl set (for example
     * http://127.0.0.1:8080), the request goes to that scheme and host, keeping path and query;
     * unset, the URL is used as it is.
     */
    public static String serviceUrl(String url) {
        // With no property set, the URL is returned unchanged and nothing is parsed.
        String base = System.getProperty("kosherproducts.serviceBaseUrl");
        if (base == null) return url;
        Uri baseUri = Uri.parse(base);
        // Only scheme and authority are replaced; path, query and fragment come from the original.
        // For example, a base of http on host:8080 turns https on the real host with
        // /api/v1/product?query=x into http on host:8080 with the same /api/v1/product?query=x.
        return Uri.parse(url).buildUpon().scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority()).build().toString();
    }

    /**
     * Page and page size are sent as "page" and "limit"; the values are not range-checked here.
     */
    public static Task<TaskResults> getNewlyCertifiedByPage(int page, int perPage) {
        String urlString = Uri.parse("https://product-search.foodguide.example/api/v1/certification").buildUpon()
                .appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, Integer.toString(page))
                .appendQueryParameter(NetworkHandler.PER_PAGE_QUERY_LIMIT, Integer.toString(perPage))
                .build().toString();
        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getAlertsByPage(int page, int perPage) {
        String urlString = Uri.parse("https://www.foodguide.example/kosher-api/alerts/get-all-posts").buildUpon()
                .appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, Integer.toString(page))
                .appendQueryParameter(NetworkHandler.PER_PAGE_QUERY, Integer.toString(perPage))
                .build().toString();
        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getRestaurantsEstablishments() {
        String urlString = Uri.parse("https://www.foodguide.example/kosher-api/restaurants/get-establishments").buildUpon()
                .build().toString();
        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getRestaurantsLocations() {
        String urlString = Uri.parse("https://www.foodguide.example/kosher-api/restaurants/get-locations").buildUpon()
                .build().toString();
        return makeUrlRequestAsync(urlString);
    }

    /**
     * page is a String and is passed through verbatim as the query value, and also as the
     * TaskResults id so a caller can tell which page a response belongs to. baseUrl is stored as
     * the log info; its existing query parameters are kept and the paging ones are appended after
     * them.
     */
    public static Task<TaskResults> getRestaurants(String baseUrl, String page, int perPage) {
        String urlString = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, page)
                .appendQueryParameter(NetworkHandler.PER_PAGE_QUERY, Integer.toString(perPage))
                .build().toString();
        return makeUrlRequestAsync(urlString, page, baseUrl);
    }

    public static Task<TaskResults> getVideosByPage(int page, int perPage) {
        String urlString = Uri.parse("https://www.foodguide.example/kosher-api/educational-videos/get-posts").buildUpon()
                .appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, Integer.toString(page))
                .appendQueryParameter(NetworkHandler.PER_PAGE_QUERY, Integer.toString(perPage))
                .build().toString();
        return makeUrlRequestAsync(urlString);
    }

    /**
     * postId is concatenated into the path, so the request targets one post per id.
     */
    public static Task<TaskResults> getVideoDetails(int postId) {
        String urlString = "https://www.foodguide.example/kosher-api/educational-videos/get-post/" + postId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getFaqCategories(FaqCategoriesFragment.FaqType faqType) {
        // Only PASSOVER selects the passover path; every other value, null included, falls through
        // to the general FAQ endpoint.
        String urlString = faqType == FaqCategoriesFragment.FaqType.PASSOVER ?
                "https://www.foodguide.example/kosher-api/passover-faqs/get-categories" :
                "https://www.foodguide.example/kosher-api/faqs/get-categories";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getFaqPostsByCategory(FaqCategoriesFragment.FaqType faqType, String categoryId) {
        // categoryId is appended to the path as-is, without encoding, so it must already be
        // path-safe.
        String urlString = (faqType == FaqCategoriesFragment.FaqType.PASSOVER ?
                "https://www.foodguide.example/kosher-api/passover-faqs/get-posts/" :
                "https://www.foodguide.example/kosher-api/faqs/get-posts/") + categoryId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getAgedCheese() {
        String urlString = "https://www.foodguide.example/kosher-api/aged-cheese/get-all";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getBrachotCategories() {
        String urlString = "https://www.foodguide.example/kosher-api/brachos/get-categories";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getBrachotByCategories(String categoryId) {
        String urlString = "https://www.foodguide.example/kosher-api/brachos/get-items/" + categoryId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getAllBrachot() {
        String urlString = "https://www.foodguide.example/kosher-api/brachos/get-items";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getCerealsBrands() {
        String urlString = "https://www.foodguide.example/kosher-api/cereals/get-brands";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getCerealsByBrand(String brandId) {
        String urlString = "https://www.foodguide.example/kosher-api/cereals/get-items/" + brandId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getAllCereals() {
        String urlString = "https://www.foodguide.example/kosher-api/cereals/get-items";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getBugChecksCategories() {
        String urlString = "https://www.foodguide.example/kosher-api/bug-checking/get-categories";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getBugChecksByCategories(String categoryId) {
        String urlString = "https://www.foodguide.example/kosher-api/bug-checking/get-items/" + categoryId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getAllBugChecks() {
        String urlString = "https://www.foodguide.example/kosher-api/bug-checking/get-items";

        return makeUrlRequestAsync(urlString);
    }

    /**
     * brandId forms the last path segment, the same way the other by-id getters build their paths.
     */
    public static Task<TaskResults> getSummerDrinks(String brandId) {
        String urlString = "https://www.foodguide.example/kosher-api/summer_drinks/get-drinks/" + brandId;

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getSummerDrinksMixers() {
        String urlString = "https://www.foodguide.example/kosher-api/mixers/get-mixers";

        return makeUrlRequestAsync(urlString);
    }

    public static Task<TaskResults> getHalachaYomitCategories() {
        String urlString = "https://www.foodguide.example/kosher-api/halacha-yomis/get-categories";

        return makeUrlRequestAsync(urlString);
    }

    /**
     * Works like getRestaurants: page becomes the TaskResults id and baseUrl the log info. The
     * only difference is that the final URL is also written to the debug log.
     */
    public static Task<TaskResults> getHalachaYomit(String baseUrl, String page, int perPage) {
        String urlString = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, page)
                .appendQueryParameter(NetworkHandler.PER_PAGE_QUERY, Integer.toString(perPage))
                .build().toString();
        Log.d(TAG, "getHalachaYomit url=" + urlString);
        return makeUrlRequestAsync(urlString, page, baseUrl);
    }

    /**
     * Suggest mode sends "suggest=1" and drops paging; otherwise page and perPage are sent as
     * "page" and "limit". The query text goes through appendQueryParameter, so it is
     * percent-encoded. For example, query "milk", page 2, perPage 20, DAIRY and passover give
     * ...?query=milk&page=2&limit=20&filter[dpm][]=d&filter[passover][]=1.
     */
    public static Task<TaskResults> getProducts(String query, boolean isSuggestQuery, boolean passover, int page, int perPage, EnumSet<DairyPareveMeat> dairyPareveMeatTypes, EnumSet<ProductType> productsTypes) {
        Uri.Builder uriBuilder = Uri.parse("https://product-search.foodguide.example/api/v1/product").buildUpon()
                .appendQueryParameter(NetworkHandler.PRODUCT_SEARCH_QUERY, query);
        if (isSuggestQuery) {
            uriBuilder.appendQueryParameter(NetworkHandler.PRODUCT_SEARCH_SUGGEST, "1");
        } else {
            uriBuilder.appendQueryParameter(NetworkHandler.PAGE_NUMBER_QUERY, Integer.toString(page));
            uriBuilder.appendQueryParameter(NetworkHandler.PER_PAGE_QUERY_LIMIT, Integer.toString(perPage));
        }
        String urlString = uriBuilder.build().toString();

        // Filters are appended to the built string rather than through the builder, so their
        // brackets stay unencoded. The leading "&" relies on the "query" parameter above having
        // already opened the query string.
        urlString += buildFilterUrl(dairyPareveMeatTypes, productsTypes, passover);
        Log.d(TAG, "getProducts url=" + urlString);
        return makeUrlRequestAsync(urlString);
    }

    /**
     * Returns a string of "&filter[key][]=value" pairs, or "" when both sets are null or empty and
     * passover is false. Pairs are appended in the order of the if statements, not enum
     * declaration order, so MEAT's pair comes before PAREVE's. A null set is skipped and does not
     * throw.
     */
    public static String buildFilterUrl(EnumSet<DairyPareveMeat> dairyPareveMeatTypes, EnumSet<ProductType> productsTypes, boolean passover) {
        String urlString = new String();
        if (dairyPareveMeatTypes != null) {
            if (dairyPareveMeatTypes.contains(DairyPareveMeat.DAIRY)) urlString += String.format("&filter[%s][]=%s", "dpm", "d");
            if (dairyPareveMeatTypes.contains(DairyPareveMeat.DAIRY_EQUIPMENT)) urlString += String.format("&filter[%s][]=%s", "dpm", "de");
            if (dairyPareveMeatTypes.contains(DairyPareveMeat.MEAT)) urlString += String.format("&filter[%s][]=%s", "dpm", "m");
            if (dairyPareveMeatTypes.contains(DairyPareveMeat.PAREVE)) urlString += String.format("&filter[%s][]=%s", "dpm", "p");
        }
        if (productsTypes != null) {
            if (productsTypes.contains(ProductType.PAS_ISROEL)) urlString += String.format("&filter[%s][]=%s", "prod", "pas-yisroel");
            if (productsTypes.contains(ProductType.CHOLOV_ISROEL)) urlString += String.format("&filter[%s][]=%s", "prod", "cholov-yisroel");
            if (productsTypes.contains(ProductType.YOSHON)) urlString += String.format("&filter[%s][]=%s", "prod", "yoshon");
            if (productsTypes.contains(ProductType.GLUTENFREE)) urlString += String.format("&filter[%s][]=%s", "prod", "gluten-free");
        }
        // Passover is sent as a filter pair here; PRODUCT_SEARCH_PASSOVER is not used for it.
        if (passover) {
            urlString += String.format("&filter[%s][]=%s", "passover", "1");
        }

        return urlString;
    }

    /**
     * Each constant adds one "dpm" filter value in buildFilterUrl; any combination may be sent
     * together.
     */
    public enum DairyPareveMeat {
        DAIRY,
        DAIRY_EQUIPMENT,
        PAREVE,
        MEAT
    }

    /**
     * Each constant adds one "prod" filter value in buildFilterUrl.
     */
    public enum ProductType {
        PAS_ISROEL,
        CHOLOV_ISROEL,
        YOSHON,
        GLUTENFREE
    }
}
