/*
 * Feeds a RecyclerView with either a list of category names or a list of BugChecks items, chosen
 * by the mode set through setViewType. The mode decides both the row count and the view type of
 * each position. When the chosen list is empty, one placeholder row is counted. It shows as a
 * progress row while loading, or as the base adapter's empty view once mIsEmpty is set. Both row
 * holders report clicks to the listener by reading the adapter's current list at the clicked
 * position.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

/**
 * Shows a List of {@link BugChecks} items received based on query and/or category.
 */
public class BugChecksCategoriesAdapter extends BaseLoadErrorAdapter {

    private static final String TAG = BugChecksCategoriesAdapter.class.getName();

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. VIEW_PRODUCTS,
     * VIEW_CATEGORIES and VIEW_NOT_FOUND also serve as modes for setViewType.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_PRODUCTS = 1;
    public static final int VIEW_CATEGORIES = 2;
    public static final int VIEW_NOT_FOUND = 3;

    /**
     * Replaced by reference in setCategories, so add and remove change the very list the caller
     * passed in.
     */
    private List<String> mCategories;

    private List<BugChecks> mBugChecks;

    private final OnItemClickListener listener;

    /**
     * Starts in categories mode. Any mode other than categories or products turns every position
     * into a no-results row, and any mode other than categories counts rows from mBugChecks.
     */
    private int mCurrentViewType = VIEW_CATEGORIES;

    public interface OnItemClickListener {
        void onCategoryClick(String category);
        void onBugChecksClick(BugChecks bugChecks);
    }

    public BugChecksCategoriesAdapter(OnItemClickListener listener, boolean isEmpty,
                                      String category) {
        super(isEmpty, category);

        mCategories = new ArrayList<>();
        mBugChecks = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (mCurrentViewType == VIEW_CATEGORIES) {
            return getCategoryViewType(position);
        } else if (mCurrentViewType == VIEW_PRODUCTS) {
            return getProductViewType(position);
        }
        return VIEW_NOT_FOUND;
    }

    private int getProductViewType(int position) {
        // With an empty list, getItemCount reports one row, so position 0 arrives here. The
        // isEmpty check short-circuits before get(0), and the row becomes the empty view or a
        // progress spinner.
        if (!mBugChecks.isEmpty() && mBugChecks.get(position) != null) {
            return VIEW_PRODUCTS;
        } else if (mIsEmpty) {
            // Empty-state view provided by the base adapter
            return VIEW_EMPTY;
        }
        // Loading in progress
        return VIEW_PROG;
    }

    private int getCategoryViewType(int position) {
        if (!mCategories.isEmpty() && mCategories.get(position) != null) {
            return VIEW_CATEGORIES;
        } else if (mIsEmpty) {
            // Empty-state view provided by the base adapter
            return VIEW_EMPTY;
        }
        // Loading in progress
        return VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // Not-found mode also uses getProductsCount. With the empty filtered list the fragments
        // pass in that case, this gives exactly one no-results row.
        return mCurrentViewType == VIEW_CATEGORIES ?
                getCategoryCount() : getProductsCount();
    }

    private int getProductsCount() {
        // Returns at least 1, so an empty list still gets a placeholder row; for example, 0 items
        // gives 1 and 7 items gives 7.
        return !mBugChecks.isEmpty() ? mBugChecks.size() : 1;
    }

    private int getCategoryCount() {
        return !mCategories.isEmpty() ? mCategories.size() : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, not view type. Progress and no-results holders show fixed
        // layouts and are not bound.
        if (viewHolder instanceof BugChecksCategoryViewHolder) {
            BugChecksCategoryViewHolder categoryHolder = (BugChecksCategoryViewHolder) viewHolder;
            categoryHolder.setCategory(mCategories.get(position));
        } else if (viewHolder instanceof BugChecksViewHolder) {
            BugChecksViewHolder bugChecksViewHolder = (BugChecksViewHolder) viewHolder;
            bugChecksViewHolder.setBugChecks(mBugChecks.get(position));
        } else if (viewHolder instanceof EmptyViewHolder) {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout. VIEW_NOT_FOUND and any unknown type fall through to
        // the no-results layout.
        if (viewType == VIEW_CATEGORIES) {
            // The cast requires bug_checks_category_layout to have a BugChecksCategoryView as its
            // root.
            BugChecksCategoryView view = (BugChecksCategoryView) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.bug_checks_category_layout, parent, false);
            return new BugChecksCategoryViewHolder(view);
        } else if (viewType == VIEW_PRODUCTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.category_layout, parent, false);
            return new BugChecksViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == VIEW_EMPTY) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.no_results_layout, parent, false);
            return new NoResultsViewHolder(view);
        }
    }

    public void setViewType(int viewType) {
        mCurrentViewType = viewType;
    }

    public void add(String category) {
        mCategories.add(category);
        // Notifies only the new last position, so existing rows are not rebound.
        notifyItemInserted(mCategories.size() - 1);
    }

    public void setCategories(List<String> categories) {
        // A null list is ignored and the current one is kept.
        if (categories == null) {
            return;
        }
        this.mCategories = categories;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Only an empty list is guarded; otherwise the position must lie within the list.
        if (mCategories.isEmpty()) {
            return;
        }
        mCategories.remove(position);
        notifyItemRemoved(position);
    }

    public void setBugChecks(List<BugChecks> products) {
        if (products == null) {
            return;
        }
        // Stores the given list itself. notifyDataSetChanged rebinds every row because the count
        // and the view types may all change.
        this.mBugChecks = products;
        notifyDataSetChanged();
    }

    public class BugChecksCategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;

        private TextView mCategoryTextView;

        private String mCategory;

        /**
         * Sets the label, then maps the lower-cased name to a drawable, so "Fresh Berries" and
         * "fresh berries" get the same image. Any other name keeps resource id 0 and only logs a
         * debug line.
         */
        void setCategory(String category) {
            this.mCategory = category;
            mCategoryTextView.setText(category);
            int imageRes = 0;
            switch (mCategory.toLowerCase()) {
                case "frozen vegetables":
                    imageRes = R.drawable.categoryfrozenvegetables;
                    break;
                case "canned vegetables":
                    imageRes = R.drawable.categorycannedfood;
                    break;
                case "dried fruit":
                    imageRes = R.drawable.categorydriedfruit;
                    break;
                case "fresh berries":
                    imageRes = R.drawable.categoryberries;
                    break;
                case "fresh vegetables":
                    imageRes = R.drawable.categoryfreshvegetables;
                    break;
                default:
                    Log.d(TAG, "No category image found.");
                    break;
            }

            mImageView.setImageResource(imageRes);
        }

        public BugChecksCategoryViewHolder(View v) {
            super(v);

            // Grid layout params are set because these rows are shown under the categories
            // screen's GridLayoutManager.
            v.setLayoutParams(new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCategoryTextView = (TextView) v.findViewById(R.id.data);
            mImageView = (ImageView) v.findViewById(R.id.imageView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads mCategories at click time, so the reported category comes from the
                        // current list rather than from the value last bound.
                        listener.onCategoryClick(mCategories.get(getLayoutPosition()));
                    }
                }
            });
        }

    }

    public class BugChecksViewHolder extends RecyclerView.ViewHolder {

        protected BugChecks mBugCheck;

        protected TextView mTextView;

        public void setBugChecks(BugChecks bugChecks) {
            mBugCheck = bugChecks;
            mTextView.setText(bugChecks.getDisplayName());
        }

        public BugChecksViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.data);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // As with category rows, the item is looked up in mBugChecks at the
                        // clicked layout position.
                        listener.onBugChecksClick(mBugChecks.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
