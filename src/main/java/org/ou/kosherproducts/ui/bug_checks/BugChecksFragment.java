/*
 * Lists the bug checks of one category in a vertical RecyclerView; the category is the argument
 * that newInstance stores. The adapter stays in products mode. Each update pulls the category's
 * items from the application's BugChecksManager, filters them by the current query, and shows
 * either the matches or a single no-results row. The layout never changes, so updateItems ignores
 * its query and forceRefresh arguments.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.BugChecksManager;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.utils.StringUtils;

public class BugChecksFragment extends BugChecksBaseFragment {

    private String mCategory;

    private RecyclerView mRecyclerView;

    public BugChecksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the RecyclerView along with its view; onCreateView finds a new one.
        mRecyclerView = null;
    }

    public static BugChecksFragment newInstance(String category) {
        BugChecksFragment fragment = new BugChecksFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        if (savedInstanceState == null) {
            mIsEmpty = false;
        }

        // The category both titles the screen and selects which items updateVisibleItems asks the
        // manager for.
        mCategory = getArguments().getString("category");

        mAdapter = new BugChecksCategoriesAdapter(this, mIsEmpty, mCategory);
        // Products mode is set before attaching, so an empty list shows the progress or empty
        // placeholder rather than categories.
        mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_PRODUCTS);
        mRecyclerView.setAdapter(mAdapter);
        getActivity().setTitle(StringUtils.getTitleFont(mCategory));

        // A restore that holds no bug checks (the process was killed) loads them too.
        if (savedInstanceState == null || mBugChecks.isEmpty()) {
            getBugChecks(false);
        } else {
            // A restore with loaded data only refreshes the rows, since there is no layout to
            // rebuild.
            updateItems(getQuery(), false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView(
                "org.ou.kosherproducts.bug_checks.BugChecksListScreen");
    }

    @Override
    protected void updateVisibleItems() {
        BugChecksManager manager = KosherApplication.getInstance(getContext()
                ).getBugChecksManager();
        List<BugChecks> filteredBugChecks = null;
        synchronized (this) {
            // Items come from the manager for mCategory rather than from mBugChecks, and are
            // narrowed by the query under the fragment's monitor.
            filteredBugChecks = filterBugChecks(getQuery(),
                    manager.getBugChecksByCategory(mCategory));
        }

        // Zero matches selects VIEW_NOT_FOUND, which together with the empty list yields exactly
        // one no-results row.
        if (filteredBugChecks.isEmpty()) {
            mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_NOT_FOUND);
        } else {
            mAdapter.setViewType(BugChecksCategoriesAdapter.VIEW_PRODUCTS);
        }
        mAdapter.setBugChecks(filteredBugChecks);
    }

    @Override
    protected void updateItems(String query, boolean forceRefresh) {
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        updateVisibleItems();
    }

    @Override
    protected void handleBugChecksLoadingError() {
        // Unlike the categories screen, no updateItems call follows here.
        setNoItemsLoaded();
    }

}
