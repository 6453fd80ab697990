/*
 * Shows a searchable, paged list of restaurants and holds the filter state that every restaurant
 * query sends to the RestaurantsManager taken from KosherApplication: DPM flags, a passover flag,
 * location and establishment selections, and a location string. Each load is answered on the UI
 * thread by mRestaurantsLoadedBlock, which either refreshes the adapter from the manager's list or
 * shows the empty view. A fresh view loads the first page and fetches the location and
 * establishment lists that size the filter selection arrays. The filter menu item hands those
 * arrays to the host activity, which sends new choices back through onApplyClick.
 */
package org.ou.kosherproducts.ui.restaurants;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.Arrays;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.RestaurantsManager;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.ui.BaseScrollAdapter;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

/**
 * Implements the adapter's listener so that taps on rows arrive in onItemClickRestaurant.
 */
public class RestaurantsFragment extends Fragment implements RestaurantsAdapter.OnItemClickListener {
    private static final String TAG = RestaurantsFragment.class.getCanonicalName();
    /**
     * Set to true by setNoItemsLoaded and passed to the adapter constructor, so a rebuilt view can
     * start in the empty state; onCreateView resets it only when there is no saved state.
     */
    private boolean mIsEmpty = false;
    /**
     * Holds the last text seen by onQueryTextChange; load-more, onApplyClick and the restore
     * branch of onCreateView all reuse it.
     */
    private String mQuery = new String();
    /**
     * Holds three flags; openFilterFragment and onApplyClick read indexes 0 to 2 directly, so any
     * array assigned here needs at least three elements.
     */
    private boolean[] mSelectedDpmItems = null;
    private boolean mIsPassover = false;
    /**
     * Stays null until LoadLocationsEstablishments or onApplyClick assigns it, so the first
     * getRestaurants call can send null selections.
     */
    private boolean[] mSelectedLocationsItems= null;
    private boolean[] mSelectedEstablishmentsItems = null;
    /**
     * Only onApplyClick sets this; until then every query passes null.
     */
    private String mLocation = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RestaurantsAdapter mAdapter;
    private SearchView mSearchView;

    /**
     * Assigned in onAttach and cleared in onDetach; the row-click and filter paths call it
     * directly, so they expect the fragment to be attached.
     */
    private OnItemSelectedListener mActivityCallback; // current activity

    /**
     * The host activity must implement this, or onAttach throws.
     */
    public interface OnItemSelectedListener {
        public void onItemRestaurantSelected(Restaurant restaurant);

        /**
         * Receives the fragment's own filter arrays, not copies.
         */
        public void onItemRestaurantsFilterSelected(boolean[] selectedDpmItems, boolean isPassover, boolean[] selectedLocationsItems, boolean[] selectedEstablishmentsItems);
    }

    @Override
    public void onItemClickRestaurant(View view, Restaurant restaurant) {
        // Rows of terminated companies do nothing when tapped.
        if(!restaurant.company_terminated) {
            mActivityCallback.onItemRestaurantSelected(restaurant);
        }
    }

    public RestaurantsFragment() {
        // Required empty public constructor
        mSelectedDpmItems = new boolean[3];
        Arrays.fill(mSelectedDpmItems, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the query, filter arrays and empty flag across
        // configuration changes; the saved-state branch of onCreateView relies on this to
        // redisplay the list without reloading it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is cast; any other context leaves the callback null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                mActivityCallback = (OnItemSelectedListener) activity;
            } catch (ClassCastException e) {
                // Rethrows with a message that names the interface the activity lacks.
                throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_search_fragment, container, false);

        String title = getResources().getString(R.string.title_restaurants);
        getActivity().setTitle(StringUtils.getTitleFont(title));

        // When there is saved state, the retained value of mIsEmpty carries over to the new
        // adapter.
        if(savedInstanceState == null) {
            mIsEmpty = false;
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets this fragment as its click listener, plus the current empty flag.
        mAdapter = new RestaurantsAdapter(this, mRecyclerView, mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);

        // Scrolling near the end asks for the next page, using the stored query and current
        // filters.
        mAdapter.setOnLoadMoreListener(new BaseScrollAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreRestaurants();
            }
        });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setQueryHint(getString(R.string.search_hint_general));

        // The inner text field of the SearchView is recolored directly.
        AutoCompleteTextView searchText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        searchText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        // A fresh view loads the first page and the filter lists; a restored view puts the old
        // query back, without submitting it, and shows the manager's cached list.
        if(savedInstanceState == null) {
            loadInitialRestaurants();
        }
        else {
            // This runs before the query listener is attached, so restoring the text does not
            // start a new search.
            mSearchView.setQuery(mQuery, false);
            updateDisplayed();
        }

        mSearchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Activity activity = getActivity();
                        if(activity != null) {
                            Utils.changeKeyboardVisibility(activity, activity.getCurrentFocus(), false);
                        }
                        // Submit does not write mQuery, which onQueryTextChange has already set
                        // while typing. Returning false leaves the SearchView's default submit
                        // handling in place.
                        updateItems(query, false);
                        KosherApplication.getInstance(getContext()).trackEventButtonClick("restaurants-search");
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Every text change stores the query and starts its own reload; each
                        // result arrives through mRestaurantsLoadedBlock.
                        mQuery = query;
                        updateItems(query, false);
                        KosherApplication.getInstance(getContext()).trackEvent("restaurant", "filter", query, null);
                        return false;
                    }
                }
        );

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("restaurants-clear");
                return false;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is shown or hidden to follow the search field's focus.
                Utils.changeKeyboardVisibility(getActivity(), v, hasFocus);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the instance is retained, view references are dropped here. Loads that finish
        // later see mAdapter as null and skip the UI update.
        mRecyclerView = null;
        mSearchView = null;
        mLayoutManager = null;
        mAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.restaurants.RestaurantsScreen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Log.d(TAG, "onOptionsItemSelected id=" + id);
        // Only the filter action is handled here; other items go to the superclass.
        switch (id) {
            case R.id.action_filter:
                openFilterFragment();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chains two loads on the UI thread, locations first and then establishments, and logs a
     * filter-open event each time. Each selection array is created only when still null, so
     * choices made earlier are kept.
     */
    private void LoadLocationsEstablishments() {
        Log.d(TAG, "LoadLocationsEstablishments filter");
        KosherApplication.getInstance(getContext()).trackEventButtonClick("restaurants-filter-open");

        final RestaurantsManager rm = KosherApplication.getInstance(getActivity()).getRestaurantsManager();

        rm.getLocations().continueWithTask(new bolts.Continuation<List<String>, Task<List<String>>>() {
            @Override
            public Task<List<String>> then(bolts.Task<List<String>> task) throws Exception {

                if (task.getError() != null) {
                    Exception ex = task.getError();
                    Log.d(TAG, "Task error: " + ex);
                    Toast.makeText(getContext(), "Error Loading Filter", Toast.LENGTH_LONG).show();
                } else {
                    List<String> locations = task.getResult();
                    Log.d(TAG, "LocationsFragment Task success, locations size = " + locations.size());

                    if(mSelectedLocationsItems == null) {
                        // The array has two more slots than there are locations, and only index 0
                        // starts selected; 5 locations give [true, false, false, false, false,
                        // false, false].
                        mSelectedLocationsItems = new boolean[locations.size() + 2];
                        Arrays.fill(mSelectedLocationsItems, false);
                        mSelectedLocationsItems[0] = true;
                    }
                    // Returning the establishments task makes the next continuation wait for that
                    // second load.
                    return rm.getEstablishments();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new bolts.Continuation<List<String>, Object>() {
            @Override
            public Object then(bolts.Task<List<String>> task) throws Exception {

                if (task.getError() != null) {
                    Exception ex = task.getError();
                    Log.d(TAG, "Task error: " + ex);
                    Toast.makeText(getContext(), "Error Loading Filter", Toast.LENGTH_LONG).show();
                } else {
                    List<String> establishments = task.getResult();
                    Log.d(TAG, "EstablishmentsFragment Task success, establishments size = " + establishments.size());

                    if(mSelectedEstablishmentsItems == null) {
                        // The array has one more slot than there are establishments; 4
                        // establishments give [true, false, false, false, false].
                        mSelectedEstablishmentsItems = new boolean[establishments.size() + 1];
                        Arrays.fill(mSelectedEstablishmentsItems, false);
                        mSelectedEstablishmentsItems[0] = true;
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void openFilterFragment() {
        Log.d(TAG, "openFilterFragment selectedItems=" + mSelectedDpmItems[0] + " " + mSelectedDpmItems[1] + " " + mSelectedDpmItems[2] + " mIsPassover=" + mIsPassover);

        // The filter screen opens only once both selection arrays exist, either from a successful
        // LoadLocationsEstablishments or from onApplyClick; otherwise a toast reports the error.
        if(mSelectedLocationsItems != null && mSelectedEstablishmentsItems != null) {
            mActivityCallback.onItemRestaurantsFilterSelected(mSelectedDpmItems, mIsPassover, mSelectedLocationsItems, mSelectedEstablishmentsItems);
        }
        else {
            Toast.makeText(getContext(), "Error Loading Filter", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The manager is fetched from the application on every call, so getActivity must not be null
     * here.
     */
    private RestaurantsManager getManager() {
        return KosherApplication.getInstance(getActivity()).getRestaurantsManager();
    }

    private void loadInitialRestaurants() {
        if(mAdapter != null) {
            mAdapter.addProgressBar();
        }

        // The first load passes true for updateMenu and an empty query rather than mQuery. The
        // filter lists are requested afterwards, so on a first run the selection arrays are still
        // null here.
        getManager().getRestaurants(true, "", mSelectedDpmItems, mIsPassover, mSelectedLocationsItems, mSelectedEstablishmentsItems, mLocation).continueWith(mRestaurantsLoadedBlock, Task.UI_THREAD_EXECUTOR);
        LoadLocationsEstablishments();
    }

    private void loadMoreRestaurants() {
        if(mAdapter != null) {
            mAdapter.addProgressBar();
        }
        // Unlike the first load, paging sends the stored query.
        getManager().loadMoreRestaurants(mQuery, mSelectedDpmItems, mIsPassover, mSelectedLocationsItems, mSelectedEstablishmentsItems, mLocation).continueWith(mRestaurantsLoadedBlock, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Every load shares this handler. On success it shows the manager's full list rather than the
     * task's result, whose size is only logged.
     */
    public Continuation<List<Restaurant>, Object> mRestaurantsLoadedBlock = new Continuation<List<Restaurant>, Object>() {
        @Override
        public Object then(Task<List<Restaurant>> restaurantsTask) throws Exception {
            if (restaurantsTask.getError() != null) {
                Exception ex = restaurantsTask.getError();
                Log.d(TAG, "Task error: " + ex);
                setNoItemsLoaded();
            } else {
                Log.d(TAG, "RestaurantsFragment Task success, restaurants amount=" + restaurantsTask.getResult().size());
                updateDisplayed();
            }
            return null;
        }
    };

    /**
     * Stores the given arrays themselves, then reruns the current query with updateMenu false.
     */
    public void onApplyClick(final boolean[] selectedItems, final boolean isPassover, boolean[] selectedLocationsItems, boolean[] selectedEstablishmentsItems, String location) {
        mSelectedDpmItems = selectedItems;
        mIsPassover = isPassover;
        this.mSelectedLocationsItems = selectedLocationsItems;
        this.mSelectedEstablishmentsItems = selectedEstablishmentsItems;
        this.mLocation = location;

        Log.d(TAG, "onApplyClick selectedDpmItems=" + mSelectedDpmItems[0] + " " + mSelectedDpmItems[1] + " " + mSelectedDpmItems[2] + " mIsPassover=" + mIsPassover);
        updateItems(mQuery, false);
    }

    protected void updateItems(String query, boolean updateMenu) {
        Log.d(TAG, "updateItems: " + query);
        // Unlike the initial and paging loads, this adds no progress bar before the request.
        getManager().getRestaurants(updateMenu, query, mSelectedDpmItems, mIsPassover, mSelectedLocationsItems, mSelectedEstablishmentsItems, mLocation).continueWith(mRestaurantsLoadedBlock, Task.UI_THREAD_EXECUTOR);
    }

    private void updateDisplayed() {
        Log.d(TAG, "updateDisplayed");
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        mAdapter.removeProgressBar();
        // The no-argument getRestaurants returns the manager's list, which replaces the adapter's
        // contents.
        mAdapter.setRestaurants(getManager().getRestaurants());
        mAdapter.setLoaded();
    }

    protected void setNoItemsLoaded() {
        // The flag is set before the adapter check, so a view rebuilt after a failed load still
        // starts in the empty state.
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.removeProgressBar();
        mAdapter.setEmptyView(mIsEmpty);
    }
}
