/*
 * A RecyclerView adapter that lists Halacha Yomit questions as text rows and, with the view types
 * from BaseScrollAdapter, also shows a trailing progress row, an empty row or a no-results row.
 * getItemCount and getItemViewType must agree on the extra row: for example, 3 items with progress
 * give 4 rows, the last being VIEW_PROG; 0 items without progress give 1 VIEW_NOT_FOUND row; 0
 * items with progress give 1 VIEW_PROG row. addProgressBar and removeProgressBar toggle
 * mShowProgress and send the notification that matches this layout. Taps on item rows go to the
 * listener with the tapped Question.
 */
package org.ou.kosherproducts.ui.halacha_yomit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.BaseScrollAdapter;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class HalachaYomitAdapter extends BaseScrollAdapter {

    /**
     * May be null; the click handler checks before calling it.
     */
    private final OnItemClickListener listener;

    private boolean mShowProgress = false;
    /**
     * The adapter's own list; setHalachaYomit copies entries in rather than keeping the caller's
     * list.
     */
    private List<Question> mHalachaYomit = new ArrayList<Question>();

    public interface OnItemClickListener {
        void onItemClick(View caller, Question product);
    }

    public HalachaYomitAdapter(HalachaYomitAdapter.OnItemClickListener listener, RecyclerView recyclerView, boolean isEmpty, String textToEmpty) {
        super(recyclerView, isEmpty, textToEmpty);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(mIsEmpty) {
            // In the empty state exactly one row exists, whatever the list holds.
            return 1;
        }
        int count = mHalachaYomit.size();
        // One extra row for the progress bar or the "no results" view
        return (!mShowProgress && count!=0) ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so the last row is the progress row even in the empty or no-results
        // state.
        if (position == getItemCount() - 1 && mShowProgress) {
            return VIEW_PROG;
        }
        if (mIsEmpty){
            return VIEW_EMPTY;
        }
        if (mHalachaYomit.isEmpty()) {
            return VIEW_NOT_FOUND;
        }
        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEW_EMPTY is built by the base class; any type not matched here, such as
        // VIEW_NOT_FOUND, gets the no-results layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.halacha_yomit_layout, parent, false);
            return new HalachaYomitAdapter.HalachaYomitViewHolder(view);
        } else if(viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == VIEW_EMPTY){
            return super.onCreateViewHolder(parent,viewType);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_results_layout, parent, false);
            return new NoResultsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only item rows and the base class's empty row take data; progress and no-results rows
        // are bound as inflated.
        if (viewHolder instanceof HalachaYomitViewHolder) {
            HalachaYomitViewHolder vh = (HalachaYomitViewHolder)viewHolder;

            // Item rows come before any extra row, so the adapter position indexes the list
            // directly.
            String text = mHalachaYomit.get(position).question;

            vh.text.setText(text);
        } else if(viewHolder instanceof BaseLoadErrorAdapter.EmptyViewHolder){
            super.onBindViewHolder(viewHolder,position);
        }
    }

    public class HalachaYomitViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public HalachaYomitViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.data);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time, so the row maps to its current item
                        // after inserts.
                        listener.onItemClick(itemView, mHalachaYomit.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * A null list is treated as empty. Only a non-empty list clears mIsEmpty; an empty or null one
     * leaves the flag as it was.
     */
    public void setHalachaYomit(List<Question> halachaYomit) {
        mHalachaYomit.clear();
        if (halachaYomit != null) {
            mHalachaYomit.addAll(halachaYomit);
        }

        if (halachaYomit != null && !halachaYomit.isEmpty()) {
            mIsEmpty = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Only the inserted index is notified, so the position must be within 0..size.
     */
    public void add(int position, Question item) {
        mHalachaYomit.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        mHalachaYomit.clear();
        notifyDataSetChanged();
    }

    /**
     * Does nothing if the row is already hidden, so repeated calls send no extra notification.
     */
    public void removeProgressBar() {
        if(mShowProgress) {
            mShowProgress = false;
            // The progress row sits right after the last item, so its index equals the item count.
            // With no items it gives its place back to the one no-results or empty row.
            if (mHalachaYomit.isEmpty() || mIsEmpty) notifyItemChanged(0); else notifyItemRemoved(mHalachaYomit.size());
        }
    }

    /**
     * Does nothing if the row is already shown.
     */
    public void addProgressBar() {
        if(!mShowProgress) {
            mShowProgress = true;
            // With no items the progress row takes the place of the one no-results or empty row.
            if (mHalachaYomit.isEmpty() || mIsEmpty) notifyItemChanged(0); else notifyItemInserted(mHalachaYomit.size());
        }
    }
}
