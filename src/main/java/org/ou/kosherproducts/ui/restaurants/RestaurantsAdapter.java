/*
 * Supplies a RecyclerView with restaurant rows plus at most one extra row. That row is a load-more
 * progress bar, a no-results row, or the base class's empty row. getItemCount and getItemViewType
 * pick the extra row from mIsEmpty, the list size and mShowProgress. addProgressBar and
 * removeProgressBar flip the flag and send the matching insert, remove or change notification.
 * Tapping a restaurant row passes that item to the OnItemClickListener.
 */
package org.ou.kosherproducts.ui.restaurants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.model.restaurants.RestaurantJson;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.BaseScrollAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class RestaurantsAdapter extends BaseScrollAdapter {

    /**
     * setRestaurants copies the caller's items into this list, so later changes to the caller's
     * list don't reach the adapter.
     */
    List<Restaurant> mRestaurants = new ArrayList<>();
    private final OnItemClickListener listener;
    private boolean mShowProgress = false;

    public class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView location;
        private TextView terminated;
        private ImageView arrowicon;

        public RestaurantViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.restaurant_name);
            location = view.findViewById(R.id.restaurant_location);
            terminated = view.findViewById(R.id.restaurant_terminated);
            arrowicon = view.findViewById(R.id.arrowicon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The layout position can index mRestaurants directly because restaurant
                        // rows always take positions 0 to size-1, ahead of any extra row.
                        listener.onItemClickRestaurant(itemView, mRestaurants.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public RestaurantsAdapter(final OnItemClickListener listener, RecyclerView recyclerView, boolean isEmpty, String msg) {
        super(recyclerView, isEmpty, msg);

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int count;
        // Traces: mIsEmpty gives 1 row. Five restaurants give 5, or 6 with progress. No
        // restaurants give 1 row with or without progress, since that one row is either the
        // no-results row or the progress bar.
        if (mIsEmpty) {
            return 1;
        }

        count = mRestaurants.size();
        if (!mShowProgress && (count != 0)) {
            return count;
        }
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: progress is tested first, so with no restaurants, or with
        // mIsEmpty, position 0 becomes the progress row.
        if ((position == getItemCount() - 1) && mShowProgress) // loadmore progress bar indicator
            return VIEW_PROG;
        else if (mIsEmpty) // no results available
            return VIEW_EMPTY;
        else if (mRestaurants.isEmpty())
            return VIEW_NOT_FOUND;
        return VIEW_ITEM; // Result row
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurants_layout, parent, false);
            return new RestaurantViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == VIEW_EMPTY) { // empty view holder
            // Only the empty row comes from the base class.
            return super.onCreateViewHolder(parent, viewType);
        }

        // VIEW_NOT_FOUND, or any other unmatched type, falls through to the no-results layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_results_layout, parent, false);
        return new NoResultsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RestaurantViewHolder) {
            RestaurantViewHolder restaurantViewHolder = (RestaurantViewHolder) holder;
            // A RestaurantViewHolder is bound only at VIEW_ITEM positions, which are all below
            // mRestaurants.size().
            Restaurant restaurant = mRestaurants.get(position);

            restaurantViewHolder.name.setText(restaurant.name);
            restaurantViewHolder.location.setText(RestaurantJson.joinListWithComma(restaurant.location));

            // Both branches set the label, the alpha and the arrow, because a recycled holder
            // keeps whatever the previous row left on it.
            if (restaurant.company_terminated) {
                restaurantViewHolder.terminated.setText("Terminated");
                restaurantViewHolder.terminated.setVisibility(View.VISIBLE);
                restaurantViewHolder.itemView.setAlpha(0.3f);
                restaurantViewHolder.arrowicon.setVisibility(View.GONE);
            } else {
                restaurantViewHolder.terminated.setVisibility(View.GONE);
                restaurantViewHolder.itemView.setAlpha(1f);
                restaurantViewHolder.arrowicon.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof BaseLoadErrorAdapter.EmptyViewHolder) {
            // Progress and no-results holders need no binding.
            super.onBindViewHolder(holder, position);
        }
    }

    public void setRestaurants(List<Restaurant> restaurants) {
        mRestaurants.clear();

        if (restaurants != null)
            mRestaurants.addAll(restaurants);

        // Only a non-empty list clears mIsEmpty. A null or empty list leaves the flag as it was,
        // and null is treated as an empty list.
        if (restaurants != null && !restaurants.isEmpty())
            mIsEmpty = false;

        notifyDataSetChanged();
    }

    public void add(int position, Restaurant item) {
        // position must lie between 0 and size. Otherwise List.add throws before any notification
        // is sent.
        mRestaurants.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        mRestaurants.clear();
        notifyDataSetChanged();
    }

    public void removeProgressBar() {
        if (mShowProgress) {
            mShowProgress = false;
            // While results exist, the progress row sits at index size(), matching the last
            // position returned by getItemCount. With none, the one no-results or empty row takes
            // its place again.
            if (mRestaurants.isEmpty() || mIsEmpty) notifyItemChanged(0); else notifyItemRemoved(mRestaurants.size());
        }
    }

    public void addProgressBar() {
        if (!mShowProgress) {
            mShowProgress = true;
            // With no items the progress row takes the place of the one no-results or empty row.
            if (mRestaurants.isEmpty() || mIsEmpty) notifyItemChanged(0); else notifyItemInserted(mRestaurants.size());
        }
    }

    public interface OnItemClickListener {
        void onItemClickRestaurant(View itemView, Restaurant item);
    }

}
