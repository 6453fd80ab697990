package org.ou.kosherproducts.ui.brachot;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.ui.NavigationBackActivity;

/**
 * Hosts the details of one Brachot item, passed whole in the intent under "brachaObjectId".
 */
public class BrachotDetailsActivity extends NavigationBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just set as the action bar, so getSupportActionBar is not null here. Up
        // goes back through NavigationBackActivity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            // The key MainActivity writes. A missing extra gives null here, which is passed on to
            // newInstance as it is.
            Brachot bracha = (Brachot) getIntent().getSerializableExtra("brachaObjectId");
            BrachotDetailsFragment fragment = BrachotDetailsFragment.newInstance(bracha);
            // add, not replace: on a fresh start the container is empty.
            getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
        }
    }
}
