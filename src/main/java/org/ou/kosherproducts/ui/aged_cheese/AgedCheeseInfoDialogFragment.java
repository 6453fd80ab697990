package org.ou.kosherproducts.ui.aged_cheese;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;

/**
 * Info dialog for the aged-cheese list; it is closed only through its button or back, and that
 * close is logged.
 */
public class AgedCheeseInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        // Set layout title
        builder.setTitle(R.string.info_dialog_title);

        // Set layout view
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.info_dialog_view, null));

        // Set layout close button
        builder.setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Log button event
                        KosherApplication.getInstance(getContext())
                                .trackEventButtonClick("cheese-info-close");
                    }
                });

        // Create the AlertDialog object and return it
        AlertDialog alert = builder.create();
        // An outside tap would close the dialog without logging "cheese-info-close", so outside
        // taps are disabled.
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }
}
