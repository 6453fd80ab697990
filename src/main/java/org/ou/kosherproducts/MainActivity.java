/*
 * Hosts a drawer of sections and shows the chosen section's fragment in a single content frame.
 * The section fragments call back through their item-selected interfaces. Each callback either
 * opens a details activity with the chosen item in the intent or stacks a details fragment over
 * the section. Choosing a section first clears every stacked details screen. Restaurant filters
 * are edited in a separate activity started for a result, and the result goes back to the
 * restaurants list if it is still showing.
 */
package org.ou.kosherproducts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.model.bug_checks.BugChecks;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.ui.BaseActivity;
import org.ou.kosherproducts.ui.about_us.AboutUsFragment;
import org.ou.kosherproducts.ui.aged_cheese.AgedCheeseFragment;
import org.ou.kosherproducts.ui.alerts.AlertsFragment;
import org.ou.kosherproducts.ui.alerts.NewlyCertifiedFragment;
import org.ou.kosherproducts.ui.brachot.BrachotActivity;
import org.ou.kosherproducts.ui.brachot.BrachotBaseFragment;
import org.ou.kosherproducts.ui.brachot.BrachotCategoriesFragment;
import org.ou.kosherproducts.ui.brachot.BrachotDetailsActivity;
import org.ou.kosherproducts.ui.bug_checks.BugChecksActivity;
import org.ou.kosherproducts.ui.bug_checks.BugChecksBaseFragment;
import org.ou.kosherproducts.ui.bug_checks.BugChecksCategoriesFragment;
import org.ou.kosherproducts.ui.bug_checks.BugChecksDetailsActivity;
import org.ou.kosherproducts.ui.cereals.CerealsBaseFragment;
import org.ou.kosherproducts.ui.cereals.CerealsFragment;
import org.ou.kosherproducts.ui.faqs.FaqCategoriesFragment;
import org.ou.kosherproducts.ui.faqs.FaqQuestionsActivity;
import org.ou.kosherproducts.ui.halacha_yomit.HalachaYomitDetailsFragment;
import org.ou.kosherproducts.ui.halacha_yomit.HalachaYomitFragment;
import org.ou.kosherproducts.ui.pas_yisroel.PasYisroelFragment;
import org.ou.kosherproducts.ui.product_search.ProductSearchFragment;
import org.ou.kosherproducts.ui.restaurants.RestaurantDetailsFragment;
import org.ou.kosherproducts.ui.restaurants.RestaurantsFilterActivity;
import org.ou.kosherproducts.ui.restaurants.RestaurantsFragment;
import org.ou.kosherproducts.ui.summer_drinks.SummerDrinksFragment;

/**
 * The launcher: a navigation drawer over the sections. Each section's fragment is added under its
 * position as tag, so newly certified is "1" and alerts "2", the tags BaseActivity looks up.
 */
public class MainActivity extends BaseActivity implements FaqCategoriesFragment.OnItemSelectedListener,
        BrachotBaseFragment.OnItemSelectedListener, BugChecksBaseFragment.OnItemSelectedListener,
        HalachaYomitFragment.OnItemSelectedListener, RestaurantsFragment.OnItemSelectedListener {

    /**
     * Identifies the filter activity's answer in onActivityResult, where it is the only request
     * code checked.
     */
    private static final int RESTAURANTS_FILTER_REQUEST = 1;

    /**
     * Kept in a field because the section click listener and onBackPressed both close the drawer.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation icon to the drawer; the two strings are the accessibility
        // descriptions for opening and closing it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.action_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Makes the icon match the drawer's current open or closed state, which matters when the
        // activity is recreated with the drawer open.
        toggle.syncState();

        ListView sections = findViewById(R.id.sections);
        // A row's position here is the number showSection switches on, so the order of
        // R.array.sections and the cases of that switch must change together.
        sections.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.sections)));
        sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSection(position);
                // Closed after the fragment is replaced so the new section shows as the drawer
                // slides away.
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // After recreation the fragment manager restores the section that was showing, and adding
        // section 1 again would replace it.
        if (savedInstanceState == null) {
            // Opens on the newly certified list.
            showSection(1);
        }
    }

    /**
     * Positions follow R.array.sections.
     */
    public void showSection(int position) {
        Fragment fragment;
        // Any position not listed, including 13 or a negative one, falls to the default and shows
        // About Us.
        switch (position) {
            case 0: fragment = new ProductSearchFragment(); break;
            case 1: fragment = new NewlyCertifiedFragment(); break;
            case 2: fragment = AlertsFragment.newInstance(); break;
            case 3: fragment = new RestaurantsFragment(); break;
            case 4: fragment = FaqCategoriesFragment.newInstance(FaqCategoriesFragment.FaqType.GENERAL); break;
            case 5: fragment = FaqCategoriesFragment.newInstance(FaqCategoriesFragment.FaqType.PASSOVER); break;
            case 6: fragment = new AgedCheeseFragment(); break;
            case 7: fragment = new BrachotCategoriesFragment(); break;
            case 8: fragment = new CerealsBaseFragment(); break;
            case 9: fragment = new BugChecksCategoriesFragment(); break;
            case 10: fragment = new HalachaYomitFragment(); break;
            case 11: fragment = new PasYisroelFragment(); break;
            case 12: fragment = new SummerDrinksFragment(); break;
            default: fragment = new AboutUsFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        // Popping with a null name and the inclusive flag removes every stacked details screen.
        // Doing it immediately finishes the pops before the replace below is queued, so the new
        // section starts with an empty back stack.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so Back from a section screen leaves the activity. The tag
        // is the position as text; for example, position 2 is tagged "2".
        fm.beginTransaction().replace(R.id.content_frame, fragment, String.valueOf(position)).commit();
    }

    /**
     * Shows a screen over the current section; Back returns to the section.
     */
    private void showDetails(Fragment fragment) {
        // Untagged and on the back stack, so Back pops it to reveal the section fragment. The next
        // showSection also discards it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Either the section fragment or a details fragment stacked over it by showDetails.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // Back first closes an open drawer. Otherwise, when the Pas Yisroel screen is current and
        // its canGoBack returns true, super is skipped, so the press neither pops the stack nor
        // finishes the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(current instanceof PasYisroelFragment && ((PasYisroelFragment) current).canGoBack())) {
            // Pops a stacked details screen if there is one, or finishes the activity when the
            // stack is empty.
            super.onBackPressed();
        }
    }

    @Override
    public void onItemFaqCategorySelected(String slug, String title, FaqCategoriesFragment.FaqType type) {
        Intent intent = new Intent(this, FaqQuestionsActivity.class);
        // The FAQ type travels as its enum constant's name string, not as the enum itself.
        intent.putExtra("faqType", type.name());
        intent.putExtra("slug", slug);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onItemBrachotBrachaSelected(Brachot bracha) {
        Intent intent = new Intent(this, BrachotDetailsActivity.class);
        // The item is sent whole; BrachotDetailsActivity reads it back with getSerializableExtra
        // under this same key.
        intent.putExtra("brachaObjectId", bracha);
        startActivity(intent);
    }

    /**
     * The cereals section lists brands through the brachot classes, so a brand arrives here as a
     * category.
     */
    @Override
    public void onItemBrachotCategorySelected(String category) {
        // CerealsBaseFragment extends BrachotCategoriesFragment, so both sections report here. The
        // instanceof check tells them apart: a cereal brand stacks CerealsFragment over the grid,
        // while a brachot category opens BrachotActivity.
        if (getCurrentFragment() instanceof CerealsBaseFragment) {
            showDetails(CerealsFragment.newInstance(category));
        } else {
            Intent intent = new Intent(this, BrachotActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }
    }

    @Override
    public void onItemBugChecksSelected(BugChecks bugChecks) {
        Intent intent = new Intent(this, BugChecksDetailsActivity.class);
        // Read back by BugChecksDetailsActivity with getSerializableExtra under the same key.
        intent.putExtra("bugChecksObjectId", bugChecks);
        startActivity(intent);
    }

    @Override
    public void onItemBugChecksCategorySelected(String category) {
        Intent intent = new Intent(this, BugChecksActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    @Override
    public void onItemHalachaYomitSelected(Question question) {
        // Stacked over the halacha list, so Back returns to it.
        showDetails(HalachaYomitDetailsFragment.newInstance(question));
    }

    @Override
    public void onItemRestaurantSelected(Restaurant restaurant) {
        // Stacked over the restaurant list, so Back returns to it with its current filters.
        showDetails(RestaurantDetailsFragment.newInstance(restaurant));
    }

    @Override
    public void onItemRestaurantsFilterSelected(boolean[] selectedDpmItems, boolean isPassover,
                                                boolean[] selectedLocationsItems, boolean[] selectedEstablishmentsItems) {
        // The filter activity receives the current selection under these keys, and
        // onActivityResult reads the same keys back from the result along with an extra
        // geolocation string.
        Intent intent = new Intent(this, RestaurantsFilterActivity.class);
        intent.putExtra("restaurantDpm", selectedDpmItems);
        intent.putExtra("restaurantPassover", isPassover);
        intent.putExtra("restaurantLocation", selectedLocationsItems);
        intent.putExtra("restaurantEstablishment", selectedEstablishmentsItems);
        startActivityForResult(intent, RESTAURANTS_FILTER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        // The result is applied only when it is OK and the restaurants list is still the current
        // fragment. If another section or a stacked details screen is current, the chosen filters
        // are dropped. A missing passover extra reads as false.
        if (requestCode == RESTAURANTS_FILTER_REQUEST && resultCode == RESULT_OK && current instanceof RestaurantsFragment) {
            ((RestaurantsFragment) current).onApplyClick(data.getBooleanArrayExtra("restaurantDpm"),
                    data.getBooleanExtra("restaurantPassover", false),
                    data.getBooleanArrayExtra("restaurantLocation"),
                    data.getBooleanArrayExtra("restaurantEstablishment"),
                    data.getStringExtra("restaurantGeoLocation"));
        }
    }
}
