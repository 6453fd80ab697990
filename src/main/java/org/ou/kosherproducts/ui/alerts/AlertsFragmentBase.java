package org.ou.kosherproducts.ui.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.AlertsManager;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.ui.BaseScrollAdapter;

/**
 * Shared list screen of AlertsFragment and NewlyCertifiedFragment: pull to refresh, a progress row
 * while a page loads, load-more paging, and opening the details of a clicked alert.
 */
public abstract class AlertsFragmentBase extends Fragment implements AlertsAdapterBase.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected AlertsAdapterBase mAdapter;

    /**
     * Must assign mAdapter. onCreateView registers the load-more listener on it and sets it on the
     * list right after this call.
     */
    abstract void createAdapter(RecyclerView recyclerView, boolean isEmpty);

    abstract AlertsManager getManager();

    /**
     * Called on a pull to refresh.
     */
    protected abstract void initiateRefresh();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and the alerts it holds, survive recreation; the subclasses show them again
        // instead of reloading.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alerts_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initiateRefresh();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Set before the adapter is made: BaseScrollAdapter pages only with a LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        createAdapter(mRecyclerView, false);
        mAdapter.setOnLoadMoreListener(new BaseScrollAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Until the first page arrives only the progress row is shown; asking then would
                // load that page a second time.
                if (!mAdapter.isEmpty()) {
                    loadMoreAlerts();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Here the base only adds the progress row; itemsLoaded or setNoItemsLoaded must follow to
     * remove it.
     */
    protected void loadInitialAlerts() {
        mAdapter.addProgressBar();
    }

    /**
     * Same rule as loadInitialAlerts: a later itemsLoaded or setNoItemsLoaded removes the row.
     */
    protected void loadMoreAlerts() {
        mAdapter.addProgressBar();
    }

    protected void itemsLoaded() {
        mAdapter.removeProgressBar();
        // Alerts that arrive after a failed load replace the error row.
        mAdapter.setEmptyView(false);
    }

    /**
     * After a failure only the progress row goes; the empty view is left as it stands.
     */
    protected void setNoItemsLoaded() {
        mAdapter.removeProgressBar();
    }

    @Override
    public void onItemClickAlerts(View itemView, Alert alert) {
        // Null when the clicked row is no longer backed by an alert.
        if (alert == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);
        // Passed whole under "alertId".
        intent.putExtra("alertId", alert);
        startActivity(intent);
    }
}
