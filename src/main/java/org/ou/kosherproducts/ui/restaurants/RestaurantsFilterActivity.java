/*
 * Hosts RestaurantsFilterFragment under a toolbar with cancel and reset actions, and returns the
 * chosen filters to the caller. The filters come in as intent extras and are passed to the
 * fragment only on first creation. When the fragment calls onApplyClick, they go back under the
 * same keys, plus "restaurantGeoLocation". Cancel finishes without setting a result, and reset
 * asks the fragment, found by its tag, to reset its filters.
 */
package org.ou.kosherproducts.ui.restaurants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.ui.CustomTextView;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class RestaurantsFilterActivity extends NavigationBackActivity implements RestaurantsFilterFragment.DialogClickListener {
    private static final String TAG = RestaurantsFilterActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_restaurants_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The standard title and up arrow are turned off, and the custom toolbar view from the
        // layout is shown instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Setting the content insets to zero lets the custom toolbar content reach both edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean passover = intent.getBooleanExtra("restaurantPassover", false);

            // getBooleanArrayExtra returns null for a missing extra, and the array is passed to
            // createInstance either way.
            boolean[] location = intent.getBooleanArrayExtra("restaurantLocation");
            boolean[] establishment = intent.getBooleanArrayExtra("restaurantEstablishment");
            boolean[] dpm = intent.getBooleanArrayExtra("restaurantDpm");

            Fragment fragment = RestaurantsFilterFragment.createInstance(dpm, passover, location, establishment);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.detail_container, fragment, "RestaurantsFilterFragment");
            transaction.commit();
        }

        CustomTextView cancelText = findViewById(R.id.toolbar_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KosherApplication.getInstance(RestaurantsFilterActivity.this).trackEventButtonClick("cancel-filters");
                // No setResult is called on cancel, so the caller gets the default
                // RESULT_CANCELED.
                finish();
            }
        });

        CustomTextView resetText = findViewById(R.id.toolbar_reset);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This lookup relies on the same tag that onCreate used when adding the fragment.
                Fragment f = getSupportFragmentManager().findFragmentByTag("RestaurantsFilterFragment");
                if (f != null && f instanceof RestaurantsFilterFragment) {
                    Log.d(TAG, "RESET pressed");
                    KosherApplication.getInstance(RestaurantsFilterActivity.this).trackEventButtonClick("reset-filters");
                    ((RestaurantsFilterFragment) f).resetFilters();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Because the animation is set here after super.finish, cancel, apply and any other finish
        // all use the slide-out transition.
        overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_bottom);
    }

    @Override
    public void onApplyClick(boolean[] dpm, boolean passover, boolean[] location, boolean[] establishment, String geoLocation) {
        Intent result_intent = new Intent();

        result_intent.putExtra("restaurantPassover", passover);
        result_intent.putExtra("restaurantLocation", location);
        result_intent.putExtra("restaurantEstablishment", establishment);
        result_intent.putExtra("restaurantDpm", dpm);
        result_intent.putExtra("restaurantGeoLocation", geoLocation);

        // The result keys match the ones onCreate reads, so the caller can pass the result back
        // unchanged the next time it opens this screen.
        setResult(RESULT_OK, result_intent);
        finish();
    }

}
