/*
 * Holds the FAQ category list for BaseManager listeners, loading it once through NetworkHandler
 * and reusing it until a forced reload. The forced path clears the list and notifies listeners
 * before the request, so views show it empty while the new list is fetched.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.faqs.FaqCategoriesJson;
import org.ou.kosherproducts.model.posts.Category;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.ui.faqs.FaqCategoriesFragment;
import org.ou.kosherproducts.utils.TaskResults;

public class FaqCategoriesManager extends BaseManager<Category> {

    private static final String TAG = FaqCategoriesManager.class.getCanonicalName();

    List<Category> mCategories = new ArrayList<>();

    @Override
    public List<Category> getItems() {
        // Hands out the live list; the field is replaced on each successful load.
        return mCategories;
    }

    public Task<List<Category>> getFaqCategories(boolean forceReload, FaqCategoriesFragment.FaqType faqType) {
        // The cache ignores faqType, so the stored categories come back for any type unless
        // forceReload is true.
        if (!(mCategories.size() > 0) || forceReload) {
            if (forceReload) {
                clear();
            }
            return NetworkHandler.getFaqCategories(faqType)
                    .onSuccessTask(new Continuation<TaskResults, Task<List<Category>>>() {
                        @Override
                        public Task<List<Category>> then(Task<TaskResults> task) throws Exception {
                            Log.d(TAG, "getFaqCategories Task success");
                            FaqCategoriesJson categoriesJson
                                    = FaqCategoriesJson.fromJson(task.getResult().result);
                            // Replaces the list rather than filling it, so a list returned earlier
                            // keeps its old contents.
                            mCategories = categoriesJson.getCategories();
                            fireItemsUpdated();
                            return Task.forResult(mCategories);
                        }
                    });
        }
        return Task.forResult(mCategories);
    }

    public void clear() {
        mCategories.clear();
        fireItemsUpdated();
    }
}
