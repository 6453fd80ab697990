/*
 * Feeds a RecyclerView with a flat list of drink names, where an empty string marks a section
 * header row. While the list is empty the adapter reports one row. That row is a progress row, or
 * an empty row once the base adapter's mIsEmpty flag is set, and the first add or setItems
 * replaces it. setViewType can switch every row to a no-results layout. getItemViewType and
 * onCreateViewHolder share the type constants, and onBindViewHolder fills only drink and header
 * rows itself.
 */
package org.ou.kosherproducts.ui.summer_drinks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class TabDrinkAdapter extends BaseLoadErrorAdapter {

    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    /**
     * VIEW_NOT_FOUND has no branch of its own in onCreateViewHolder; it falls to the final else,
     * which inflates the no-results layout.
     */
    public static final int VIEW_NOT_FOUND = 3;
    public static final int VIEW_TITLE = 4;

    private List<String> mDrinks;
    /**
     * Stays VIEW_ITEM unless setViewType is called; any other value makes every row
     * VIEW_NOT_FOUND.
     */
    private int mCurrentViewType = VIEW_ITEM;

    public TabDrinkAdapter(boolean isEmpty, String title) {
        super(isEmpty, title);
        mDrinks = new ArrayList<String>();
    }

    @Override
    public int getItemViewType(int position) {
        if (mCurrentViewType == VIEW_ITEM) {
            // With an empty list getItemCount is 1, so only position 0 gets here; a null entry is
            // treated the same as having no data.
            if (mDrinks.isEmpty() || mDrinks.get(position) == null) {
                if (mIsEmpty) {
                    return VIEW_EMPTY;
                }
                return VIEW_PROG;
            } else {
                // Example: ["a", "", "m"] gives VIEW_ITEM, VIEW_TITLE, VIEW_ITEM.
                return mDrinks.get(position).isEmpty() ? VIEW_TITLE : VIEW_ITEM;
            }
        }
        else {
            return VIEW_NOT_FOUND;
        }
    }

    @Override
    public int getItemCount() {
        // One placeholder row when empty, so the progress, empty or no-results row still shows.
        return mDrinks.isEmpty() ? 1 : mDrinks.size();
    }

    /**
     * Progress and no-results rows get no binding. Every header row shows the same fixed text,
     * whatever string produced it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Check the view type.
        if (holder instanceof DrinkViewHolder) {
            ((DrinkViewHolder)holder).name.setText(mDrinks.get(position));
        }
        else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder)holder).title.setText("Mixers");
        }
        else if (holder instanceof EmptyViewHolder) {
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = null;
        // Check the view type.
        if (viewType == VIEW_ITEM) {
            v = inflater.inflate(R.layout.summer_drink_layout, viewGroup, false);
            viewHolder = new DrinkViewHolder(v);
        }
        else if (viewType == VIEW_TITLE) {
            v = inflater.inflate(R.layout.section_layout, viewGroup, false);
            viewHolder = new TitleViewHolder(v);
        }
        else if (viewType == VIEW_PROG) {
            v = inflater.inflate(R.layout.progress_bar, viewGroup, false);
            viewHolder = new ProgressViewHolder(v);
        }
        else if (viewType == VIEW_EMPTY) {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        else {
            v = inflater.inflate(R.layout.no_results_layout, viewGroup, false);
            viewHolder = new NoResultsViewHolder(v);
        }
        return viewHolder;
    }

    public void setViewType(int type) {
        mCurrentViewType = type;
    }

    public void add(String product) {
        mDrinks.add(product);
        // The first drink takes the place of the one progress or empty row.
        if (mDrinks.size() == 1) notifyItemChanged(0); else notifyItemInserted(mDrinks.size() - 1);
    }

    public void setItems(List<String> products) {
        if (products == null) return;
        mDrinks.clear();
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        mDrinks = new ArrayList<>(products);
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        if (mDrinks.isEmpty()) return;
        // pos must be a valid index, or ArrayList throws IndexOutOfBoundsException.
        mDrinks.remove(pos);
        // The last drink gives its place to the one progress or empty row.
        if (mDrinks.isEmpty()) notifyItemChanged(0); else notifyItemRemoved(pos);
    }

    public class DrinkViewHolder extends RecyclerView.ViewHolder {

        protected TextView name;


        public DrinkViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);

        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.titleTextView);
        }
    }
}
