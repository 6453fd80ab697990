/*
 * Hosts the bug checks list for the category passed in the launching intent, and opens the details
 * screen when an item is picked. The list fragment is looked up by tag before one is created, so
 * after the activity is recreated the existing fragment is reused instead of a second one being
 * added.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class BugChecksActivity extends NavigationBackActivity implements BugChecksBaseFragment.OnItemSelectedListener {

    private BugChecksFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar was installed as the action bar just before, so getSupportActionBar returns
        // it here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = (BugChecksFragment) fragmentManager.findFragmentByTag("bugChecksFragment");
        if(mFragment == null) {
            mFragment = BugChecksFragment.newInstance(getIntent().getStringExtra("category"));
            fragmentManager.beginTransaction().add(R.id.detail_container, mFragment, "bugChecksFragment").commit();
        }
    }

    @Override
    public void onItemBugChecksSelected(BugChecks bugChecks) {
        // The pick is logged under the item's name. The whole item is then passed as a
        // Serializable extra under "bugChecksObjectId" for the details activity to read.
        KosherApplication.getInstance(this).trackEvent("brachos", "itemDetails", bugChecks.name, null);
        KosherApplication.getInstance(this).trackEventButtonClick("bugChecksList-itemSelected");
        Intent i = new Intent(this, BugChecksDetailsActivity.class);
        i.putExtra("bugChecksObjectId", bugChecks);
        startActivity(i);
    }

    @Override
    public void onItemBugChecksCategorySelected(String category) {

    }
}
