/*
 * Hosts the detail screen of one FAQ question: sets up a toolbar with an up button and, on first
 * creation only, builds FaqQuestionDetailsFragment from the question and FAQ type in the launching
 * intent.
 */
package org.ou.kosherproducts.ui.faqs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class FaqQuestionDetailsActivity extends NavigationBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar myToolbar = (Toolbar)this.findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment added earlier; adding it again
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Question question = (Question) intent.getSerializableExtra("questionId");
            FaqCategoriesFragment.FaqType type = (FaqCategoriesFragment.FaqType) intent.getSerializableExtra("faqType");
            FaqQuestionDetailsFragment fragment = FaqQuestionDetailsFragment.newInstance(question, type);
            getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
        }
    }

}
