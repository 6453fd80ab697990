/*
 * Shows one BugChecks item. newInstance stores it as a serializable argument, and onCreateView
 * reads it back under the same key. It then fills in the title, insect type, insect location and
 * inspection method, and loads the item's image with Picasso. Empty text values get a fallback
 * instead of a blank field.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.utils.StringUtils;

/**
 * A Fragment for showing Bug checks details.
 */
public class BugChecksDetailsFragment extends Fragment {

    public static BugChecksDetailsFragment newInstance(BugChecks bugChecks) {
        BugChecksDetailsFragment fragment = new BugChecksDetailsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateView.
        args.putSerializable("bugChecksObjectId", bugChecks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bug_checks_details_fragment, container, false);

        BugChecks bugChecks = (BugChecks) getArguments().getSerializable("bugChecksObjectId");

        String bugChecksName = bugChecks.getDisplayName();
        // A null or empty display name falls back to the generic bug checks title.
        if ((bugChecksName != null) && (bugChecksName.length() != 0)) {
            getActivity().setTitle(StringUtils.getTitleFont(bugChecksName));
        } else {
            getActivity().setTitle(StringUtils.getTitleFont(getString(R.string.bug_checks)));
        }

        TextView insectType = (TextView) view.findViewById(R.id.insect_type);
        TextView insectLocation = (TextView) view.findViewById(R.id.insect_location);
        TextView howToLook = (TextView) view.findViewById(R.id.inspection_method);
        ImageView foodImage = (ImageView) view.findViewById(R.id.foodImage);
        // Insect type and location fall back to the literal "Data Missing" when empty. The
        // inspection method falls back to the no_comments string when null or empty.
        insectType.setText(bugChecks.insectType.isEmpty() ? "Data Missing" : bugChecks.insectType);
        insectLocation.setText(bugChecks.insectLocation.isEmpty() ? "Data Missing" : bugChecks.insectLocation);
        String inspectionMethod = bugChecks.inspectionMethod;
        if ((inspectionMethod == null) || (inspectionMethod.length() == 0)) {
            inspectionMethod = getString(R.string.no_comments);
        }
        howToLook.setText(inspectionMethod);
        // Picasso fetches the image asynchronously and fills foodImage when it arrives.
        Picasso.get().load(bugChecks.image).into(foodImage);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view under a fixed screen name on every resume.
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.bug_checks.BugChecksDetails");
    }
}
