/*
 * Caches the aged cheese list fetched through NetworkHandler. A call returns the held list unless
 * a refresh is asked for or the list is empty. Otherwise it parses the network result, replaces
 * the whole list, notifies the BaseManager listeners, and then resolves the task.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.aged_cheese.AgedCheese;
import org.ou.kosherproducts.model.aged_cheese.AgedCheesesJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class AgedCheeseManager extends BaseManager<AgedCheese> {
    private static final String TAG = AgedCheeseManager.class.getName();

    List<AgedCheese> mAgedCheeses = new ArrayList<>();

    public AgedCheeseManager() {   }

    @Override
    public List<AgedCheese> getItems() {
        return mAgedCheeses;
    }

    public Task<List<AgedCheese>> getAgedCheese(boolean refresh) {
        // An empty list counts as not loaded, so every call fetches again until a non-empty answer
        // arrives.
        if (!refresh && mAgedCheeses.size() > 0) {
            return Task.forResult(mAgedCheeses);
        }

        Log.d(TAG, "getAgedCheese");
        return NetworkHandler.getAgedCheese().onSuccessTask(new Continuation<TaskResults, Task<List<AgedCheese>>>() {
            @Override
            public Task<List<AgedCheese>> then(Task<TaskResults> task) throws Exception {
                AgedCheesesJson agedCheesesJson = AgedCheesesJson.fromJson(task.getResult().result);
                mAgedCheeses = agedCheesesJson.getCheeseList();
                fireItemsUpdated();
                return Task.forResult(mAgedCheeses);
            }
        });
    }
}
