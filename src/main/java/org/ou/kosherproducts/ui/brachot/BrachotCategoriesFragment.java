/*
 * Shows the brachot screen as a two-column grid of categories while the search query is empty, and
 * as a single-column list of matching items once a query is typed, using one RecyclerView and one
 * adapter. onCreateView builds both layout managers and the spacing decoration, then either starts
 * a load or rebuilds the layout for the saved query. updateItems swaps the layout manager and
 * decoration when the query moves between empty and non-empty. updateVisibleItems filters the
 * inherited list and picks the adapter's view type. The list, categories, query and empty flag are
 * inherited from BrachotBaseFragment.
 */
package org.ou.kosherproducts.ui.brachot;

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
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.utils.StringUtils;

public class BrachotCategoriesFragment extends BrachotBaseFragment {

    private RecyclerView mRecyclerView;

    /**
     * Both managers are kept so that updateItems can tell the current mode by comparing
     * getLayoutManager() against them by identity.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private BrachotCategoriesSpacesDecoration mDecorator;

    public BrachotCategoriesFragment() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References tied to the destroyed view are dropped here, and onCreateView builds new ones
        // for the next view.
        mRecyclerView = null;

        mLinearLayoutManager = null;
        mGridLayoutManager = null;
        mDecorator = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mGridLayoutManager   = new GridLayoutManager(getActivity(), 2);

        // Start with LinearLayoutManager until we have the number of Categories
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        if (savedInstanceState == null) {
            // Only a fresh start clears the empty flag; on restore the flag kept from before is
            // handed to the new adapter.
            mIsEmpty = false;
        }

        String title = getResources().getString(R.string.title_brachot);
        getActivity().setTitle(StringUtils.getTitleFont(title));

        mAdapter = new BrachotCategoriesAdapter(this, mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);

        int gridSpacing = (int) getResources().getDimension(R.dimen.gridSpacing);
        mDecorator = new BrachotCategoriesSpacesDecoration(gridSpacing);

        // On a fresh start, or a restore that holds no data (the process was killed), the query is
        // reset and data loaded; otherwise the layout is rebuilt for the saved query.
        if (savedInstanceState == null || mBrachot.isEmpty()) {
            setQuery("");
            getBrachot(false);
        } else {
            updateItems(getQuery(), true);
        }

        return rootView;
    }

    @Override
    protected void updateItems(String query, boolean forceRefresh) {
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        if (query.isEmpty()) {
            // Switches to the grid only when coming from the list or when forced, so typing more
            // characters keeps the current layout. The adapter is detached while the manager and
            // decoration change and is then set again.
            if (forceRefresh || mRecyclerView.getLayoutManager() == mLinearLayoutManager) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mRecyclerView.addItemDecoration(mDecorator);
                mRecyclerView.setAdapter(mAdapter);
            }
        } else {
            // The decoration is removed for the list because its offsets assume two columns: they
            // depend on whether the position is even or odd, and on the first two positions.
            if (forceRefresh || mRecyclerView.getLayoutManager() == mGridLayoutManager) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.removeItemDecoration(mDecorator);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            }
        }

        updateVisibleItems();
    }

    @Override
    protected void updateVisibleItems() {
        List<Brachot> brachot;
        synchronized (this) {
            brachot = filterBrachot(getQuery(), mBrachot);
        }

        // For example, an empty query gives the categories view even when no items are held, and a
        // query that matches nothing gives the not-found view.
        if (getQuery().isEmpty()) {
            mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_CATEGORIES);
        } else if (brachot.isEmpty()) {
            mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_NOT_FOUND);
        } else {
            mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_PRODUCTS);
        }

        mAdapter.setBrachot(brachot);
        mAdapter.setCategories(mCategories);
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.brachot.BrachotCategoriesScreen");
    }

    @Override
    protected void handleBrachotLoadingError() {
        setNoItemsLoaded();
        // After the empty flag is set, the screen falls back to the empty-query grid layout.
        updateItems("", false);
    }
}
