/*
 * Shows one FAQ question and its answer, both rendered from HTML, with links in the answer
 * clickable. newInstance stores the question and FAQ type in the arguments; onCreateView reads
 * them back, fills the two text views and sets mType. onResume then reports the screen view under
 * a name picked by that type.
 */
package org.ou.kosherproducts.ui.faqs;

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

public class FaqQuestionDetailsFragment extends Fragment {

    /**
     * Set in onCreateView and read in onResume, which runs after the view has been created.
     */
    FaqCategoriesFragment.FaqType mType;

    public static FaqQuestionDetailsFragment newInstance(Question question, FaqCategoriesFragment.FaqType type) {
        FaqQuestionDetailsFragment fragment = new FaqQuestionDetailsFragment();
        Bundle args = new Bundle();
        // The "questionId" key holds the whole Question object, not an id; the activities use the
        // same key.
        args.putSerializable("questionId", question);
        args.putSerializable("faqType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_question_details_fragment, container, false);

        Question question = (Question)getArguments().getSerializable("questionId");
        mType = (FaqCategoriesFragment.FaqType)getArguments().getSerializable("faqType");
        getActivity().setTitle(StringUtils.getTitleFont(getResources().getString(R.string.title_question)));
        TextView questionTextView = (TextView) view.findViewById(R.id.question);
        questionTextView.setText(Html.fromHtml(question.question));
        TextView answerTextView = (TextView) view.findViewById(R.id.answer);
        answerTextView.setText(Html.fromHtml(question.answer));
        // Without LinkMovementMethod the links in the answer HTML would be drawn but would not
        // respond to taps.
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // GENERAL reports the kosher details screen; every other value, null included, reports the
        // passover one.
        String screen = (mType == FaqCategoriesFragment.FaqType.GENERAL) ? "org.ou.kosherproducts.faqs.KosherFaqDetails" : "org.ou.kosherproducts.passover.PassoverFAQDetails";
        KosherApplication application = KosherApplication.getInstance(getContext());
        application.trackScreenView(screen);
    }

}
