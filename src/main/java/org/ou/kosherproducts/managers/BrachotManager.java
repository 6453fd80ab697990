/*
 * Caches brachot categories, and brachot grouped by category. getCategoryNames must succeed first,
 * because both brachot methods return an error task while the category set is empty. getAllBrachot
 * fetches everything, sorts it and rebuilds the per-category map. getBrachotForCategory fetches a
 * single category but does not store the result, so its cached answers come only from an earlier
 * getAllBrachot. The network continuations run on the UI thread executor, so the listeners fired
 * from them also run there.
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

public class BrachotManager extends BaseManager<Brachot> {
    private static final String TAG = BrachotManager.class.getName();

    /**
     * The TreeSet keeps the categories sorted and without duplicates. getCategoriesList hands
     * callers a copy as a list.
     */
    SortedSet<String> mCategories = new TreeSet<>();

    /**
     * Filled only by buildBrachotMap, and keyed by each bracha's category field.
     */
    Map<String, List<Brachot>> mBrachot = new HashMap<>();

    public List<Brachot> getBrachotByCategory(String category) {
        // Returns null for a category that has no entry in the map.
        return mBrachot.get(category);
    }

    public List<String> getCategoriesList() {
        List<String> categoriesList = new ArrayList<>(mCategories);
        return categoriesList;
    }

    @Override
    public List<Brachot> getItems() {
        // A new list is built on each call. The HashMap gives the categories no set order, but
        // within each category the items keep the sorted order from getAllBrachot.
        List<Brachot> items = new ArrayList<>();
        for (List<Brachot> brachotList : mBrachot.values()) {
            items.addAll(brachotList);
        }
        return items;
    }

    public Task<List<String>> getCategoryNames(boolean refresh) {
        if (!refresh && mCategories.size() > 0) {
            return Task.forResult(getCategoriesList());
        }

        Log.d(TAG, "getBrachotCategories");
        return NetworkHandler.getBrachotCategories().onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {
                BrachotCategoriesJson categoriesJson = BrachotCategoriesJson.fromJson(task.getResult().result);
                mCategories = categoriesJson.getCategories();
                Log.d(TAG, "getBrachotCategories, mCategories size=" + mCategories.size());
                fireItemsUpdated();
                return Task.forResult(getCategoriesList());
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public Task<List<Brachot>> getBrachotForCategory(final String category, boolean refresh) {
        Log.d(TAG, "getBrachotForCategory");
        if (mCategories.isEmpty()) {
            Exception e = new Exception("Unable to get brachot for category " + category);
            return Task.forError(e);
        }

        // The fetched list goes straight to the caller and is not put into mBrachot, so a category
        // missing from the map is fetched again on every call until getAllBrachot fills it.
        if (refresh || !mBrachot.containsKey(category)) {
            return NetworkHandler.getBrachotByCategories(category).onSuccessTask(new Continuation<TaskResults, Task<List<Brachot>>>() {
                @Override
                public Task<List<Brachot>> then(Task<TaskResults> task) throws Exception {
                    BrachotJson allBrachotJson = BrachotJson.fromJson(task.getResult().result);
                    Log.d(TAG, "getBrachotForCategory=" + category);
                    return Task.forResult(allBrachotJson.getBrachot());
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return Task.forResult(getBrachotByCategory(category));
    }

    public Task<List<Brachot>> getAllBrachot(boolean refresh) {
        Log.d(TAG, "getAllBrachot");
        if (mCategories.isEmpty()) {
            Exception e = new Exception("Unable to get categories");
            return Task.forError(e);
        }

        // Having one key per category is what counts as a full load. For example, 12 categories
        // but brachot seen in only 11 of them gives 11 keys, so every call fetches again.
        if (refresh || mBrachot.keySet().size() != mCategories.size()) {
            return NetworkHandler.getAllBrachot().onSuccessTask(new Continuation<TaskResults, Task<List<Brachot>>>() {

                @Override
                public Task<List<Brachot>> then(Task<TaskResults> task) throws Exception {
                    BrachotJson allBrachotJson = BrachotJson.fromJson(task.getResult().result);
                    List<Brachot> brachotList = allBrachotJson.getBrachot();
                    // Sorting before grouping leaves each category's list in the natural order
                    // given by Brachot's compareTo.
                    Collections.sort(brachotList);
                    buildBrachotMap(brachotList);
                    Log.d(TAG, "getAllBrachot, mBrachot size=" + allBrachotJson.getBrachot().size());
                    fireItemsUpdated();
                    return Task.forResult(getItems());
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return Task.forResult(getItems());
    }

    private void buildBrachotMap(List<Brachot> brachot) {
        // The map is cleared first, so categories missing from the latest answer drop out instead
        // of keeping stale lists.
        mBrachot.clear();
        for (Brachot curBracha : brachot) {
            List<Brachot> curList = mBrachot.get(curBracha.category);
            if (curList == null) {
                curList = new ArrayList<>();
                mBrachot.put(curBracha.category, curList);
            }
            curList.add(curBracha);
        }
    }
}
