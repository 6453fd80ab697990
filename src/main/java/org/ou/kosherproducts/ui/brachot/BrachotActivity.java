/*
 * Hosts one BrachotFragment, built from the "category" intent extra, and reacts to the selection
 * callbacks that fragment sends. Choosing a bracha records two analytics events and then opens
 * BrachotDetailsActivity with the bracha object itself as an extra.
 */
package org.ou.kosherproducts.ui.brachot;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class BrachotActivity  extends NavigationBackActivity implements BrachotBaseFragment.OnItemSelectedListener {
    private BrachotFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup finds the fragment the FragmentManager kept after recreation, so a second
        // copy is not added to the container.
        mFragment = (BrachotFragment) fm.findFragmentByTag("brachotFragment");
        if (mFragment == null) {
            Intent intent = getIntent();
            String category = intent.getStringExtra("category");
            mFragment = BrachotFragment.newInstance(category);
            fm.beginTransaction().add(R.id.detail_container, mFragment, "brachotFragment").commit();
        }
    }

    @Override
    public void onItemBrachotCategorySelected(String category) {

    }

    @Override
    public void onItemBrachotBrachaSelected(Brachot bracha) {
        KosherApplication.getInstance(this).trackEvent("brachos", "itemDetails", bracha.name, null);
        KosherApplication.getInstance(this).trackEventButtonClick("brachosList-itemSelected");
        Intent intent = new Intent(this, BrachotDetailsActivity.class);
        // This putExtra overload only accepts Serializable or Parcelable values, so the bracha is
        // passed as a whole object rather than as an id.
        intent.putExtra("brachaObjectId", bracha);
        startActivity(intent);
    }
}
