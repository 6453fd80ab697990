/*
 * Fetches the FAQ questions of one category through NetworkHandler and keeps the latest answer for
 * BaseManager listeners. getFaqQuestions reuses the stored list unless it is empty or a reload is
 * forced; otherwise doLoadMore replaces the list with the response and notifies listeners. The
 * single stored list is not tied to a category or type.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.PostsJson;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.ui.faqs.FaqCategoriesFragment;
import org.ou.kosherproducts.utils.TaskResults;

public class FaqQuestionsManager extends BaseManager<Question> {

    private static final String TAG = FaqQuestionsManager.class.getCanonicalName();

    List<Question> mFaqQuestions = new ArrayList<>();

    @Override
    public List<Question> getItems() {
        return mFaqQuestions;
    }

    public Task<List<Question>> getFaqQuestions(boolean forceReload, FaqCategoriesFragment.FaqType faqType,
                                                final String category) {
        // A non-empty list is returned even when category or faqType differ from the request that
        // filled it; forceReload is what makes a new request.
        if (mFaqQuestions.size() > 0 && !forceReload) {
            return Task.forResult(mFaqQuestions);
        }

        if (forceReload) {
            clear();
        }

        return doLoadMore(faqType, category);
    }

    /**
     * Each response replaces the whole list instead of adding to it, so it holds only the latest
     * request's questions.
     */
    private Task<List<Question>> doLoadMore(FaqCategoriesFragment.FaqType faqType, final String category) {
        return NetworkHandler.getFaqPostsByCategory(faqType, category)
                .onSuccessTask(new Continuation<TaskResults, Task<List<Question>>>() {
                    @Override
                    public Task<List<Question>> then(Task<TaskResults> task) throws Exception {
                        Log.d(TAG, "getFaqQuestions Task success");
                        PostsJson questionsJson = PostsJson.fromJson(task.getResult().result);
                        mFaqQuestions = questionsJson.getQuestions();
                        fireItemsUpdated();
                        return Task.forResult(mFaqQuestions);
                    }
                });
    }

    public void clear() {
        mFaqQuestions.clear();
        fireItemsUpdated();
    }
}
