/*
 * Hosts the question list of one FAQ category and opens a question's detail screen when the list
 * reports a selection. The type, slug and title come from the launching intent, with the type
 * passed as an enum name string. The fragment is looked up by the tag "faqFragment" first, so a
 * recreated activity reuses the restored one instead of adding a second. On a selection it records
 * two analytics events and then starts FaqQuestionDetailsActivity with the question and type as
 * extras.
 */
package org.ou.kosherproducts.ui.faqs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class FaqQuestionsActivity extends NavigationBackActivity implements FaqQuestionsFragment.OnItemSelectedListener {

    private FaqQuestionsFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar myToolbar = (Toolbar)this.findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = (FaqQuestionsFragment)fragmentManager.findFragmentByTag("faqFragment");

        Intent intent = getIntent();
        // The extra must be exactly an enum constant name such as "GENERAL" or "PASSOVER"; valueOf
        // throws on any other string or on null.
        FaqCategoriesFragment.FaqType type = FaqCategoriesFragment.FaqType.valueOf(intent.getStringExtra("faqType"));

        if (mFragment == null) {
            mFragment = FaqQuestionsFragment.newInstance(type, intent.getStringExtra("slug"), intent.getStringExtra("title"));
            fragmentManager.beginTransaction().add(R.id.detail_container, mFragment, "faqFragment").commit();
        }
    }

    @Override
    public void onItemFaqQuestionSelected(Question question, FaqCategoriesFragment.FaqType type) {
        KosherApplication application = KosherApplication.getInstance(this);
        // The event category follows the type: GENERAL logs "faqDetails", every other type
        // "passoverfaqDetails", with the question text as label.
        String screen = (type == FaqCategoriesFragment.FaqType.GENERAL) ? "faqDetails" : "passoverfaqDetails";
        application.trackEvent(screen, "itemDetails", question.question, null);

        application = KosherApplication.getInstance(this);
        screen = (type == FaqCategoriesFragment.FaqType.GENERAL) ? "FAQs-list-itemSelected" : "passoverFAQs-list-itemSelected";
        application.trackEventButtonClick(screen);

        Intent intent = new Intent(this, FaqQuestionDetailsActivity.class);
        // These keys must match the ones FaqQuestionDetailsActivity reads: "questionId" for the
        // Question and "faqType" for the enum.
        intent.putExtra("questionId", question);
        intent.putExtra("faqType", type);
        startActivity(intent);
    }
}
