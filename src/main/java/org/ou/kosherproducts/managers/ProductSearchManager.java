/*
 * Runs paged product searches through NetworkHandler, gathering the results in one list that
 * BaseManager listeners observe. getProducts starts a new search by clearing the list and bumping
 * mSearchCount, and loadMoreProducts asks for the next 20-product page until the server total is
 * reached. Each request turns the boolean filter array into a passover flag and two enum sets
 * before calling the network. A response is dropped when the search count has changed since its
 * request; otherwise it is placed at its page's offset.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.ou.kosherproducts.model.alerts.AlertNewlyCertifiedJson;
import org.ou.kosherproducts.model.product_search.Product;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class ProductSearchManager extends BaseManager<Product> {

    private static final String TAG = ProductSearchManager.class.getCanonicalName();

    List<Product> mProducts = new ArrayList<>();

    /**
     * Total reported by the last response; -1 before any, so a list of products cannot match it
     * and block loading.
     */
    int mTotalProducts = -1;

    /**
     * Counts the searches started, so a response to an earlier search is told apart and dropped.
     */
    int mSearchCount = 0;

    @Override
    public List<Product> getItems() {
        return mProducts;
    }

    public Task<List<Product>> getProducts(boolean loadFirst, String query,
                                           boolean isSuggest, boolean[] filters) {
        if (loadFirst) {
            clear();
        }
        return loadMoreProducts(query, isSuggest, filters);
    }

    public Task<List<Product>> loadMoreProducts(final String query, final boolean isSuggest,
                                                final boolean[] filters) {
        // Stops paging once every product the server reported is held; an empty list always
        // fetches.
        if (!mProducts.isEmpty() && mProducts.size() == mTotalProducts) {
            return Task.forResult(mProducts);
        }
        return doLoadMoreProducts(query, isSuggest, filters);
    }

    public Task<List<Product>> doLoadMoreProducts(final String query, final boolean isSuggest,
                                                  final boolean[] filters) {
        // pages hold 20 products each
        final int currentPage = (int) Math.floor(mProducts.size() / 20.0) + 1;
        // Captured now so the continuation can compare it with the count current when the response
        // arrives.
        final int searchCount = mSearchCount;
        final boolean passoverFilter = updatePassoverFilter(filters);
        final EnumSet<NetworkHandler.DairyPareveMeat> dairyPareveMeatFilter = updateDpmFilters(filters);
        final EnumSet<NetworkHandler.ProductType> productTypeFilter = updateProductTypeFilters(filters);

        Log.d(TAG, "doLoadMoreProducts - " + passoverFilter + " " + dairyPareveMeatFilter + " " + productTypeFilter
            + " isSuggest=" + isSuggest);

        return NetworkHandler.getProducts(query, isSuggest, passoverFilter, currentPage,
                                          20, dairyPareveMeatFilter, productTypeFilter)
                .onSuccessTask(new Continuation<TaskResults, Task<List<Product>>>() {
                    @Override
                    public Task<List<Product>> then(Task<TaskResults> task) throws Exception {
                        // A new search was started since this request, so its answer is dropped.
                        if (searchCount != mSearchCount) {
                            // The cancelled Task produces no list and no listener update.
                            return Task.cancelled();
                        }
                        AlertNewlyCertifiedJson npsJson = AlertNewlyCertifiedJson.fromJson(task.getResult().result);
                        // Taken from each response, so loadMoreProducts always checks against the
                        // latest total.
                        mTotalProducts = npsJson.total;
                        List<Product> products = npsJson.getProducts();
                        // The usual path: the list holds just the pages before the one asked for,
                        // so the response is appended.
                        if (mProducts.size() <= (currentPage - 1) * 20) {
                            mProducts.addAll(products);
                        } else {
                            // Otherwise the page asked for is already held: the list is cut to the
                            // pages before it and the response is added after them. Example:
                            // currentPage=2 keeps 20 items and then adds the response.
                            List<Product> tp = new ArrayList<>(mProducts.subList(0, (currentPage - 1) * 20));
                            tp.addAll(products);
                            mProducts = tp;
                        }
                        fireItemsUpdated();
                        Log.d(TAG, "getProducts Task success, currentPage= " + currentPage + " mProducts.size()= " + mProducts.size() + " total: " + mTotalProducts);

                        return Task.forResult(mProducts);
                    }
                });
    }


    public void clear() {
        // Bumping the count makes every in-flight response from the previous search fail the check
        // in doLoadMoreProducts.
        mSearchCount++;
        mProducts.clear();
        fireItemsUpdated();
    }

    // filter positions: 2 meat, 3 dairy, 4 dairy equipment, 5 pareve
    private EnumSet<NetworkHandler.DairyPareveMeat> updateDpmFilters(boolean[] filters) {
        EnumSet<NetworkHandler.DairyPareveMeat> dpm = EnumSet.noneOf(NetworkHandler.DairyPareveMeat.class);
        // Positions outside 2 to 5 fall through the switch and add nothing, so an empty set means
        // no dairy, pareve or meat filter.
        for (int i=0; i<filters.length; i++) {
            if (filters[i] == false) {
                continue;
            }
            switch (i) {
                case 2:
                    dpm.add(NetworkHandler.DairyPareveMeat.MEAT);
                    break;
                case 3:
                    dpm.add(NetworkHandler.DairyPareveMeat.DAIRY);
                    break;
                case 4:
                    dpm.add(NetworkHandler.DairyPareveMeat.DAIRY_EQUIPMENT);
                    break;
                case 5:
                    dpm.add(NetworkHandler.DairyPareveMeat.PAREVE);
                    break;
            }
        }
        return dpm;
    }

    // filter positions: 6 pas isroel, 7 cholov isroel, 8 yoshon, 9 gluten free
    private EnumSet<NetworkHandler.ProductType> updateProductTypeFilters(boolean[] filters) {
        EnumSet<NetworkHandler.ProductType> pt = EnumSet.noneOf(NetworkHandler.ProductType.class);
        // Only positions 6 to 9 add a type; a shorter array simply yields fewer types.
        for (int i=0; i<filters.length; i++) {
            if (filters[i] == false) {
                continue;
            }
            switch (i) {
                case 6:
                    pt.add(NetworkHandler.ProductType.PAS_ISROEL);
                    break;
                case 7:
                    pt.add(NetworkHandler.ProductType.CHOLOV_ISROEL);
                    break;
                case 8:
                    pt.add(NetworkHandler.ProductType.YOSHON);
                    break;
                case 9:
                    pt.add(NetworkHandler.ProductType.GLUTENFREE);
                    break;
            }
        }
        return pt;
    }

    // position 1 is the passover filter
    private boolean updatePassoverFilter(boolean[] filters) {
        // The array needs at least two entries; position 0 is not read by any method in this
        // class.
        return filters[1];
    }



}
