/*
 * Feeds a list of FAQ categories to a RecyclerView, one row per category. When the list is empty
 * it shows a single placeholder row: a progress bar while loading, or the base class's empty view
 * once mIsEmpty is set. Tapping a row passes that category's slug and name to the listener.
 * setItems swaps in a copy of the given list and redraws every row.
 */
package org.ou.kosherproducts.ui.faqs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Category;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class FaqCategoriesAdapter extends BaseLoadErrorAdapter {

    /**
     * Row types; both differ from the base class's VIEW_EMPTY, so onCreateViewHolder can send each
     * type to the right holder.
     */
    protected final int VIEW_ITEM = 1;
    protected final int VIEW_PROG = 0;
    private final OnItemClickListener listener;
    private List<Category> mCategories = new ArrayList<>();

    // Interface
    public interface OnItemClickListener {
        void onItemClickFaqCategories(String slug, String title);
    }

    // ViewHolder
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView data;

        public CategoryViewHolder(View v) {
            super(v);
            data = (TextView)v.findViewById(R.id.data);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the index of the tapped row in mCategories, so
                        // the slug and name sent belong to that row.
                        listener.onItemClickFaqCategories(mCategories.get(getLayoutPosition()).slug, mCategories.get(getLayoutPosition()).categoryName);
                    }
                }
            });
        }
    }

    // Adapter
    public FaqCategoriesAdapter(OnItemClickListener listener, boolean isEmpty, String title) {
        super(isEmpty, title);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-empty list every position is a category row unless its entry is null; a null
        // entry falls through to the empty or progress choice below.
        if (!mCategories.isEmpty() && mCategories.get(position) != null) {
            return VIEW_ITEM;
        }
        // 100 is the empty view type
        if (mIsEmpty){
            return VIEW_EMPTY;
        }
        return VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be drawn: 0 categories gives
        // 1 row, 5 categories give 5.
        return mCategories.isEmpty() ? 1 : mCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder faqCategory = (CategoryViewHolder) holder;
            faqCategory.data.setText(mCategories.get(position).categoryName);
        } else if (holder instanceof EmptyViewHolder) {
            // The progress row needs no binding; only the empty view is bound, by the base class.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_layout, parent, false);
            return new CategoryViewHolder(v);
        }
        if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(v);
        }
        else {
            // Every other type, VIEW_EMPTY among them, is built by the base class.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * position must lie between 0 and the current size; the list's add throws otherwise.
     */
    public void add(int position, Category category) {
        mCategories.add(position, category);
        notifyItemInserted(position);
    }

    public void setItems(List<Category> categories) {
        // A null list is ignored and the current rows stay on screen.
        if (categories == null) {
            return;
        }
        // Every list stored here is a fresh ArrayList, so this clears only the adapter's previous
        // copy and never the caller's list.
        mCategories.clear();
        mCategories = new ArrayList<>(categories);
        notifyDataSetChanged();
    }

    public void clear() {
        mCategories.clear();
        notifyDataSetChanged();
    }

}
