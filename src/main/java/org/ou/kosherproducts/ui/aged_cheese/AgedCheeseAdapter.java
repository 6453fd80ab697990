/*
 * A RecyclerView adapter that shows a list of AgedCheese rows, or a single placeholder row when
 * the list is empty. That placeholder is a progress spinner while loading, the base adapter's
 * empty view once mIsEmpty is set, or a no-results row. getItemCount reports 1 for an empty list
 * so that placeholder position exists. The caller picks the mode with setViewType before handing
 * over rows with setItems, and that mode decides the type of every row.
 */
package org.ou.kosherproducts.ui.aged_cheese;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.aged_cheese.AgedCheese;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class AgedCheeseAdapter extends BaseLoadErrorAdapter {
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    /**
     * onCreateViewHolder tests VIEW_ITEM, VIEW_PROG and VIEW_EMPTY in that order, so these values
     * must stay distinct from VIEW_EMPTY.
     */
    public static final int VIEW_NOT_FOUND = 3;

    /**
     * VIEW_ITEM means normal display; any other value makes every position report VIEW_NOT_FOUND.
     */
    private int mCurrentViewType;
    private List<AgedCheese> mCheeses;

    public AgedCheeseAdapter(boolean isEmpty, String title){
        super(isEmpty, title);
        mCheeses = new ArrayList<>();
        mCurrentViewType = VIEW_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position is shown as a placeholder, just like an empty list.
        if (mCurrentViewType == VIEW_ITEM){
            // 100 is the empty view type handled by the base adapter
            return  (mCheeses.isEmpty() || mCheeses.get(position) == null) ?
                    (mIsEmpty ? VIEW_EMPTY : VIEW_PROG) : VIEW_ITEM;
        }else {
            return VIEW_NOT_FOUND;
        }
    }

    @Override
    public int getItemCount() {
        // Example: an empty list still yields one row at position 0, which getItemViewType turns
        // into the placeholder.
        return mCheeses.isEmpty() ? 1 : mCheeses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AgedCheeseViewHolder){
            AgedCheeseViewHolder cheeseViewHolder = (AgedCheeseViewHolder) holder;

            // Safe to index here because this holder type is only created for VIEW_ITEM, which
            // requires a non-empty list with a non-null entry at this position.
            AgedCheese cheese = mCheeses.get(position);

            // Set Name and Description
            cheeseViewHolder.name.setText(cheese.name);
            cheeseViewHolder.description.setText(cheese.description);
            // GONE takes the label out of the layout, so rows for cheeses with no waiting collapse
            // instead of keeping a blank gap.
            cheeseViewHolder.needsWaiting.setVisibility(cheese.getNeedsWaiting() ? View.VISIBLE : View.GONE);

        }else if (holder instanceof EmptyViewHolder){
            // The empty view is created and bound by the base adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        if (viewType == VIEW_ITEM) {
            view = inflater.inflate(R.layout.aged_cheese_layout, parent, false);
            viewHolder = new AgedCheeseViewHolder(view);
        }else if (viewType == VIEW_PROG) {
            view = inflater.inflate(R.layout.progress_bar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }else if (viewType == VIEW_EMPTY){
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }else {
            view = inflater.inflate(R.layout.no_results_layout, parent, false);
            viewHolder = new NoResultsViewHolder(view);
        }

        return viewHolder;
    }

    // Providing a direct reference to each of the views within the data items
    public class AgedCheeseViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView description;
        protected TextView needsWaiting;


        // Using the itemView, locate the child views and assign them to variables
        public AgedCheeseViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
            needsWaiting = (TextView) itemView.findViewById(R.id.needsWaiting);
        }
    }

    public void setViewType(int viewType){
        mCurrentViewType = viewType;
    }

    public void add(AgedCheese item) {
        mCheeses.add(item);
        notifyItemInserted(mCheeses.size() - 1);
    }


    public void setItems(List<AgedCheese> list){
        if(list == null){
            return;
        }
        mCheeses.clear();
        // list must not be the adapter's own current list, because that list is cleared before the
        // copy is taken; a null list leaves the rows unchanged.
        mCheeses = new ArrayList<AgedCheese>(list);
        this.notifyDataSetChanged();
    }

    public void remove(int pos){
        // An empty list only shows the placeholder, so there is nothing to remove; pos must still
        // be in range or remove throws IndexOutOfBoundsException.
        if(mCheeses.isEmpty())
            return;

        mCheeses.remove(pos);
        this.notifyItemRemoved(pos);
    }
}
