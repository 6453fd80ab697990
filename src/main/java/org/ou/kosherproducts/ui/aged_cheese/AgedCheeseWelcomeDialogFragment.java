/*
 * Builds the welcome dialog for the aged-cheese list, with a switch that records in the activity's
 * private preferences whether the dialog should appear again. AgedCheeseFragment.showWelcomeDialog
 * reads the same key, so a checked switch, which stores false, keeps the dialog from showing on
 * later fresh visits. The positive button only logs an event.
 */
package org.ou.kosherproducts.ui.aged_cheese;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.FontCache;

public class AgedCheeseWelcomeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

        // Set layout view
        View view = getActivity().getLayoutInflater().inflate(R.layout.aged_cheese_welcome_view, null);
        // Declared final so the click listener can read its checked state.
        final Switch switchButton = (Switch) view.findViewById(R.id.switch_button);
        // The typeface is loaded from the app's assets through FontCache.
        switchButton.setTypeface(FontCache.getTypeface(getResources().getAssets(), "fonts/proximanovaregular.ttf"));

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same activity preferences file that AgedCheeseFragment reads. Each
                // click writes the switch's current state, so checking and then unchecking it
                // turns the dialog back on.
                SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                if (switchButton.isChecked()) {
                    //Don't show popup again
                    editor.putBoolean(getString(R.string.pref_aged_cheese_popup), false);
                } else {
                    //Show popup
                    editor.putBoolean(getString(R.string.pref_aged_cheese_popup), true);
                }

                // commit writes synchronously on the calling thread, unlike apply.
                editor.commit();
            }
        });

        builder.setView(view);
        
        // Set layout close button
        builder.setPositiveButton(R.string.action_view_list, new DialogInterface.OnClickListener() {
                    // AlertDialog dismisses itself after a positive-button press, so this handler
                    // only logs the event.
                    public void onClick(DialogInterface dialog, int id) {
                        // Log button event
                        KosherApplication.getInstance(getContext())
                                .trackEventButtonClick("cheese-initialPopop-close");
                    }
                });

        // Create the AlertDialog object and return it
        AlertDialog alert = builder.create();
        // Only touches outside the dialog are blocked from closing it; the back button can still
        // cancel it.
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }
}
