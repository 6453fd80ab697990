/*
 * Drives one RecyclerView that shows either a grid of category names or a list of brachot, as
 * chosen with setViewType. When the active list is empty, a single row is shown: a progress row
 * while loading, or the base class's empty row once mIsEmpty is set. Category rows get a picture
 * picked from their lowercased name. A click on any row reports the item at that position to the
 * OnItemClickListener.
 */
package org.ou.kosherproducts.ui.brachot;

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
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class BrachotCategoriesAdapter extends BaseLoadErrorAdapter
{
    private final OnItemClickListener listener;

    /**
     * View type ids returned by getItemViewType, with VIEW_EMPTY coming from the base class. They
     * are also the values of mCurrentViewType, where only VIEW_CATEGORIES and VIEW_PRODUCTS select
     * a list.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_PRODUCTS = 1;
    public static final int VIEW_CATEGORIES = 2;
    public static final int VIEW_NOT_FOUND = 3;

    private static final String TAG = BrachotCategoriesAdapter.class.getName();
    private int mCurrentViewType = VIEW_CATEGORIES;
    private List<String> mCategories = new ArrayList<>();
    private List<Brachot> mBrachot = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // For example, in category mode with no categories, getItemCount is 1, so position 0 gives
        // VIEW_PROG while loading or VIEW_EMPTY once mIsEmpty is true. A null entry also shows as
        // a progress row.
        if (mCurrentViewType == VIEW_CATEGORIES) {
            if (mCategories.isEmpty() || mCategories.get(position) == null) {
                return mIsEmpty ? VIEW_EMPTY : VIEW_PROG;
            }
            return VIEW_CATEGORIES;
        }
        if (mCurrentViewType == VIEW_PRODUCTS) {
            if (mBrachot.isEmpty() || mBrachot.get(position) == null) {
                return mIsEmpty ? VIEW_EMPTY : VIEW_PROG;
            }
            return VIEW_PRODUCTS;
        }
        // Any other mode shows no-results rows. Their count still follows mBrachot, with one row
        // when that list is empty.
        return VIEW_NOT_FOUND;
    }

    @Override
    public int getItemCount() {
        if (mCurrentViewType == VIEW_CATEGORIES) {
            // One placeholder row keeps room for the progress or empty view.
            return mCategories.isEmpty() ? 1 : mCategories.size();
        }
        return mBrachot.isEmpty() ? 1 : mBrachot.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress and no-results holders need no data, so only the empty row is bound, by the
        // base class.
        if (holder instanceof BrachotCategoryViewHolder) {
            BrachotCategoryViewHolder cholder = (BrachotCategoryViewHolder) holder;
            cholder.setCategory(mCategories.get(position));
        } else if (holder instanceof BrachotViewHolder) {
            BrachotViewHolder bholder = (BrachotViewHolder) holder;
            bholder.setBracha(mBrachot.get(position));
        } else if (holder instanceof EmptyViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_CATEGORIES) {
            BrachotCategoryView v = (BrachotCategoryView) LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.brachot_category_layout, parent, false);
                    return new BrachotCategoryViewHolder(v);
        } else if (viewType == VIEW_PRODUCTS) {


            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_layout, parent, false);
            return new BrachotViewHolder(v);

        } else if (viewType == VIEW_PROG) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(v);
        } else if (viewType == VIEW_EMPTY) {
            return super.onCreateViewHolder(parent, viewType);
        } else {

            // Reached for VIEW_NOT_FOUND and for any unknown view type.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_results_layout, parent, false);
            return new NoResultsViewHolder(v);
        }
    }

    public void setViewType(int viewType) {
        // Changes the mode without notifying the RecyclerView; the rows change on the next notify,
        // such as the one in setCategories or setBrachot.
        mCurrentViewType = viewType;
    }

    public void add(String item) {
        mCategories.add(item);
        // Only the category list is appended, and the new row is announced at its last index.
        notifyItemInserted(mCategories.size() - 1);
    }

    public void setCategories(List<String> list) {
        if (list == null) return;
        // The caller's list is kept, not copied, so add and remove change that same list. A null
        // list keeps the current one.
        mCategories = list;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An empty list is ignored; a position outside the list throws IndexOutOfBoundsException
        // from List.remove.
        if (mCategories.isEmpty()) return;
        mCategories.remove(position);
        notifyItemRemoved(position);
    }

    public void setBrachot(List<Brachot> list) {
        if (list == null) return;
        // Follows the same rule as setCategories: the given list is kept as is, and null is
        // ignored.
        mBrachot = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onBrachaClick(Brachot bracha);
        void onCategoryClick(String item);
    }

    public BrachotCategoriesAdapter(OnItemClickListener listener,
                                    boolean isEmpty, String title) {
        super(isEmpty, title);
        this.listener = listener;
    }

    public class BrachotViewHolder extends RecyclerView.ViewHolder {
        protected Brachot mBracha;
        protected TextView mTextView;

        public void setBracha(Brachot bracha) {
            mBracha = bracha;
            mTextView.setText(bracha.getDisplayName());
        }

        public BrachotViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.data);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Looks up the bracha in mBrachot by the row's current layout position
                        // rather than using mBracha.
                        listener.onBrachaClick(mBrachot.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public class BrachotCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView mCategoryTextView;
        private ImageView mImageView;
        private String mCategory;

        void setCategory(String category) {
            mCategory = category;
            mCategoryTextView.setText(mCategory);

            // 0 is used when no name matches, so setImageResource leaves the view with no image
            // instead of a stale one from an earlier bind.
            int imageResId = 0;
            // Names are compared lowercased, so "Beverages" and "BEVERAGES" both get the beverages
            // picture.
            switch (mCategory.toLowerCase()) {
                case "beverages":
                    imageResId = R.drawable.categorybeverages;
                    break;
                case "soups":
                    imageResId = R.drawable.categorysoups;
                    break;
                case "dairy foods":
                    imageResId = R.drawable.categorydairyfoods;
                    break;
                case "vegetables & herbs":
                    imageResId = R.drawable.categoryvegetablesherbs;
                    break;
                case "meat, fish, & eggs":
                    imageResId = R.drawable.categorymeatfisheggs;
                    break;
                case "grains & grain products":
                    imageResId = R.drawable.categorygrains;
                    break;
                case "baked goods":
                    imageResId = R.drawable.categorybakedgoods;
                    break;
                case "desserts & snacks":
                    imageResId = R.drawable.categorydessertssnacks;
                    break;
                case "fruits & nuts":
                    imageResId = R.drawable.categoryfruitsnuts;
                    break;
                default:
                    Log.d(TAG, "No category image found." );
            }
            mImageView.setImageResource(imageResId);
        }

        public BrachotCategoryViewHolder(View view) {
            super(view);

            // Gives each category cell wrap-content size in the grid, whatever params the layout
            // file sets.
            GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams (lp);

            mCategoryTextView = (TextView) view.findViewById(R.id.data);
            mImageView = (ImageView) view.findViewById(R.id.imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The category is read from mCategories at the current position, so a
                        // click after add or remove reports the item now shown there.
                        listener.onCategoryClick(mCategories.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
