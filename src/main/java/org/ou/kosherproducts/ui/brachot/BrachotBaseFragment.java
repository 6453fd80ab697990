/*
 * Base fragment for bracha screens. It holds the category names, the full bracha list and the
 * current search text, and it builds the search menu. getBrachot loads the category names and then
 * all brachot on the UI thread, and ends by calling the subclass's updateItems. Subclasses draw
 * the list and handle errors through the abstract hooks. Clicks from BrachotCategoriesAdapter are
 * forwarded to the hosting activity, which must implement OnItemSelectedListener.
 */
package org.ou.kosherproducts.ui.brachot;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.BrachotManager;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public abstract class BrachotBaseFragment extends Fragment implements
        BrachotCategoriesAdapter.OnItemClickListener {
    /**
     * Set by setNoItemsLoaded, and kept even when no adapter exists yet.
     */
    protected boolean mIsEmpty = false;

    private static final String TAG = BrachotBaseFragment.class.getName();

    protected List<String> mCategories = new ArrayList<>();
    protected List<Brachot> mBrachot = new ArrayList<>();
    protected BrachotCategoriesAdapter mAdapter;

    /**
     * Search text that is kept across menu rebuilds; onCreateOptionsMenu puts it back into the
     * SearchView when it is not empty.
     */
    private String mQuery = new String();

    public BrachotBaseFragment() {
    }

    protected abstract void handleBrachotLoadingError();
    protected abstract void updateVisibleItems();
    protected abstract void updateItems(String query, boolean forceRefresh);
    /**
     * Called when a search is submitted; it does nothing unless a subclass overrides it.
     */
    protected void updateItemsOnSubmit(String query) {
    }

    @Override
    public void onBrachaClick(Brachot bracha) {
        // mActivityCallback is set in onAttach and cleared in onDetach, so this relies on the
        // fragment being attached.
        mActivityCallback.onItemBrachotBrachaSelected(bracha);
    }

    @Override
    public void onCategoryClick(String item) {
        mActivityCallback.onItemBrachotCategorySelected(item);
    }

    public interface OnItemSelectedListener {
        void onItemBrachotBrachaSelected(Brachot bracha);
        void onItemBrachotCategorySelected(String category);
    }

    private OnItemSelectedListener mActivityCallback;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only an Activity context is taken as the callback; any other context leaves it null. A
        // failed cast is rethrown with a message that names the activity.
        if (activity instanceof Activity) {
            Activity ac = (Activity) activity;
            try {
                mActivityCallback = (OnItemSelectedListener) ac;
            } catch (ClassCastException e) {
                throw new ClassCastException(ac.toString()
                        + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded lists and the query across configuration changes.
        // The options menu flag makes the system call onCreateOptionsMenu.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brachot_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter holds views, so it is dropped with them.
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));

        // The saved query is restored before the listeners below are set, so putting it back
        // neither calls updateItems nor records a filter event.
        if ( !mQuery.isEmpty()) {
            searchMenuItem.expandActionView();
            searchView.setQuery(mQuery, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Activity activity = getActivity();
                if (activity != null) {
                    Utils.changeKeyboardVisibility(activity, activity.getCurrentFocus(), false);
                }
                updateItemsOnSubmit(query);
                KosherApplication.getInstance(getContext()).trackEventButtonClick("brachot-filter-search");
                // Returning false leaves SearchView's default submit handling in place.
                return (false);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored first so that a rebuilt menu shows the same text. Each change refilters
                // without forcing a reload and is recorded as an analytics event.
                mQuery = newText;
                updateItems(newText, false);
                KosherApplication.getInstance(getContext()).trackEvent("brachos","filter", newText, null);
                return (false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("brachot-filter-clear");
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Activity activity = getActivity();
                // The keyboard follows the search field's focus.
                Utils.changeKeyboardVisibility(activity, v, hasFocus);
            }
        });
    }

    /**
     * Matches by substring after both the query and each display name are lowercased and passed
     * through StringUtils.removeDiacriticalMarks, and keeps the input order. A null list gives an
     * empty list, and null or empty text gives a copy of every bracha: for example, 12 brachot and
     * "" give a new list of all 12. The result is always a new list, so callers may change it.
     */
    public static List<Brachot> filterBrachot(String text, List<Brachot> allBrachot) {
        List<Brachot> filteredBrachot;

        if (allBrachot == null) {
            filteredBrachot = new ArrayList<>();
        } else if (text != null && text.length() > 0) {
            filteredBrachot = new ArrayList<>();
            String lowercaseWord = StringUtils.removeDiacriticalMarks(text.toLowerCase());
            for (Brachot bracha : allBrachot) {
                String lowerDN = StringUtils.removeDiacriticalMarks(bracha.getDisplayName()).toLowerCase();
                if (lowerDN.contains(lowercaseWord)) {
                    filteredBrachot.add(bracha);
                }
            }
        } else {
            filteredBrachot = new ArrayList<>(allBrachot);
        }
        return filteredBrachot;
    }

    protected void getBrachot(boolean forceReload) {
        final BrachotManager manager = KosherApplication.getInstance(getContext()).getBrachotManager();
        // forceReload applies only to the category request; the bracha list that follows is always
        // requested with false.
        manager.getCategoryNames(forceReload).continueWithTask(new Continuation<List<String>, Task<List<Brachot>>>() {
            @Override
            public Task<List<Brachot>> then(Task<List<String>> task) throws Exception {
                if (task.getError() != null) {
                    Exception error = task.getError();
                    Log.d(TAG, "Task error: " + error);
                    setNoItemsLoaded();
                    // The error is passed on, so the next continuation handles it as a failed load.
                    return Task.forError(error);
                } else  {
                    synchronized (this) {
                        Log.d(TAG, "getCategoryNames returned with size=" + task.getResult().size());
                        mCategories = task.getResult();
                    }
                } return manager.getAllBrachot(false);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<List<Brachot>, Object>() {
            @Override
            public Object then(Task<List<Brachot>> task) throws Exception {
                // An error reaches this point either when getAllBrachot fails or when the first
                // step forwarded its own failure, in which case setNoItemsLoaded has already run.
                if (task.getError() != null) {
                    Log.d(TAG, "something went wrong "+task.getError().getLocalizedMessage() );
                    handleBrachotLoadingError();
                    return null;
                }
                synchronized (this) {
                    Log.d(TAG, "getAllBrachot returned with size=" + task.getResult().size());
                    mBrachot = task.getResult();
                }
                // An empty query here means the first display after loading shows the unfiltered
                // data.
                updateItems("", false);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Marks the fragment as empty and, if an adapter exists, switches it to its empty view.
     */
    protected void setNoItemsLoaded() {
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setEmptyView(true);
    }

}
