/*
 * Base RecyclerView adapter that by default shows one row reading "Can't load " followed by the
 * given name. getItemCount returns 1 and getItemViewType returns VIEW_EMPTY, so onCreateViewHolder
 * inflates no_data_layout and onBindViewHolder sets its text. Subclasses override these methods to
 * list real rows. mIsEmpty is kept for them, and setEmptyView updates it and redraws.
 */
package org.ou.kosherproducts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ou.kosherproducts.R;

public class BaseLoadErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 100 stays clear of the view-type codes 0 to 3 that BaseScrollAdapter defines.
     */
    protected final int VIEW_EMPTY = 100;
    protected boolean mIsEmpty;
    private String name;

    public BaseLoadErrorAdapter(boolean isEmpty, String name) {
        this.mIsEmpty = isEmpty;
        this.name = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type yields null here, so a subclass adding types must create their
        // holders itself.
        if (viewType == VIEW_EMPTY) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
            return new EmptyViewHolder(row);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left for subclasses to bind.
        if (holder instanceof EmptyViewHolder)
            ((EmptyViewHolder) holder).textView.setText("Can't load " + name);
    }

    public void setEmptyView(boolean isEmpty) {
        mIsEmpty = isEmpty;
        // Rebinds every row so the change shows at once.
        notifyDataSetChanged();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public EmptyViewHolder(View row) {
            super(row);
            textView = (TextView) row.findViewById(R.id.no_data_text);

        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The one row is the error row; subclasses listing real data must override this.
        return VIEW_EMPTY;
    }
}
