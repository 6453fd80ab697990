/*
 * Sectioned adapter for newly certified alerts, grouped under string keys in a TreeMap sorted in
 * reverse key order. Positions are flattened as each section header followed by that section's
 * alerts. getItemViewType, getItem and getSectionTitle all walk the map in that same order to turn
 * a position into a header or an alert.
 */
package org.ou.kosherproducts.ui.alerts;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.ou.kosherproducts.model.alerts.Alert;

public class NewlyCertifiedAdapter extends AlertsAdapterBase {

  // TreeMap with reversed key order, so sections are sorted in descending order
  private SortedMap<String, List<Alert>> mAlerts = new TreeMap<>(Collections.<String>reverseOrder());

  public NewlyCertifiedAdapter(AlertsAdapterBase.OnItemClickListener listener, RecyclerView recyclerView, boolean isEmpty, String title) {
    super(listener, recyclerView, isEmpty, title);
  }

  @Override
  public int getNumberOfItems() {
    // Example: two sections with 2 and 3 alerts give 5 alerts plus 2 headers, 7 rows in all.
    int count = 0;

    // Calculate size as sum of keys and values
    for (Map.Entry<String, List<Alert>> entry : mAlerts.entrySet()) {
      count += entry.getValue().size();
    }

    // Add count of all keys
    count += mAlerts.size();
    return count;
  }

  @Override
  public Alert getItem(int position) {
    // With section A holding 2 alerts and B holding 3, the rows are 0 header A, 1-2 A's alerts, 3
    // header B, 4-6 B's alerts. For position 4, A gives index 3, which is too large, so nextValue
    // becomes 3. B then gives index 0 and returns B's first alert.
    int nextValue = 0;

    for (Map.Entry<String, List<Alert>> entry : mAlerts.entrySet()) {
      nextValue++;

      int index = position - nextValue;

      List<Alert> alerts = entry.getValue();

      // Found it ?
      if (index < alerts.size()) {
        return alerts.get(index);
      }

      nextValue += alerts.size();
    }

    return null;
  }

  @Override
  public int getItemViewType(int position) {
    int ret = super.getItemViewType(position);

    // Progress bar and empty view keep their type
    if (ret == VIEW_PROG || ret == VIEW_EMPTY)
      return ret;

    int nextValue = 0;

    for (Map.Entry<String, List<Alert>> entry : mAlerts.entrySet()) {
      // With the same layout, position 3 equals nextValue when the walk reaches B, so it is B's
      // section header.
      if (nextValue == position) return VIEW_SECTION;
      nextValue++;

      int index = position - nextValue;

      List<Alert> alerts = entry.getValue();

      // Found it ?
      if (index < alerts.size())  return VIEW_ITEM;
      nextValue += alerts.size();
    }

    return VIEW_ITEM;
  }

  @Override
  public boolean isEmpty() {
    return mAlerts == null || mAlerts.size() == 0 || getNumberOfItems() == 0;
  }


  @Override
  void applyViewUI(AllAlertsViewHolder holder, int position) {
    Alert item = getItem(position);
    holder.first.setText(item.title);
    holder.second.setText(item.details2);
  }

  String getSectionTitle(int position) {
    int nextValue = 0;

    for (Map.Entry<String, List<Alert>> entry : mAlerts.entrySet()) {
      List<Alert> alerts = entry.getValue();

      int index = position - nextValue;

      // Found it ?
      if (index < alerts.size()) {
        // The header text is the display date of the section's first alert, not the map key.
        return alerts.get(0).getDateDisplay();
      }

      nextValue += alerts.size() + 1;
    }

    return "";
  }

  @Override
  void applySectionUI(AlertSectionViewHolder holder, int position) {
    String title = getSectionTitle(position);
    holder.setTitle(title);
  }

  public SortedMap<String, List<Alert>> getItems() {
    return mAlerts;
  }

  /**
   * A null map is ignored. Otherwise the entries are copied into this adapter's own
   * reverse-ordered map, so the ordering of the caller's map does not carry over.
   */
  public void setItems(SortedMap<String, List<Alert>> alertsByDate) {
    if (alertsByDate == null) {
      return;
    }

    mAlerts.clear();
    mAlerts.putAll(alertsByDate);
    notifyDataSetChanged();
  }

  @Override
  public void clear() {
    mAlerts.clear();
    notifyDataSetChanged();
  }
}
