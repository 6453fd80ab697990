/*
 * Provides the shared behaviour of the bug checks list screens: a search box in the options menu,
 * the host activity callback for clicks, and the loading of category names and items through the
 * app's BugChecksManager. Search text changes update mQuery and call the subclass's updateItems.
 * getBugChecks chains the two asynchronous loads and ends either in updateItems with an empty
 * query or in handleBugChecksLoadingError. The instance is retained, so the query, the lists and
 * the empty flag outlive view recreation, while the adapter is cleared with the view.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import org.ou.kosherproducts.managers.BugChecksManager;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public abstract class BugChecksBaseFragment extends Fragment implements BugChecksCategoriesAdapter.OnItemClickListener {

    /**
     * The host activity must implement this; onAttach enforces it by casting.
     */
    public interface OnItemSelectedListener {
        void onItemBugChecksSelected(BugChecks bugChecks);
        void onItemBugChecksCategorySelected(String category);
    }

    @Override
    public void onBugChecksClick(BugChecks bugChecks) {
        // Forwards adapter clicks to the host. mActivityCallback is null after onDetach.
        mActivityCallback.onItemBugChecksSelected(bugChecks);
    }

    @Override
    public void onCategoryClick(String category) {
        mActivityCallback.onItemBugChecksCategorySelected(category);
    }

    private final static String TAG = BugChecksBaseFragment.class.getName();

    private OnItemSelectedListener mActivityCallback;

    /**
     * Set to true by setNoItemsLoaded. Because the instance is retained, the flag carries over to
     * the adapter built for the next view.
     */
    protected boolean mIsEmpty = false;
    protected BugChecksCategoriesAdapter mAdapter;
    protected List<String> mCategories = new ArrayList<>();
    /**
     * Both lists are replaced wholesale by getBugChecks; they are not merged.
     */
    protected List<BugChecks> mBugChecks = new ArrayList<>();

    /**
     * Current search text, empty at the start; changed by onQueryTextChange and setQuery and read
     * by subclasses through getQuery.
     */
    private String mQuery = new String();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only Activity contexts are checked. A host that does not implement the interface fails
        // here with a clearer message rather than later at a click.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mActivityCallback = (OnItemSelectedListener) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString() + " must implement OnItemSelectedListener");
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
        // Retaining keeps the fields across configuration changes. The options-menu flag is needed
        // for onCreateOptionsMenu to be called at all.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bug_checks_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the view, so it goes with it; updateItems implementations and
        // setNoItemsLoaded check for null.
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Restores a saved search: expands the action, puts the text back and leaves the field
        // unfocused. The query listener is attached only after this block, so restoring the text
        // does not call updateItems.
        if (!mQuery.isEmpty()) {
            menu.findItem(R.id.action_search).expandActionView();
            searchView.setQuery(mQuery, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        }

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Hides the keyboard before the subclass hook runs. Returning false leaves
                // SearchView's default submit handling in place.
                Activity activity = getActivity();
                if (activity != null)
                    Utils.changeKeyboardVisibility(activity, activity.getCurrentFocus(), false);

                updateItemsOnSubmit(query);
                KosherApplication.getInstance(getContext()).trackEventButtonClick("bug-checks-filter-search");
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                // mQuery is updated first because subclasses read getQuery during updateItems.
                mQuery = newText;
                updateItems(newText, false);
                KosherApplication.getInstance(getContext()).trackEvent("bugChecks", "filter", newText, null);
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("bug-checks-filter-clear");
                return false;
            }
        });

        View.OnFocusChangeListener queryTextFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is shown or hidden to follow the focus of the search field.
                Utils.changeKeyboardVisibility(getActivity(), v, hasFocus);
            }
        };
        searchView.setOnQueryTextFocusChangeListener(queryTextFocusChangeListener);
    }

    /**
     * A null list gives an empty list, and a null or empty query gives a copy of all items, so the
     * caller never gets the input list itself. Otherwise the query and each display name both go
     * through StringUtils.removeDiacriticalMarks and are lowercased, and an item is kept when its
     * name contains the query. For example, query "Rice" becomes "rice", which keeps "Brown rice"
     * and drops "Barley".
     */
    public static List<BugChecks> filterBugChecks(String query, List<BugChecks> bugChecks) {
        if (bugChecks == null) {
            return new ArrayList<>();
        }

        List<BugChecks> filteredBugChecks;

        if (query != null && query.length() > 0) {
            filteredBugChecks = new ArrayList<>();
            String displayName;
            query = StringUtils.removeDiacriticalMarks(query.toLowerCase());
            for (BugChecks bugCheck : bugChecks) {
                displayName = StringUtils.removeDiacriticalMarks(bugCheck.getDisplayName()).toLowerCase();
                if (displayName.contains(query)) {
                    filteredBugChecks.add(bugCheck);
                }
            }
        } else {
            filteredBugChecks = new ArrayList<>(bugChecks);
        }
        return filteredBugChecks;
    }

    abstract protected void updateItems(String query, boolean forceRefresh);

    /**
     * Does nothing by default; subclasses override it to react to a submitted query.
     */
    protected void updateItemsOnSubmit(String query) {}

    abstract protected void handleBugChecksLoadingError();

    abstract protected void updateVisibleItems();

    protected void getBugChecks(boolean isRefreshNeeded) {
        // Only the category step receives isRefreshNeeded; the item step always passes false.
        final BugChecksManager bugChecksManager = KosherApplication.getInstance(getContext()).getBugChecksManager();
        // First loads the category names, then all items, with both steps on the UI thread. If the
        // category step fails it passes the error on, so no item list follows.
        bugChecksManager.getCategoryNames(isRefreshNeeded)
                .continueWithTask(new Continuation<List<String>, Task<List<BugChecks>>>() {
                    @Override
                    public Task<List<BugChecks>> then(Task<List<String>> task) throws Exception {
                        if (task.getError() != null) {
                            Exception error = task.getError();
                            Log.d(TAG, "Task error: " + error);
                            // The flag is set here, and the error passed on also reaches the next
                            // step, which then calls handleBugChecksLoadingError.
                            setNoItemsLoaded();
                            return Task.forError(error);
                        }
                        synchronized (this) {
                            Log.d(TAG, "getCategoryNames returned with size=" + task.getResult().size());
                            mCategories = task.getResult();
                        }
                        return bugChecksManager.getAllBugChecks(false);
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<List<BugChecks>, Object>() {
                    @Override
                    public Object then(Task<List<BugChecks>> task) throws Exception {
                        if (task.getError() != null) {
                            Log.d(TAG, "something went wrong " + task.getError().getLocalizedMessage());

                            handleBugChecksLoadingError();

                            return null;
                        }
                        synchronized (this) {
                            Log.d(TAG, "getAllBugChecks returned with size=" + task.getResult().size());
                            mBugChecks = task.getResult();
                        }
                        // An empty query is passed whatever mQuery currently holds.
                        updateItems("", false);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * mAdapter is null between onDestroyView and the next onCreateView; in that window only the
     * flag is kept for the next view.
     */
    protected void setNoItemsLoaded() {
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        // With a view present, the adapter is told directly to show its empty view.
        mAdapter.setEmptyView(true);
    }
}
