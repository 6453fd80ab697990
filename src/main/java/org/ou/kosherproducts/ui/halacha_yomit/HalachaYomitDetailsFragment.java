/*
 * Shows the full text of one Question passed in the fragment arguments: the activity title and the
 * question view take the question text, and the answer is rendered from HTML with tappable links.
 * onResume reports a screen view for analytics.
 */
package org.ou.kosherproducts.ui.halacha_yomit;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.utils.StringUtils;

public class HalachaYomitDetailsFragment extends Fragment {

    public static HalachaYomitDetailsFragment newInstance(Question halachaYomitDetails) {
        HalachaYomitDetailsFragment fragment = new HalachaYomitDetailsFragment();

        Bundle args = new Bundle();
        // Despite the key's name, the whole serialized Question is stored, and onCreateView reads
        // it back under the same key.
        args.putSerializable("halachaId", halachaYomitDetails);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.halacha_yomit_details_fragment, container, false);

        Question halachaDetails = (Question) getArguments().getSerializable("halachaId");
        // The title uses the raw question text, while the question view below renders it as HTML.
        getActivity().setTitle(StringUtils.getTitleFont(halachaDetails.question));

        ((TextView)rootView.findViewById(R.id.question)).setText(Html.fromHtml(halachaDetails.question));
        TextView answer = (TextView)rootView.findViewById(R.id.answer);
        answer.setText(Html.fromHtml(halachaDetails.answer));
        // Without LinkMovementMethod, links in the HTML answer would display but not respond to
        // taps.
        answer.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.halachaYomis.halachaYomisDetailsScreen");
    }
}
