/*
 * Lists the brachot items of one category, filtered by the search query held in the base class.
 * newInstance puts the category name in the arguments, and onCreateView reads it for the adapter
 * and the title, then either loads data or filters the data already held. This screen always uses
 * a single vertical list. updateVisibleItems takes the category's items from the app's
 * BrachotManager rather than from the fragment's own list.
 */
package org.ou.kosherproducts.ui.brachot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.BrachotManager;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.utils.StringUtils;

public class BrachotFragment extends BrachotBaseFragment {

    private RecyclerView mRecyclerView;

    /**
     * Category name read from the arguments in onCreateView; it is both the key for the manager
     * lookup and the screen title.
     */
    private String mCategory;

    public BrachotFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
    }

    public static BrachotFragment newInstance(String category) {
        BrachotFragment fragment = new BrachotFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        if (savedInstanceState == null) {
            mIsEmpty = false;
        }

        mCategory = getArguments().getString("category");
        mAdapter = new BrachotCategoriesAdapter(this, mIsEmpty, mCategory);
        // The list starts in item mode; updateVisibleItems switches to the not-found view when the
        // filter leaves nothing.
        mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_PRODUCTS);
        mRecyclerView.setAdapter(mAdapter);

        getActivity().setTitle(StringUtils.getTitleFont(mCategory));

        // Unlike the categories screen, the query is not reset before loading here.
        if (savedInstanceState == null || mBrachot.isEmpty()) {
            getBrachot(false);
        } else {
            // On restore the retained data, if any (none after the process was killed), is
            // filtered again for the saved query instead of being reloaded.
            updateItems(getQuery(), false);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.brachot.BrachotListScreen");
    }

    @Override
    protected void updateVisibleItems() {
        List<Brachot> brachot;
        BrachotManager brachotManager = KosherApplication.getInstance(getContext()).getBrachotManager();
        synchronized (this) {
            brachot = filterBrachot(getQuery(), brachotManager.getBrachotByCategory(mCategory));
        }

        // Any empty result shows the not-found view, even with an empty query, for example a
        // category for which the manager returns no items.
        if (brachot.isEmpty()) {
            mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_NOT_FOUND);
        } else {
            mAdapter.setViewType(BrachotCategoriesAdapter.VIEW_PRODUCTS);
        }
        mAdapter.setBrachot(brachot);
    }

    @Override
    protected void updateItems(String query, boolean forceRefresh) {
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        // The query and forceRefresh arguments go unused; updateVisibleItems reads the current
        // query through getQuery itself.
        updateVisibleItems();
    }

    @Override
    protected void handleBrachotLoadingError() {
        // Only the empty flag is set; no layout change is needed because this screen has a single
        // layout.
        setNoItemsLoaded();
    }

}
