/*
 * Keeps bug-check data fetched through NetworkHandler: a sorted set of category names and a map
 * from each category to its bug checks, with every load returned as a Bolts Task. getCategoryNames
 * has to succeed first, because both bug-check loaders fail at once while the category set is
 * empty. getAllBugChecks fetches every bug check in one request, sorts the list and groups it by
 * category into the map that getItems and getBugChecksByCategory read. getBugChecksForCategories
 * hands back its fetched list without storing it. Parsing and map updates run on the UI thread
 * executor, and listeners learn of changes through fireItemsUpdated.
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

import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.model.bug_checks.BugChecksCategoriesJson;
import org.ou.kosherproducts.model.bug_checks.BugChecksJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class BugChecksManager extends BaseManager<BugChecks> {

    private static final String TAG = BugChecksManager.class.getCanonicalName();
    /**
     * Replaced as a whole by each category response; TreeSet keeps the names in String order, so
     * getCategoriesList returns them sorted.
     */
    SortedSet<String> mCategories = new TreeSet<>();
    /**
     * Written only by buildBugChecksMap, so a category has an entry only after getAllBugChecks has
     * succeeded.
     */
    Map<String,List<BugChecks>> mBugChecks = new HashMap<>();

    /**
     * Returns the stored list itself, or null for a category with no entry yet.
     */
    public List<BugChecks> getBugChecksByCategory(String category) {
        return mBugChecks.get(category);
    }

    public List<String> getCategoriesList() {
        List<String> categories = new ArrayList<>(mCategories);
        return categories;
    }

    @Override
    public List<BugChecks> getItems() {
        // Joins the per-category lists in HashMap iteration order: each category's items stay
        // sorted, but the categories come in no set order.
        List<BugChecks> ret = new ArrayList<>();
        for (List<BugChecks> list : mBugChecks.values())
            ret.addAll(list);
        return ret;
    }

    public Task<List<String>> getCategoryNames(boolean forceReload){
        // Any non-empty set counts as loaded, so a refetch happens only when forceReload is true.
        if (!forceReload && mCategories.size() > 0) {
            return Task.forResult(getCategoriesList());
        }

        Log.d(TAG, "getBugChecksCategories");
        return NetworkHandler.getBugChecksCategories()
                .onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
                    @Override
                    public Task<List<String>> then(Task<TaskResults> task) throws Exception {
                        BugChecksCategoriesJson bcsJson =
                                BugChecksCategoriesJson.fromJson(task.getResult().result);
                        mCategories = bcsJson.getCategories();
                        Log.d(TAG, "getBugChecksCategories, mCategories size=" + mCategories.size());
                        fireItemsUpdated();
                        return Task.forResult(getCategoriesList());
                    }

                }, Task.UI_THREAD_EXECUTOR);
    }

    public Task<List<BugChecks>> getBugChecksForCategories(final String category, boolean forceReload) {
        Log.d(TAG, "getBugChecksForCategories");

        // Fails fast as a Task error rather than fetching, since categories must be loaded first.
        if (mCategories.isEmpty()) {
            return Task.forError(new Exception("Unable to get bug checks for category " + category));
        }

        // A cache hit needs an entry that getAllBugChecks has built; otherwise this always goes to
        // the network.
        if (!forceReload && mBugChecks.containsKey(category)) {
            return Task.forResult(getBugChecksByCategory(category));
        }

        return NetworkHandler.getBugChecksByCategories(category)
                .onSuccessTask(new Continuation<TaskResults, Task<List<BugChecks>>>() {
                    @Override
                    public Task<List<BugChecks>> then(Task<TaskResults> task) throws Exception {
                        BugChecksJson bcJson = BugChecksJson.fromJson(task.getResult().result);
                        Log.d(TAG, "getBugChecksForCategories=" + category);
                        return Task.forResult(bcJson.getBugChecks());
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    public Task<List<BugChecks>> getAllBugChecks(boolean forceReload) {
        Log.d(TAG, "getAllBugChecks");

        if (mCategories.isEmpty()) {
            return Task.forError(new Exception("Unable to get categories"));
        }

        // The map counts as complete when it has one key per known category; e.g. 6 categories and
        // 6 keys return the cache, while 5 keys refetch everything.
        if (!forceReload && (mBugChecks.keySet().size() == mCategories.size())) {
            return Task.forResult(getItems());
        }

        return NetworkHandler.getAllBugChecks()
                .onSuccessTask(new Continuation<TaskResults, Task<List<BugChecks>>>() {
                    @Override
                    public Task<List<BugChecks>> then(Task<TaskResults> task) throws Exception {
                        BugChecksJson bcJson = BugChecksJson.fromJson(task.getResult().result);
                        List<BugChecks> bugChecks = bcJson.getBugChecks();
                        // Sorting before grouping leaves each category's list in BugChecks'
                        // natural order, because buildBugChecksMap appends items in input order.
                        Collections.sort(bugChecks);
                        buildBugChecksMap(bugChecks);
                        Log.d(TAG, "getAllBugChecks, mBugChecks size=" + bcJson.getBugChecks().size());
                        fireItemsUpdated();
                        return Task.forResult(getItems());
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Clearing first drops categories that are absent from the new response; each item is appended
     * to its category's list, which is created the first time that category appears.
     */
    private void buildBugChecksMap(List<BugChecks> bugChecks) {
        mBugChecks.clear();
        for (BugChecks b : bugChecks) {
            List<BugChecks> bugChecksList = mBugChecks.get(b.category);
            if (bugChecksList == null) {
                bugChecksList = new ArrayList<>();
                mBugChecks.put(b.category, bugChecksList);
            }
            bugChecksList.add(b);
        }
    }
}
