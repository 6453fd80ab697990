package org.ou.kosherproducts.ui.product_search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.ou.kosherproducts.R;

/**
 * Lets the user check the product search filters. The positions are the ones ProductSearchManager
 * reads (1 passover, 2 meat, 3 dairy, 4 dairy equipment, 5 pareve, 6 pas yisroel, 7 cholov
 * yisroel, 8 yoshon, 9 gluten free); the checked array goes to the target fragment, which must
 * implement DialogClickListener.
 */
public class FilterCategoriesDialogFragment extends DialogFragment {

    /**
     * selectedItems needs one entry for each item of R.array.product_search_filters, and must not
     * be null, since onCreateDialog clones it. The caller must also set a target fragment.
     */
    public static FilterCategoriesDialogFragment createInstance(boolean[] selectedItems) {
        FilterCategoriesDialogFragment dlg = new FilterCategoriesDialogFragment();
        Bundle params = new Bundle();
        params.putBooleanArray("productCategories", selectedItems);
        dlg.setArguments(params);
        return dlg;
    }

    public interface DialogClickListener {
        void onApplyClick(boolean[] selectedItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A copy, so the caller's filters only change when the choice is applied.
        final boolean[] selectedItems = getArguments().getBooleanArray("productCategories").clone();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.filter_by);
        builder.setMultiChoiceItems(R.array.product_search_filters, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                // The position indexes both the filter list and the array, e.g. 3 is dairy.
                selectedItems[position] = isChecked;
            }
        });
        // Only OK reports the choice; closing the dialog any other way leaves the caller's filters
        // unchanged. A target that does not implement DialogClickListener throws
        // ClassCastException here.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((DialogClickListener) getTargetFragment()).onApplyClick(selectedItems);
            }
        });
        return builder.create();
    }
}
