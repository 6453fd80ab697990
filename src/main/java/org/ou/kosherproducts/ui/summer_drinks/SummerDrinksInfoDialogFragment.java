/*
 * Builds the info dialog for the summer drinks screen. createInstance stores an int in the
 * arguments under "drinkType", and onCreateDialog reads it back to pick the title suffix and the
 * message string. The int is the pager position, so 0 and 1 match the two tabs. The close button
 * only records an event, and the dialog closes on the button press.
 */
package org.ou.kosherproducts.ui.summer_drinks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.ui.CustomTextView;

public class SummerDrinksInfoDialogFragment extends DialogFragment {


    public static SummerDrinksInfoDialogFragment createInstance(int drinkType) {
        SummerDrinksInfoDialogFragment frag = new SummerDrinksInfoDialogFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the value survives the fragment manager recreating the dialog.
        bundle.putInt("drinkType", drinkType);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are set only by createInstance, so the dialog must be made through it or
        // getArguments returns null here.
        int drinkType =  this.getArguments().getInt("drinkType");


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        // The title is the info title, a colon and the drink name; position 0 gives the info
        // title, ": " and the first tab's drink name.
        alertDialogBuilder.setTitle(getResources().getString(R.string.info_dialog_title) + ": " + getDialogTitle(drinkType));

        final View container = this.getActivity().getLayoutInflater().inflate(R.layout.info_dialog_view, null);
        CustomTextView msg = (CustomTextView) container.findViewById(R.id.data);
        msg.setText(getDialogText(drinkType));
        alertDialogBuilder.setView(container);

        alertDialogBuilder.setPositiveButton(
                R.string.action_close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        KosherApplication.getInstance(getContext()).trackEventButtonClick("summer-drinks-info-close");

                    }
                });


        AlertDialog created = alertDialogBuilder.create();
        // Taps outside the dialog leave it open.
        created.setCanceledOnTouchOutside(false);

        return created;
    }

    public String getDialogTitle(int drinkType) {

        switch (drinkType) {
            case 0:
                return getResources().getString(R.string.summer_drink_slurpee);
            case 1:
                return getResources().getString(R.string.summer_drink_coca_cola);
            case 2:
                return getResources().getString(R.string.summer_drink_coca_cola);
            default:
                return null;
        }
    }

    /**
     * Returns a string resource id that setText resolves; other values give 0.
     */
    public int getDialogText(int drinkType) {

        switch (drinkType) {
            case 0:
                return R.string.summer_drink_dialog_slurpee;
            case 1:
                return R.string.summer_drink_dialog_coca_cola;
            default:
                return 0;
        }
    }

}
