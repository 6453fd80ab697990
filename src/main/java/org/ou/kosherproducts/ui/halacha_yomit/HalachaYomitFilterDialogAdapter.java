/*
 * An ArrayAdapter of category names for a single-choice ListView that marks one preselected
 * position as checked and sets a cached font on each row. Rows are recycled through a tagged
 * ViewHolder, so the font lookup and findViewById run only when a row is first inflated.
 */
package org.ou.kosherproducts.ui.halacha_yomit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.FontCache;

public class HalachaYomitFilterDialogAdapter extends ArrayAdapter<String> {

    private LayoutInflater mLayoutInflater;
    /**
     * Index into the names array of the row to show as checked; fixed at construction.
     */
    private int mCheckedItem;

    public HalachaYomitFilterDialogAdapter(Context context, int textViewResourceId, String[] objects, int checkedItem) {
        super(context, textViewResourceId, objects);

        mLayoutInflater = LayoutInflater.from(context);
        mCheckedItem = checkedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and gets its font once; a recycled row takes its holder from the
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.product_search_filter_item, null);

            holder = new ViewHolder();
            holder.textView = (CheckedTextView) convertView.findViewById(R.id.text);
            Typeface typeface = FontCache.getTypeface(parent.getResources().getAssets(), "fonts/proximanovaregular.ttf");
            holder.textView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(getItem(position));

        // The parent is cast to ListView, so this adapter only works inside one; the check shows
        // only if the list uses a choice mode, as the filter dialog sets.
        if (mCheckedItem == position) {
            ((ListView)parent).setItemChecked(position, true);
        }

        return convertView;
    }

    static class ViewHolder {
        CheckedTextView textView;
    }
}
