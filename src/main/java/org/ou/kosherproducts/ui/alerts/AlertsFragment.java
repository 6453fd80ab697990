/*
 * Master list of general alerts. Loads go through the AlertsManager obtained from the application.
 * Every request (initial, paging or pull-to-refresh) ends in mAlertsLoadedBlock on the UI thread.
 * That block either stores the result in mAlerts and pushes it into the AlertsAdapter, or switches
 * the adapter to its empty view, and then stops the refresh spinner.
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

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.AlertsManager;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

/**
 * A fragment representing the Alerts master list
 */
public class AlertsFragment extends AlertsFragmentBase {

  private final static String TAG = AlertsFragment.class.getName();

  private List<Alert> mAlerts = new ArrayList<>();

  public static AlertsFragment newInstance() {
    return new AlertsFragment();
  }

  public void setData(List<Alert> items) {
    mAlerts = items;
  }

  public List<Alert> getDataAlerts() {
    return mAlerts;
  }

  @Override
  void createAdapter(RecyclerView recyclerView, boolean isEmpty) {
    String title = getResources().getString(R.string.title_alerts);

    // The fragment itself is passed as the row click listener.
    mAdapter = new AlertsAdapter(this, mRecyclerView, isEmpty, title);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorOrange);

    String title = getResources().getString(R.string.title_alerts);
    getActivity().setTitle(StringUtils.getTitleFont(title));

    // A fresh start triggers a load; on recreation the adapter is refilled from mAlerts without a
    // new request.
    if (savedInstanceState == null) {
      loadInitialAlerts();
    } else {
      ((AlertsAdapter)mAdapter).setItems(getDataAlerts());
    }

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.alerts.KosherAlertsListScreen");
  }

  @Override
  protected void loadInitialAlerts() {
    super.loadInitialAlerts();
    // Running the continuation on Task.UI_THREAD_EXECUTOR lets it touch the views and the adapter
    // directly.
    getManager().getAlerts(false, Alert.AlertType.GENERAL).continueWith(mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
  }

  @Override
  protected void loadMoreAlerts() {
    super.loadMoreAlerts();
    getManager().loadMoreAlerts(Alert.AlertType.GENERAL).continueWith(mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * The base class handles the load first. The adapter then receives mAlerts, which setItems
   * copies, and setLoaded is called on it.
   */
  protected void itemsLoaded() {
    super.itemsLoaded();
    AlertsAdapter adapter = (AlertsAdapter) mAdapter;
    adapter.setItems(mAlerts);
    adapter.setLoaded();
  }

  @Override
  protected void setNoItemsLoaded() {
    super.setNoItemsLoaded();
    mAdapter.setEmptyView();
  }


  public Continuation<List<Alert>, Object> mAlertsLoadedBlock = new Continuation<List<Alert>, Object>() {
    @Override
    public Object then(Task<List<Alert>> task) throws Exception {
      // A failed task leaves mAlerts unchanged and switches the list to the empty view.
      if (task.getError() != null) {
        Exception ex = task.getError();
        Log.d(TAG, "Task error: " + ex);
        setNoItemsLoaded();
      } else {
        synchronized (this) {
          Log.d(TAG, "AlertsFragmant Task success");
          // Replaces the list reference with the manager's result; setItems copies it later, so
          // the adapter does not share this list.
          mAlerts = task.getResult();
        }

        itemsLoaded();
      }

      // Swipe refresh
      mSwipeRefreshLayout.setRefreshing(false);

      return null;
    }
  };

  @Override
  AlertsManager getManager() {
    return KosherApplication.getInstance(getActivity()).getAlertsManager();
  }

  @Override
  protected void initiateRefresh() {
     Log.d(TAG, "initiateRefresh alerts");
      // Offline, no request is made and only the spinner is stopped. Online, the request passes
      // true where the initial load passes false.
      if (Utils.isConnectedToInternet(getContext())) {
        getManager().getAlerts(true, Alert.AlertType.GENERAL).continueWith(mAlertsLoadedBlock,
            Task.UI_THREAD_EXECUTOR);
      }
      else {
        // Turn off the refreshing icon
        mSwipeRefreshLayout.setRefreshing(false);
      }
  }
}
