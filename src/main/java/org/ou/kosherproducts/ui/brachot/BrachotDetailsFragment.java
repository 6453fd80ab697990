/*
 * Shows the bracha rishona, bracha achrona and comments of one Brachot item. newInstance stores
 * the item as a Serializable argument under "brachaObjectId", and onCreateView reads it back, so
 * the item stays with the fragment's arguments when the fragment is recreated. The title and each
 * text field fall back to fixed text when their value is empty.
 */
package org.ou.kosherproducts.ui.brachot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.utils.StringUtils;

public class BrachotDetailsFragment extends Fragment {

    public static BrachotDetailsFragment newInstance(Brachot brachot) {
        BrachotDetailsFragment fragment = new BrachotDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("brachaObjectId", brachot);
        fragment.setArguments(args);
        return fragment;
    }

    public BrachotDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.brachot_details_fragment, container, false);

        // The argument is expected to have been put there by newInstance, under the same key.
        Brachot brachot = (Brachot) getArguments().getSerializable("brachaObjectId");

        String displayName = brachot.getDisplayName();
        // A null or empty display name gives a title built from the brachot string resource.
        if (displayName == null || displayName.length() == 0) {
            displayName = getString(R.string.brachot);
        }
        getActivity().setTitle(StringUtils.getTitleFont(displayName));

        TextView bracha_rishona = (TextView) rootView.findViewById(R.id.bracha_rishona);
        TextView bracha_ahrona = (TextView) rootView.findViewById(R.id.bracha_ahrona);
        TextView comments = (TextView) rootView.findViewById(R.id.comments);

        // For bracha rishona and ahrona
        // Display "Data Missing" if either of these fields are blank

        bracha_rishona.setText(brachot.brachaRishona.isEmpty()
                ? "Data Missing"
                : brachot.brachaRishona);

        bracha_ahrona.setText(brachot.brachaAchrona.isEmpty()
                ? "Data Missing"
                : brachot.brachaAchrona);

        // Fall back to a default text when there are no comments
        String textStr = brachot.comments;

        // Both null and an empty string get the no_comments resource text.
        if (textStr == null  || textStr.length() ==0)
            textStr = getString(R.string.no_comments);
        comments.setText(textStr);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported each time the fragment resumes, not only the first time it
        // is shown.
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.brachot.BrachotDetails");
    }
}
