/*
 * Wraps the loading row's progress bar so an adapter can tint its spinner to match the screen it
 * belongs to.
 */
package org.ou.kosherproducts.ui;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.ou.kosherproducts.R;

/**
 * The loading row (R.layout.progress_bar) shown at the end of a list.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View v) {
        super(v);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }

    /**
     * colorResId is a color resource id, not a color value. It is resolved against the bar's
     * context and applied only to the indeterminate drawable.
     */
    public void applyProgressBarColor(int colorResId) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(
                ContextCompat.getColor(progressBar.getContext(), colorResId)));
    }
}
