/*
 * Shows the aged-cheese list with a search box that filters it by name as the user types. The full
 * list is fetched asynchronously from AgedCheeseManager into mCheeses. updateItems copies and
 * filters that list and pushes the result to the adapter, or starts a fetch when nothing has
 * loaded yet. The fragment is retained across configuration changes, so mCheeses, mQuery and
 * mIsEmpty survive rotation, while the view, adapter and layout manager are rebuilt and then
 * released in onDestroyView. On first creation a welcome dialog appears unless a stored preference
 * turns it off, and an options-menu item opens an info dialog.
 */
package org.ou.kosherproducts.ui.aged_cheese;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.AgedCheeseManager;
import org.ou.kosherproducts.model.aged_cheese.AgedCheese;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public class AgedCheeseFragment extends Fragment {

    /**
     * Request codes given to setTargetFragment so the two dialogs can be told apart.
     */
    public static final int CHEESE_DIALOG_FRAGMENT = 10;
    public static final int CHEESE_DIALOG_WELCOME_FRAGMENT = 11;

    private static final String TAG = AgedCheeseFragment.class.getName();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private boolean mIsEmpty = false;
    private List<AgedCheese> mCheeses = null;
    /**
     * Starts empty, so the first filter pass keeps every item.
     */
    private String mQuery = new String();
    private AgedCheeseAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the loaded list and query, across configuration changes;
        // only the views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public String getQuery(){ return mQuery;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Creating view corresponding to the fragment
        View rootView = inflater.inflate(R.layout.aged_cheese_fragment, container, false);

        // Instantiate all views
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Create cheese data set
        if (savedInstanceState == null) {
            // A restored, retained instance keeps an earlier load failure, so the new adapter
            // below still shows the empty view.
            mIsEmpty = false;
        }

        String title = getResources().getString(R.string.title_aged_cheese);
        getActivity().setTitle(StringUtils.getTitleFont(title));

        // Initializing adapter
        // set the adapter object to the Recyclerview
        mAdapter = new AgedCheeseAdapter(mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Uses the host activity's searchable configuration for the search box.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setQueryHint(getString(R.string.search_hint_general));
        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView
                .findViewById(R.id.search_src_text);
        // The inner text field is found by id inside SearchView only to recolor its text and hint.
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        searchText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        // If restoring from orientation change
        if(savedInstanceState != null) {
            // The query text is put back without submitting, and the retained list is filtered
            // again into the fresh adapter.
            searchView.setQuery(mQuery, false);
            updateItems(getQuery());
        }else{
            // On a fresh creation the list is loaded and the welcome dialog may be shown.
            updateAgedCheese();
            showWelcomeDialog();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Activity activity = getActivity();

                //Close Keyboard
                if (activity != null) {
                    Utils.changeKeyboardVisibility(activity,
                            activity.getCurrentFocus(), false);
                }

                // updateItemsOnSubmit does nothing here because filtering already happens on every
                // text change; returning false leaves the default submit handling to SearchView.
                updateItemsOnSubmit(query);

                // Log button event
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("cheese-filter-search");

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is stored so that a restore or a finished load filters with the latest
                // text. Every keystroke also logs an event carrying that text.
                mQuery = newText;
                updateItems(newText);
                // Log button event
                KosherApplication.getInstance(getContext())
                        .trackEvent("cheese", "filter", newText, null);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Log button event
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("cheese-filter-clear");
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Shows the keyboard while the search box has focus and hides it when focus
                // leaves.
                Utils.changeKeyboardVisibility(getActivity(), view, hasFocus);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The retained fragment outlives its view, so these references are dropped to release the
        // old view hierarchy. Loads that finish afterwards find mAdapter null and skip the UI
        // update.
        mRecyclerView = null;
        mLayoutManager = null;
        mAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Log screen view
        KosherApplication.getInstance(getContext())
                .trackScreenView("org.ou.kosherproducts.cheeses.CheeseListScreen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_info:
                showDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDialog() {
        Log.d(TAG, "showDialog");
        DialogFragment newFragment = new AgedCheeseInfoDialogFragment();
        newFragment.setTargetFragment(this, CHEESE_DIALOG_FRAGMENT);
        newFragment.show(getFragmentManager(), "dialog");

        // Log button event
        KosherApplication.getInstance(getContext())
                .trackEventButtonClick("cheese-info-show");
    }

    private void showWelcomeDialog() {
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean defaultPopup = getResources().getBoolean(R.bool.pref_aged_cheese_popup_default);
        // The dialog shows when the stored value is true; the welcome dialog's switch writes false
        // to stop it, and the resource default applies until a value has been written.
        boolean notDisplayAgain = sharedPref.getBoolean(getString(R.string.pref_aged_cheese_popup), defaultPopup);
        if (notDisplayAgain) {
            Log.d(TAG, "showWelcomeDialog");
            DialogFragment newFragment = new AgedCheeseWelcomeDialogFragment();
            newFragment.setTargetFragment(this, CHEESE_DIALOG_WELCOME_FRAGMENT);
            // Uses the same "dialog" tag as showDialog.
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    public void updateAgedCheese() {
        KosherApplication application = KosherApplication.getInstance(getContext());
        AgedCheeseManager manager = application.getAgedCheeseManager();
        if (manager != null) {
            // The continuation runs on the UI thread executor, so the adapter is only touched on
            // the main thread.
            manager.getAgedCheese(false).continueWith(new Continuation<List<AgedCheese>, Object>() {
                @Override
                public Object then(Task<List<AgedCheese>> task) throws Exception {
                    if(task.getError() != null){
                        Exception e = task.getError();
                        Log.d(TAG, "Task error: " + e);
                        // A failed load marks the list as empty rather than retrying.
                        setNoItemsLoaded();
                    }else {
                        synchronized (this) {
                            Log.d(TAG, "AgedCheeseFragment Task success");
                            mCheeses = task.getResult();
                        }
                        // Reapplies the current query so text typed while the load was running is
                        // honored.
                        updateItems(getQuery());
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    protected void updateItemsOnSubmit(String query){
        //do nothing
    }

    protected void updateItems(String query){
        Log.d(TAG, "updateItems" + query);
        List<AgedCheese> filteredList = null;
        if (mCheeses == null) {
            // Each call made before the first load completes starts another fetch; a successful
            // fetch calls back into updateItems, and a failed one ends in setNoItemsLoaded.
            updateAgedCheese();
            return;
        } else {
            // Filters a copy so mCheeses keeps the full list for later queries.
            filteredList = new ArrayList<AgedCheese>(mCheeses);
            if (!query.isEmpty()) {
                for (Iterator<AgedCheese> iter = filteredList.iterator(); iter.hasNext(); ) {
                    AgedCheese item = iter.next();
                    // Case-insensitive substring match: query "ched" keeps "Cheddar" because
                    // "cheddar" contains "ched".
                    if (!item.name.toLowerCase().contains(query.toLowerCase()))
                        iter.remove();
                }
            }
        }

        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }

        // If no results, set view type to VIEW_NOT_FOUND
        if (filteredList.isEmpty()) {
            // The mode is set before setItems so that the rebind triggered there uses the new row
            // type.
            mAdapter.setViewType(AgedCheeseAdapter.VIEW_NOT_FOUND);
        } else {
            mAdapter.setViewType(AgedCheeseAdapter.VIEW_ITEM);
        }

        mAdapter.setItems(filteredList);
    }

    protected void setNoItemsLoaded(){
        // Recorded even without a view, so the adapter built after a rotation starts in the empty
        // state.
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setEmptyView(mIsEmpty);
    }
}
