/*
 * Loads halacha yomit categories and paged posts through NetworkHandler and caches posts per query
 * URL. getCategories must run before a category filter is used, because buildUrl and
 * getCategoryNames read the loaded categories by position. Each post request builds a URL from the
 * search text and category index, remembers it as mLastQuery for getItems, and asks for the next
 * 20-item page. Page 1 replaces the stored container, while later pages are appended. Callers are
 * told of every change through fireItemsUpdated.
 */
package org.ou.kosherproducts.managers;

import android.net.Uri;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ou.kosherproducts.model.halacha_yomit.HalachaYomitCategoriesJson;
import org.ou.kosherproducts.model.halacha_yomit.HalachaYomitsJson;
import org.ou.kosherproducts.model.posts.Category;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class HalachaYomitManager extends BaseManager<Question> {
    private static final String TAG = HalachaYomitManager.class.getCanonicalName();
    /**
     * The URL of the latest post request; getItems reports the posts stored under it.
     */
    private String mLastQuery = null;
    private ResultsContainer<Category> mCategories = new ResultsContainer<>();
    /**
     * Keyed by the URL string, holding the posts gathered so far for that search and category plus
     * the server's total count.
     */
    private Map<String,ResultsContainer<Question>> mHalachot = new HashMap<>();

    private List<Question> getHalachotItems(String query) {
        if ((mHalachot.get(query)) == null) {
            return null;
        } else {
            return mHalachot.get(query).getResults();
        }
    }

    private int getHalachotSize(String query) {
        if ((mHalachot.get(query)) == null) {
            return 0;
        } else {
            return mHalachot.get(query).getResults().size();
        }
    }

    private int getHalachotTotalItems(String query) {
        if ((mHalachot.get(query)) == null) {
            // -1 marks a query not loaded yet, so it can never equal a stored size.
            return -1;
        } else {
            return mHalachot.get(query).getTotalResults();
        }
    }

    @Override
    public List<Question> getItems() {
        if ((mHalachot.get(mLastQuery)) == null) {
            return null;
        } else {
            return mHalachot.get(mLastQuery).getResults();
        }
    }

    public String[] getCategoryNames(){
        if (mCategories.isEmpty()) {
            return null;
        }

        // One extra slot so that position 0 is "All Categories" and category i sits at i + 1,
        // matching the index that buildUrl expects.
        String[] cats = new String[mCategories.getResults().size() + 1];
        cats[0] = "All Categories";
        for (int i = 0; i < mCategories.getResults().size(); i++) {
            cats[i + 1] = mCategories.getResults().get(i).categoryName;
        }
        return cats;
    }

    public Task<List<Category>> getCategories() {
        Log.d(TAG, "getCategories ");
        // Reuses the categories only when some are stored and the container reports them loaded;
        // otherwise it empties them and refetches.
        if (!mCategories.isEmpty() && mCategories.areItemsLoaded()) {
            return Task.forResult(mCategories.getResults());
        }
        mCategories.clearResults();
        return NetworkHandler.getHalachaYomitCategories()
                .onSuccessTask(new Continuation<TaskResults, Task<List<Category>>>() {
                    @Override
                    public Task<List<Category>> then(Task<TaskResults> task) throws Exception {
                        synchronized (this) {
                            HalachaYomitCategoriesJson hycs = HalachaYomitCategoriesJson.fromJson(task.getResult().result);
                            Log.d(TAG, "getCategories Task success items count = " + hycs.getCount());
                            mCategories.setResults(hycs.getCategories());
                            mCategories.setTotalResults(hycs.getCount());
                            fireItemsUpdated();
                            return Task.forResult(mCategories.getResults());
                        }
                    }
                });
    }

    public Task<List<Question>> getHalachotYomiot(boolean forceReload, String search, final int category) {
        return doLoadMoreHalachotYomiot(true, forceReload, search, category);
    }

    public Task<List<Question>> loadMoreHalachotYomiot(String search, final int category) {
        return doLoadMoreHalachotYomiot(false, false, search, category);
    }

    public Task<List<Question>> doLoadMoreHalachotYomiot(final boolean loadFirst, final boolean forceReload,
                                                         String search, final int category) {
        Log.d(TAG, "doLoadMoreHalachotYomiot search=" + search);
        // The URL doubles as the cache key, so each search and category pair gets its own pages.
        String query = buildUrl(search, category);
        if (query == null) {
            query = "Unfiltered";
        }
        mLastQuery = query;

        if (forceReload) {
            clear();
        }

        // pages hold 20 items each
        int currentPageNumber = (int) Math.floor(getHalachotSize(query) / 20.0);
        ++currentPageNumber;

        // Served from the cache when items exist and either this is a first load or every item the
        // server reported is already held; e.g. 60 of 60 loaded returns the cache even on load
        // more.
        if ( (getHalachotItems(query)) != null && !getHalachotItems(query).isEmpty() &&
                (loadFirst || (getHalachotSize(query) == (getHalachotTotalItems(query))))) {
            return Task.forResult((getHalachotItems(query)));
        }
        return NetworkHandler.getHalachaYomit(query, Integer.toString(currentPageNumber), 20)
                .onSuccessTask(new Continuation<TaskResults, Task<List<Question>>>() {
                    @Override
                    public Task<List<Question>> then(Task<TaskResults> task) throws Exception {
                        synchronized (this) {
                            TaskResults results = task.getResult();
                            HalachaYomitsJson hyjs = HalachaYomitsJson.fromJson(results.result);
                            Log.d(TAG, "doLoadMoreHalachotYomiot Task success items count = " + hyjs.getPostsNumber());
                            // The response is filed under the URL carried in TaskResults, which
                            // getHalachotItems then reads back.
                            if (!mHalachot.containsKey(results.url)) {
                                ResultsContainer container = new ResultsContainer<>(hyjs.getHalachot(), hyjs.getPostsNumber());
                                mHalachot.put(results.url, container);
                            } else {
                                ResultsContainer tmp = new ResultsContainer<>(hyjs.getHalachot(), hyjs.getPostsNumber());
                                // Page 1 replaces what is stored, so a reload does not duplicate
                                // items; later pages are appended, unless an answer to the same
                                // page request has already added them.
                                if (results.pageNumber.equals("1")) {
                                    mHalachot.put(results.url, tmp);
                                } else {
                                    ResultsContainer container = mHalachot.get(results.url);
                                    // Appends only when the store holds no more than the pages
                                    // before this one; e.g. page 3 is added to 40 items but
                                    // dropped if 60 are already stored.
                                    if (container.getResultsSize() <= (Integer.parseInt(results.pageNumber) - 1) * 20) container.addAll(tmp);
                                    mHalachot.put(results.url, container);
                                }
                            }
                            fireItemsUpdated();
                            return Task.forResult(getHalachotItems(results.url));
                        }
                    }
                });
    }


    public void clear() {

        mHalachot.clear();
        fireItemsUpdated();
    }

    /**
     * A category above 0 is a position in getCategoryNames, so category 3 selects the category at
     * list index 2; search must not be null.
     */
    private String buildUrl(String search, int category) {
        Uri.Builder uriBuilder = Uri.parse("https://www.oukosher.org/kosher-api/halacha-yomis/get-posts")
                .buildUpon();
        if (!search.isEmpty()) {
            uriBuilder.appendQueryParameter("search", search);
        }
        if (category > 0) {
            Category cat = mCategories.getResults().get(category - 1);
            if (cat != null) {
                uriBuilder.appendQueryParameter("category", cat.slug);
            }
        }
        return uriBuilder.build().toString();
    }

}
