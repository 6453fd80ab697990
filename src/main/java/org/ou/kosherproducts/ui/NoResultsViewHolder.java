package org.ou.kosherproducts.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "no results" row (R.layout.no_results_layout); its text is fixed in the layout.
 */
public class NoResultsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Nothing to bind; the holder only keeps the row's view.
     */
    public NoResultsViewHolder(View v) {
        super(v);
    }
}
