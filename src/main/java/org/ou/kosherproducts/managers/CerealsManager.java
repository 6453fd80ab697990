/*
 * Caches cereal data of type Brachot from NetworkHandler: a sorted set of brand names and a map
 * from each brand to its cereals, with each load handed back as a Bolts Task. getBrandNames must
 * fill the brand set first, since getCerealForBrand and getAllCereals both fail immediately while
 * it is empty. getAllCereals downloads all cereals, sorts them and groups them by brand into the
 * map that getItems and getCerealsByBrand read. getCerealForBrand returns its download directly
 * and leaves the map as it is. Continuations run on the UI thread executor and announce changes
 * through fireItemsUpdated.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.model.brachot.BrachotCategoriesJson;
import org.ou.kosherproducts.model.brachot.BrachotJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class CerealsManager extends BaseManager<Brachot> {
    private static final String TAG = CerealsManager.class.getCanonicalName();
    /**
     * Replaced by each brand response; the TreeSet order gives getBrandsList an alphabetical copy.
     */
    SortedSet<String> mBrands = new TreeSet<>();
    /**
     * Filled only by buildCerealsMap, so getCerealsByBrand yields null for a brand until
     * getAllCereals succeeds.
     */
    Map<String,List<Brachot>> mCereals = new HashMap<>();

    public List<Brachot> getCerealsByBrand(String brand) {
        return mCereals.get(brand);
    }

    public List<String> getBrandsList() {
        List<String> brands = new ArrayList<>(mBrands);
        return brands;
    }

    @Override
    public List<Brachot> getItems() {
        // Brands come in HashMap order; only the order inside each brand follows the sort done in
        // getAllCereals.
        List<Brachot> ret = new ArrayList<>();
        for (List<Brachot> list : mCereals.values())
            ret.addAll(list);
        return ret;
    }

    public Task<List<String>> getBrandNames(boolean forceReload){
        // Any stored brand means the set is reused unless forceReload is true.
        if (!forceReload && mBrands.size() > 0) {
            return Task.forResult(getBrandsList());
        }

        Log.d(TAG, "getCerealsBrands");
        return NetworkHandler.getCerealsBrands()
                .onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
                    @Override
                    public Task<List<String>> then(Task<TaskResults> task) throws Exception {
                        BrachotCategoriesJson bcsJson =
                                BrachotCategoriesJson.fromJson(task.getResult().result);
                        mBrands = bcsJson.getBrands();
                        Log.d(TAG, "getCerealsBrands, mBrands size=" + mBrands.size());
                        fireItemsUpdated();
                        return Task.forResult(getBrandsList());
                    }

                }, Task.UI_THREAD_EXECUTOR);
    }

    public Task<List<Brachot>> getCerealForBrand(final String brand, boolean forceReload) {
        Log.d(TAG, "getCerealForBrand");

        // No request is made without brands; the error carries the requested brand name.
        if (mBrands.isEmpty()) {
            return Task.forError(new Exception("Unable to get cereal for brand " + brand));
        }

        // Only a map entry built by getAllCereals avoids the network here.
        if (!forceReload && mCereals.containsKey(brand)) {
            return Task.forResult(getCerealsByBrand(brand));
        }

        return NetworkHandler.getCerealsByBrand(brand)
                .onSuccessTask(new Continuation<TaskResults, Task<List<Brachot>>>() {
                    @Override
                    public Task<List<Brachot>> then(Task<TaskResults> task) throws Exception {
                        BrachotJson bcJson = BrachotJson.fromJson(task.getResult().result);
                        Log.d(TAG, "getCerealByBrand=" + brand);
                        return Task.forResult(bcJson.getBrachot());
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    public Task<List<Brachot>> getAllCereals(boolean forceReload) {
        Log.d(TAG, "getAllCereals");

        if (mBrands.isEmpty()) {
            return Task.forError(new Exception("Unable to get cereals"));
        }

        // Reuses the map only when it has as many brand keys as the brand set; e.g. 12 brands and
        // 11 keys trigger a full reload.
        if (!forceReload && (mCereals.keySet().size() == mBrands.size())) {
            return Task.forResult(getItems());
        }

        return NetworkHandler.getAllCereals()
                .onSuccessTask(new Continuation<TaskResults, Task<List<Brachot>>>() {
                    @Override
                    public Task<List<Brachot>> then(Task<TaskResults> task) throws Exception {
                        BrachotJson cJson = BrachotJson.fromJson(task.getResult().result);
                        List<Brachot> cereals = cJson.getBrachot();
                        // Sorted first so that each brand's list, built by appending in order,
                        // ends up sorted.
                        Collections.sort(cereals);
                        buildCerealsMap(cereals);
                        Log.d(TAG, "getAllCereals, mBrachot size=" + cJson.getBrachot().size());
                        fireItemsUpdated();
                        return Task.forResult(getItems());
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Rebuilds the map from scratch; each cereal joins the list for its brand, which is created on
     * that brand's first item.
     */
    private void buildCerealsMap(List<Brachot> brachots) {
        mCereals.clear();
        for (Brachot b : brachots) {
            List<Brachot> brachotsList = mCereals.get(b.brand);
            if (brachotsList == null) {
                brachotsList = new ArrayList<>();
                mCereals.put(b.brand, brachotsList);
            }
            brachotsList.add(b);
        }
    }
}
