/*
 * Flat list adapter for general alerts. It keeps its own copy of the alert list and reports its
 * size and items to AlertsAdapterBase, which adds the progress and empty rows. Each row shows the
 * alert's display date and title.
 */
package org.ou.kosherproducts.ui.alerts;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class AlertsAdapter extends AlertsAdapterBase {

  private List<Alert> mAlerts = new ArrayList<>();

  public AlertsAdapter(AlertsAdapterBase.OnItemClickListener listener, RecyclerView recyclerView, boolean isEmpty, String title) {
    super(listener, recyclerView, isEmpty, title);
  }

  @Override
  public int getNumberOfItems() {
    return mAlerts.size();
  }

  @Override
  public Alert getItem(int position) {
    // Positions past the list, such as the trailing progress row at index size(), return null
    // instead of throwing.
    if (position >= mAlerts.size()) {
      return null;
    }
    return mAlerts.get(position);
  }

  @Override
  public boolean isEmpty() {
    return mAlerts == null || mAlerts.size() == 0;
  }

  @Override
  void applyViewUI(AllAlertsViewHolder holder, int position) {
    Alert item = getItem(position);
    holder.first.setText(item.getDateDisplay());
    holder.second.setText(item.title);
  }

  @Override
  void applySectionUI(AlertSectionViewHolder holder, int position) {
    // Not used in this class
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

    if (viewType == VIEW_PROG) {
      ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
      // The base class creates the progress holder; this adapter only tints its bar orange.
      progressViewHolder.applyProgressBarColor(R.color.colorOrange);
    }

    return viewHolder;

  }

  public List<Alert> getItems() {
      return mAlerts;
  }

  /**
   * A null list is ignored and the current items stay. The old list is emptied before a copy of
   * the new one replaces it, so a list handed out earlier by getItems ends up empty.
   */
  public void setItems(List<Alert> alerts) {
    if (alerts == null) {
      return;
    }

    mAlerts.clear();
    mAlerts = new ArrayList<>(alerts);
    notifyDataSetChanged();
  }

  @Override
  public void clear() {
    mAlerts.clear();
    notifyDataSetChanged();
  }
}
