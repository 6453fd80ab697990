/*
 * A dialog listing Halacha Yomit category names from the HalachaYomitManager as a single-choice
 * list with the current category preselected. createInstance stores that position under
 * "productCategories", which onCreateDialog reads back. The target fragment must implement
 * DialogClickListener; a tap passes the row position to it, logs an analytics event and dismisses
 * the dialog.
 */
package org.ou.kosherproducts.ui.halacha_yomit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;

public class HalachaYomitFilterDialogFragment extends DialogFragment {

    public static HalachaYomitFilterDialogFragment createInstance(int categoryPosition) {
        HalachaYomitFilterDialogFragment dlg = new HalachaYomitFilterDialogFragment();
        Bundle params = new Bundle();
        params.putInt("productCategories", categoryPosition);
        dlg.setArguments(params);
        return dlg;
    }

    public interface DialogClickListener {
        void onFilterSelected(int categoryPosition);
    }

    private DialogClickListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The callback comes from the target fragment, so callers must set a target that
            // implements the interface before showing the dialog.
            callback = (DialogClickListener)getTargetFragment();
        }catch(ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int categoryPosition = getArguments().getInt("productCategories");

        // The same names array gives the rows and the index space of both the preselected and the
        // reported positions.
        final String[] categoriesArray = KosherApplication.getInstance(getActivity()).getHalachaYomitManager().getCategoryNames();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

        builder.setTitle(R.string.filter_by);

        ListAdapter adapter = new HalachaYomitFilterDialogAdapter(getActivity(), R.layout.product_search_filter_item, categoriesArray, categoryPosition);
        // No builder click listener is given; clicks are handled by the listener set on the
        // dialog's list below.
        builder.setAdapter(adapter, null);

        final AlertDialog alertDialog = builder.create();

        ListView listView = alertDialog.getListView();
        // Single choice mode is needed for the adapter's setItemChecked call to show the
        // preselected row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is the index into categoriesArray, the same index space as
                // createInstance's argument.
                callback.onFilterSelected(position);
                KosherApplication.getInstance(getContext()).trackEventButtonClick("halachaYomit-filters-itemSelected");
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }
}
