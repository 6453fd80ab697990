/*
 * Shows newly certified alerts as a sorted map of alert lists, which it gets from the
 * application's newly certified AlertsManager. Loads start in onCreateView, on load more and on
 * pull to refresh, and each one hands its task to mAlertsLoadedBlock on the UI thread. On success
 * the block reads the manager's map grouped by date and calls setData, which stores the map and
 * runs itemsLoaded to push it into the adapter and mark it loaded. On failure setNoItemsLoaded
 * shows the adapter's empty view.
 */
package org.ou.kosherproducts.ui.alerts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.AlertsManager;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public class NewlyCertifiedFragment extends AlertsFragmentBase {
    private static final String TAG = NewlyCertifiedFragment.class.getName();
    /**
     * Starts as an empty map, so the adapter can be given it before any load has finished.
     */
    private SortedMap<String, List<Alert>> mAlerts = new TreeMap<>();

    @Override
    void createAdapter(RecyclerView recyclerView, boolean isEmpty) {
        String title = getResources().getString(R.string.title_newly_certified);
        // The list title is passed so the adapter can show it alongside its rows.
        mAdapter = new NewlyCertifiedAdapter(this, mRecyclerView, isEmpty, title);
    }

    public static NewlyCertifiedFragment newInstance() {
        return new NewlyCertifiedFragment();
    }

    public void setData(SortedMap<String, List<Alert>> data) {
        mAlerts = data;
        itemsLoaded();
    }

    public SortedMap<String, List<Alert>> getDataAlerts() {
        return mAlerts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        String title = getResources().getString(R.string.title_newly_certified);
        getActivity().setTitle(StringUtils.getTitleFont(title));
        // A null bundle means a fresh view, so alerts are fetched. Otherwise the map this instance
        // already holds goes back to the adapter without a new request.
        if (savedInstanceState == null) {
            loadInitialAlerts();
        } else {
            ((NewlyCertifiedAdapter)mAdapter).setItems(getDataAlerts());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.alerts.CertificationAlertsListScreen");
    }

    @Override
    protected void loadInitialAlerts() {
        super.loadInitialAlerts();
        // false asks the manager for alerts without forcing a reload; only initiateRefresh passes
        // true.
        getManager().getAlerts(false, Alert.AlertType.NEWLY_CERTIFIED).continueWith(mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadMoreAlerts() {
        super.loadMoreAlerts();
        getManager().loadMoreAlerts(Alert.AlertType.NEWLY_CERTIFIED).continueWith(mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void itemsLoaded() {
        super.itemsLoaded();
        NewlyCertifiedAdapter adapter = (NewlyCertifiedAdapter)mAdapter;
        adapter.setItems(mAlerts);
        adapter.setLoaded();
    }

    @Override
    protected void setNoItemsLoaded() {
        super.setNoItemsLoaded();
        mAdapter.setEmptyView();
    }

    /**
     * Shared by the initial load, load more and refresh, and each runs it on the UI thread. On
     * success the task's own list is not used: the whole grouped map is read back from the manager
     * instead. The refresh spinner is stopped on both the success and the error path.
     */
    public Continuation<List<Alert>, Object> mAlertsLoadedBlock = new Continuation<List<Alert>, Object>() {
        @Override
        public Object then(Task<List<Alert>> task) throws Exception {
            if (task.getError() != null) {
                Exception error = task.getError();
                Log.d(TAG, "Task error: " + error);
                setNoItemsLoaded();
            } else {
                Log.d(TAG, "NewlyCertifiedFragmant Task success");
                SortedMap<String, List<Alert>> res = getManager().getItemsByDate();
                setData(res);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            return null;
        }
    };

    @Override
    AlertsManager getManager() {
        KosherApplication app = KosherApplication.getInstance(getActivity());
        // The manager comes from the application rather than the fragment, so its loaded pages
        // outlive this view.
        return app.getNewlyCertifiedManager();
    }

    @Override
    protected void initiateRefresh() {
        Log.d(TAG, "initiateRefresh nc");
        // When offline, no request is made and only the refresh spinner is turned off, so the
        // items on screen stay as they are.
        if (Utils.isConnectedToInternet(getContext())) {
            getManager().getAlerts(true, Alert.AlertType.NEWLY_CERTIFIED).continueWith(mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
