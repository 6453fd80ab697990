/*
 * Downloads the drink lists for three drink types and a mixers list, caching each in its own
 * ResultsContainer. getSummerDrinks picks a loader by drink type. Each loader returns the cached
 * list once it is complete; otherwise it fetches the whole list, replaces the container's contents
 * and total, and notifies listeners. Getters hand out the containers' live lists, so callers see
 * later fetches clear and refill them.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

import org.ou.kosherproducts.model.summer_drinks.MixersJson;
import org.ou.kosherproducts.model.summer_drinks.SummerDrinksJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.ui.summer_drinks.TabDrinkFragment;
import org.ou.kosherproducts.utils.TaskResults;

public class SummerDrinksManager extends BaseManager<String> {
    private static final String TAG = SummerDrinksManager.class.getName();

    /**
     * Every container starts with a total of -1, so the first call to each loader always goes to
     * the network.
     */
    ResultsContainer<String> mDrinksSlurpee = new ResultsContainer<String>();
    ResultsContainer<String> mDrinksIcee = new ResultsContainer<String>();
    ResultsContainer<String> mDrinksCocaCola = new ResultsContainer<String>();
    ResultsContainer<String> mMixers = new ResultsContainer<String>();

    /**
     * Exposes only the Slurpee list.
     */
    @Override
    public List<String> getItems() {
        return mDrinksSlurpee.getResults();
    }

    public List<String> getSummerDrinksCocaCola() {
        return mDrinksCocaCola.getResults();
    }

    public List<String> getSummerDrinksMixers() {
        return mMixers.getResults();
    }


    /**
     * Returns null for any drink type without a case here; mixers are loaded only through
     * getMixers.
     */
    public Task<List<String>> getSummerDrinks(TabDrinkFragment.SummerDrinkType drinkType) {
    switch (drinkType) {
        case SLURPEE:
            return getSlurpee();
        case ICEE:
            return getIcee();
        case COCA_COLA:
        return getCocaCola();
    }
        return null;
    }


    /**
     * A single request with no paging. For example, a response of 12 drinks with a total of 12
     * makes later calls return the cache, while a response whose list is shorter than its total
     * keeps triggering new fetches.
     */
    public Task<List<String>> getSlurpee() {

        if (mDrinksSlurpee.areItemsLoaded()) {
            //All results were downloaded previously
            return Task.forResult(mDrinksSlurpee.getResults());
        }

        return NetworkHandler.getSummerDrinks("slurpee").onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {
                    String response = task.getResult().result;
                    List<String> postsList = null;

                    SummerDrinksJson postsJson = SummerDrinksJson.fromJson(response);
                    postsList = postsJson.getDrinksList();
                    Log.d(TAG, "getSlurpeeDrinks from network success, drinks num is " + postsList.size() + " total results is " + postsJson.getDrinksNumber());

                    // The total is set first, then the list is cleared before being refilled,
                    // because setResults appends.
                    mDrinksSlurpee.setTotalResults(postsJson.getDrinksNumber());
                    mDrinksSlurpee.clearResults();
                    mDrinksSlurpee.setResults(postsList);
                }

                fireItemsUpdated();
                // The task yields the container's live list, so a later fetch changes what the
                // caller holds.
                return Task.forResult(mDrinksSlurpee.getResults());
            }
        });


    }

    /**
     * Same flow as getSlurpee, for the icee category.
     */
    public Task<List<String>> getIcee() {

        if (mDrinksIcee.areItemsLoaded()) {
            //All results were downloaded previously
            return Task.forResult(mDrinksIcee.getResults());
        }

        return NetworkHandler.getSummerDrinks("icee").onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {
                    String response = task.getResult().result;
                    List<String> postsList = null;

                    SummerDrinksJson postsJson = SummerDrinksJson.fromJson(response);
                    postsList = postsJson.getDrinksList();
                    Log.d(TAG, "getIceeDrinks from network success, drinks num is " + postsList.size() + " total results is " + postsJson.getDrinksNumber());

                    mDrinksIcee.setTotalResults(postsJson.getDrinksNumber());
                    mDrinksIcee.clearResults();
                    mDrinksIcee.setResults(postsList);
                }
                fireItemsUpdated();
                return Task.forResult(mDrinksIcee.getResults());

            }
        });


    }

    /**
     * Same flow as getSlurpee; only the category string passed to the network layer differs.
     */
    public Task<List<String>> getCocaCola() {

        if (mDrinksCocaCola.areItemsLoaded()) {
            //All results were downloaded previously
            return Task.forResult(mDrinksCocaCola.getResults());
        }

        return NetworkHandler.getSummerDrinks("coca_-_cola_freestyle").onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {
                    String response = task.getResult().result;
                    List<String> postsList = null;

                    SummerDrinksJson postsJson = SummerDrinksJson.fromJson(response);
                    postsList = postsJson.getDrinksList();
                    Log.d(TAG, "getCocaColaDrinks from network success, drinks num is " + postsList.size() + " total results is " + postsJson.getDrinksNumber());

                    mDrinksCocaCola.setTotalResults(postsJson.getDrinksNumber());
                    mDrinksCocaCola.clearResults();
                    mDrinksCocaCola.setResults(postsList);
                }
                fireItemsUpdated();
                return Task.forResult(mDrinksCocaCola.getResults());

            }
        });
    }

    /**
     * Same flow as getSlurpee, but through a separate mixers request and parser.
     */
    public Task<List<String>> getMixers() {

        if (mMixers.areItemsLoaded()) {
            //All results were downloaded previously
            return Task.forResult(mMixers.getResults());
        }

        return NetworkHandler.getSummerDrinksMixers().onSuccessTask(new Continuation<TaskResults, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(Task<TaskResults> task) throws Exception {

                synchronized (this) {
                    String response = task.getResult().result;
                    List<String> postsList = null;

                    MixersJson postsJson = MixersJson.fromJson(response);
                    postsList = postsJson.getMixersList();
                    Log.d(TAG, "getMixers from network success, drinks num is " + postsList.size() + " total results is " + postsJson.getMixersNumber());

                    mMixers.setTotalResults(postsJson.getMixersNumber());
                    mMixers.clearResults();
                    mMixers.setResults(postsList);
                }
                fireItemsUpdated();
                return Task.forResult(mMixers.getResults());

            }
        });

    }

}
