/*
 * Shows one drink type as a vertical list loaded from the SummerDrinksManager held by
 * KosherApplication. onCreateView reads the type from the arguments, builds a TabDrinkAdapter and
 * starts the load. Most types make one request and pass its result to setItems, while one type
 * chains a second request for mixers and adds a header row between the two lists. Results are
 * handled on the UI thread, and a failure calls setNoItemsLoaded to turn the adapter's placeholder
 * into its empty form. The view can be gone by the time a task finishes, so each step checks the
 * adapter for null, and mIsEmpty keeps a failure for the next adapter.
 */
package org.ou.kosherproducts.ui.summer_drinks;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.SummerDrinksManager;

public class TabDrinkFragment extends Fragment {

    private static final String TAG = TabDrinkFragment.class.getName();

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TabDrinkAdapter mAdapter;
    /**
     * Set true by a failed load and false by a successful one; read when a new adapter is created,
     * so a recreated view starts with the right placeholder.
     */
    private boolean mIsEmpty = false;


    public enum SummerDrinkType { SLURPEE, ICEE, COCA_COLA }

    public static TabDrinkFragment newInstance(SummerDrinkType summerDrinkType) {
        TabDrinkFragment theFragment = new TabDrinkFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable, so onCreateView casts it back; the fragment must be made through
        // newInstance or getArguments is null there.
        bundle.putSerializable("drinkType", summerDrinkType);
        theFragment.setArguments(bundle);
        return theFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.summer_drink_tab_fragment, container,
                false);
        TabDrinkFragment.SummerDrinkType drinkType =  (TabDrinkFragment.SummerDrinkType)this.getArguments().getSerializable("drinkType");
        String title = getSummerDrinkTitleFromType(drinkType);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Only a fresh creation resets the flag; with saved state the field keeps whatever value
        // this instance last had.
        if (savedInstanceState == null) {
            mIsEmpty = false;
        }
        mAdapter = new TabDrinkAdapter(mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);
        // This type also needs the mixer list, loaded by a separate chained request.
        if (drinkType == TabDrinkFragment.SummerDrinkType.COCA_COLA) {
            getSummerDrinkCocaCola();
        }
        else {
            getSummerDrinks(drinkType);
        }

        return rootView;


    }

    private void getSummerDrinkCocaCola() {

        // Two requests run in order: the drinks for this type, then the mixers. Both continuations
        // use Task.UI_THREAD_EXECUTOR, so the adapter is only touched on the main thread.
        getManager().getSummerDrinks(SummerDrinkType.COCA_COLA)
                .continueWithTask(new Continuation<List<String>, Task<List<String>>>() {
                    @Override
                    public Task<List<String>> then(Task<List<String>> task) throws Exception {
                        if (task.getError() != null) {
                            Exception error = task.getError();
                            Log.d(TAG, "Task error: " + error);
                            TabDrinkFragment.this.setNoItemsLoaded();
                            // The failed task goes on, so the next continuation sees the error.
                            return task;
                        }
                        else {
                            List<String> itemList = task.getResult();
                            Log.d(TAG, "getSummerDrinks Task success in tab Coca-Cola, items returned = " + itemList.size());
                            // Returning the mixers task makes the next continuation wait for it
                            // and receive its result or error.
                            return getManager().getMixers();
                        }
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<List<String>, Object>() {
                    @Override
                    public Object then(Task<List<String>> task) throws Exception {
                        if (task.getError() != null) {
                            Exception error = task.getError();
                            Log.d(TAG, "Task error: " + error);
                            // Reached when either request fails; after a drinks failure
                            // setNoItemsLoaded has already run once, and calling it again leaves
                            // the same state.
                            TabDrinkFragment.this.setNoItemsLoaded();

                        }
                        else {
                            List<String> itemList = task.getResult();
                            Log.d(TAG, "getMixers Task success in tab Coca-Cola, items returned = " + itemList.size());

                            mIsEmpty = false;
                            // The rows come from the manager's stored lists, not the task results:
                            // drinks, then an empty string that the adapter shows as a header,
                            // then mixers. With 3 drinks and 2 mixers this gives 6 rows, with the
                            // header at position 3.
                            List<String> newList = new ArrayList<String>(getManager().getSummerDrinksCocaCola());
                            newList.add("");
                            newList.addAll(getManager().getSummerDrinksMixers());
                            // The view may already be destroyed when a load finishes
                            if (mAdapter == null) {
                                return null;
                            }
                            mAdapter.setItems(newList);

                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

    }

    private void getSummerDrinks(TabDrinkFragment.SummerDrinkType drinkType) {

        getManager().getSummerDrinks(drinkType)
                .continueWith(new Continuation<List<String>, Object>() {
                    @Override
                    public Object then(Task<List<String>> task) throws Exception {
                        if (task.getError() != null) {
                            Exception error = task.getError();
                            Log.d(TAG, "Task error: " + error);
                            TabDrinkFragment.this.setNoItemsLoaded();

                        }
                        else {
                            List<String> itemList = task.getResult();
                            Log.d(TAG, "getSummerDrinks Task success in tab " + drinkType + ", items returned = " + itemList.size());

                            mIsEmpty = false;
                            // The view may already be destroyed when a load finishes
                            if (mAdapter == null) {
                                return null;
                            }
                            mAdapter.setItems(itemList);

                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

    }

    private String getSummerDrinkTitleFromType(TabDrinkFragment.SummerDrinkType drinkType) {
        String title;
        // A null type throws NullPointerException in the switch; the three enum values never reach
        // the default.
        switch (drinkType) {
            case SLURPEE:
                title = getResources().getString(R.string.summer_drink_slurpee);
                break;
            case ICEE:
                title = getResources().getString(R.string.summer_drink_icee);
                break;
            case COCA_COLA:
                title = getResources().getString(R.string.summer_drink_coca_cola);
                break;
            default:
                title = "";
        }
        return title;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so tasks finishing later find a null adapter and skip their updates.
        mRecyclerView = null;
        mLayoutManager = null;
        mAdapter = null;
    }

    public SummerDrinksManager getManager() {
        // Looked up on each call rather than kept in a field.
        return KosherApplication.getInstance(getContext()).getSummerDrinksManager();
    }


    protected void setNoItemsLoaded() {
        // The flag is set even without an adapter, so the next onCreateView passes it to the new
        // TabDrinkAdapter.
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setEmptyView(true);
    }


}
