/*
 * Shared RecyclerView adapter for alert lists. Subclasses supply the data through
 * getNumberOfItems, getItem and the two apply methods. This class maps positions to row types,
 * creates the holders and routes binding by holder class. It also manages two extra rows: a single
 * empty row that replaces all content while mIsEmpty is set, and a progress row appended after the
 * items while mShowProgress is set. Row clicks reach the OnItemClickListener together with the
 * alert at the clicked position.
 */
package org.ou.kosherproducts.ui.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.BaseScrollAdapter;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public abstract class AlertsAdapterBase extends BaseScrollAdapter {

  public interface OnItemClickListener {
    void onItemClickAlerts(View itemView, Alert alert);
  }

  /**
   * An ViewHolder that has a title and text
   */
  public class AllAlertsViewHolder extends RecyclerView.ViewHolder {
    protected TextView first;
    protected TextView second;

    /**
     * As an inner class, the holder uses the outer adapter's listener and getItem. The alert is
     * looked up at click time from the current layout position, so it matches the row as it is
     * laid out now.
     */
    public AllAlertsViewHolder(final View itemView) {
      super(itemView);

      first = (TextView) itemView.findViewById(R.id.alert_date);
      second = (TextView) itemView.findViewById(R.id.alert_title);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            Alert alert = getItem(AllAlertsViewHolder.this.getLayoutPosition());
            listener.onItemClickAlerts(itemView, alert);
          }
        }
      });
    }
  }

  /**
   * An ViewHolder section header
   */
  public class AlertSectionViewHolder extends RecyclerView.ViewHolder {

    protected TextView mSectionTitle;

    public void setTitle(String title) {
      mSectionTitle.setText(title);
    }

    public AlertSectionViewHolder(final View itemView) {
      super(itemView);
      mSectionTitle = (TextView) itemView.findViewById(R.id.titleTextView);
    }
  }

  private final OnItemClickListener listener;

  private boolean mShowProgress = false;

  public AlertsAdapterBase(OnItemClickListener listener, RecyclerView recyclerView, boolean isEmpty, String title) {
    super(recyclerView, isEmpty, title);
    this.listener = listener;
    mIsEmpty = isEmpty;
  }

  /**
   * The progress check comes first, so with mShowProgress set the last position is a progress row
   * even while mIsEmpty is set. Otherwise the single row of an empty adapter reports VIEW_EMPTY.
   */
  public int getItemViewType(int position) {
    // Progress bar row
    if (position == getItemCount() - 1 && mShowProgress)
      return VIEW_PROG;

    // Empty "No results found to display" ?
    if (mIsEmpty) {
      return VIEW_EMPTY;
    }

    // Regular alert row
    return VIEW_ITEM;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Binding dispatches on the holder's class rather than on the view type, so a holder of any
    // other class is left unbound.
    if (holder instanceof AllAlertsViewHolder)
      applyViewUI((AllAlertsViewHolder) holder, position);
    else  if (holder instanceof AlertSectionViewHolder)
      applySectionUI((AlertSectionViewHolder) holder, position);
    else if (holder instanceof ProgressViewHolder) {
      ProgressViewHolder progressHolder = (ProgressViewHolder)holder;
      // The progress row has no data; its bar only needs to spin.
      progressHolder.progressBar.setIndeterminate(true);
    }
    else if (holder instanceof BaseLoadErrorAdapter.EmptyViewHolder) {
      super.onBindViewHolder(holder, position);
    }
  }

  abstract void applyViewUI(AllAlertsViewHolder holder, int position);

  abstract Alert getItem(int position);

  abstract boolean isEmpty();

  abstract void applySectionUI(AlertSectionViewHolder holder, int position);

  // View types: 0 progress bar, 1 alert, 2 section header, 100 empty view
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh = null;
    if (viewType == VIEW_ITEM) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_layout, parent, false);

      vh = new AllAlertsViewHolder(v);
    } else if (viewType == VIEW_PROG) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);

      vh = new ProgressViewHolder(v);
    } else if (viewType == VIEW_SECTION) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_layout, parent, false);

      vh = new AlertSectionViewHolder(v);
    }
    else if (viewType == VIEW_EMPTY) {
      // Empty rows come from the superclass, and an unknown view type falls through and returns
      // null.
      return super.onCreateViewHolder(parent, viewType);
    }
    return vh;
  }

  @Override
  public int getItemCount() {
    // Example: 10 alerts with the progress row shown give 11 rows; with mIsEmpty set the count is
    // 1 whatever the data holds.
    int count = 0;
    if (mIsEmpty) {
      count = 1;
    }
    else {
      count = getNumberOfItems();
      count += (mShowProgress) ? 1 : 0;
    }
    return count;
  }

  abstract int getNumberOfItems();

  abstract void clear();

  public void removeProgressBar() {
    if (mShowProgress) {
      mShowProgress = false;
      // The progress row sits right after the data, so its index equals getNumberOfItems(), e.g.
      // 10 for 10 items. The flag check keeps repeated calls from notifying twice.
      notifyItemRemoved(getNumberOfItems());
    }
  }

  public void addProgressBar() {
    if (!mShowProgress) {
      mShowProgress = true;
      notifyItemInserted(getNumberOfItems());
    }
  }

  public void setEmptyView() {
    // AlertsFragmentBase.itemsLoaded clears the flag when alerts arrive.
    mIsEmpty = true;
    notifyDataSetChanged();
  }
}
