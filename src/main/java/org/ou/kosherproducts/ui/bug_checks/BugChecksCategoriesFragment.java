/*
 * Runs the bug-check start screen on one RecyclerView. It shows a two-column grid of categories
 * while the query is empty, and a linear list of matching bug checks otherwise. onCreateView
 * builds both layout managers and the spacing decoration once per view. updateItems swaps between
 * them as the query changes, then updateVisibleItems filters the loaded bug checks, picks the
 * adapter mode and pushes both lists to the adapter.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.utils.StringUtils;

public class BugChecksCategoriesFragment extends BugChecksBaseFragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager   mGridLayoutManager;
    private BugChecksCategoriesSpacesDecoration mDecorator;

    public BugChecksCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view-bound reference so none outlives the destroyed view; the next
        // onCreateView builds them again.
        mRecyclerView = null;
        mLinearLayoutManager = null;
        mGridLayoutManager = null;
        mDecorator = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Starts linear; the first updateItems with an empty query moves it to the grid.
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        if (savedInstanceState == null) {
            // A fresh start resets the empty flag before the adapter receives it, while a restore
            // keeps the value already held.
            mIsEmpty = false;
        }
        String categoriesTitle = getResources().getString(
                R.string.title_bug_checks);
        getActivity().setTitle(StringUtils.getTitleFont(categoriesTitle));
        mAdapter = new BugChecksCategoriesAdapter(this, mIsEmpty,
                categoriesTitle);
        mRecyclerView.setAdapter(mAdapter);

        int gridSpacing = (int) getResources().getDimension(R.dimen.gridSpacing);
        mDecorator = new BugChecksCategoriesSpacesDecoration(gridSpacing);

        // A restore that holds no bug checks (the process was killed) loads them too.
        if (savedInstanceState == null || mBugChecks.isEmpty()) {
            setQuery("");
            getBugChecks(false);
        } else {
            // Passing forceRefresh as true rebuilds the layout for the restored query on this new
            // RecyclerView, whatever manager is currently set.
            updateItems(getQuery(), true);
        }
        return view;
    }

    @Override
    protected void updateItems(String query, boolean forceRefresh) {
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        // Empty query shows the categories grid, otherwise a linear list of results
        if (query.isEmpty()) {
            // The swap runs when forced or when the list is still linear. For example, clearing a
            // search while the list is linear switches it to the grid and adds the decoration.
            if ((forceRefresh)
                    || (mRecyclerView.getLayoutManager() == mLinearLayoutManager)) {
                // The adapter is detached while the manager and decoration change, then
                // reattached, so rows are created again under the new layout.
                mRecyclerView.setAdapter(null);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mRecyclerView.addItemDecoration(mDecorator);
                mRecyclerView.setAdapter(mAdapter);
            }
        } else {
            if ((forceRefresh)
                    || (mRecyclerView.getLayoutManager() == mGridLayoutManager)) {
                mRecyclerView.setAdapter(null);
                // The decoration spaces grid cells only, so it is removed before going linear.
                mRecyclerView.removeItemDecoration(mDecorator);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            }
        }

        updateVisibleItems();
    }

    @Override
    protected void updateVisibleItems() {
        List<BugChecks> filteredBugChecks = null;
        // Filtering holds the fragment's monitor while it reads the shared mBugChecks list.
        synchronized (this) {
            filteredBugChecks = filterBugChecks(getQuery(), mBugChecks);
        }

        // An empty query shows categories, a search with zero matches shows one no-results row,
        // and otherwise the matches are shown.
        if (getQuery().isEmpty()) {
            mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_CATEGORIES);
        } else if (filteredBugChecks.isEmpty()) {
            mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_NOT_FOUND);
        } else {
            mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_PRODUCTS);
        }

        mAdapter.setBugChecks(filteredBugChecks);
        mAdapter.setCategories(mCategories);
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView(
                "org.ou.kosherproducts.bug_checks.BugChecksCategoriesScreen");
    }

    @Override
    protected void handleBugChecksLoadingError() {
        setNoItemsLoaded();
        // After clearing the loaded state, falls back to the categories layout with an empty
        // query.
        updateItems("", false);
    }
}
