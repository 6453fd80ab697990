/*
 * Shows a two-page swipe view of summer drinks with a tab strip, sets the activity title and
 * offers an info menu action. onCreateView builds a ViewPagerAdapter on the child fragment
 * manager. Its getItem makes a TabDrinkFragment for each position, and its getPageTitle names each
 * tab. The TabLayout takes its tabs from those titles, and the tab text is then restyled. The
 * pager's current position is handed to the info dialog, so the dialog's numbering follows the tab
 * order 0 and 1. The adapter and pager fields exist only between onCreateView and onDestroyView.
 */
package org.ou.kosherproducts.ui.summer_drinks;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.FontCache;
import org.ou.kosherproducts.utils.StringUtils;

public class SummerDrinksFragment extends Fragment {

    private static final String TAG = "org.ou.kosherproducts.ui.summer_drinks.SummerDrinksFragment";

    /**
     * Request code passed with setTargetFragment when the info dialog is shown, so a result sent
     * back to this fragment can be told apart.
     */
    public static final int DRINKS_INFO_DIALOG_FRAGMENT = 20;
    private ViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu here, and the info action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.summer_drinks_fragment, container, false);
        final String title = this.getResources().getString(R.string.title_summer_drinks);
        this.getActivity().setTitle(StringUtils.getTitleFont(title));
        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment, so their lifecycle follows this one.
        mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        // This creates one tab per page from getPageTitle, so the font loop below must run after
        // it or it finds no tab views.
        tabs.setupWithViewPager(mViewPager);

        // For changing tab font
        final ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        final int tabsCount = vg.getChildCount();

        final Typeface typeface = FontCache.getTypeface(getResources().getAssets(), "fonts/proximanovaregular.ttf");

        // Walks the TabLayout's first child, the strip holding one view per tab, and sets the font
        // on each TextView directly inside a tab view; text nested deeper is not reached.
        for (int j = 0; j < tabsCount; j++) {
            final ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            final int tabChildCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                final View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }


        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Released with the view; the next onCreateView builds a new adapter.
        mPagerAdapter = null;
        mViewPager = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.summerDrinks.summerDrinksScreen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            showDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    private void showDialog() {

        // The current page position (0 or 1) picks the dialog text; mViewPager is set only while
        // the view exists.
        DialogFragment theFragment = SummerDrinksInfoDialogFragment.createInstance(mViewPager.getCurrentItem());

        theFragment.setTargetFragment(SummerDrinksFragment.this, DRINKS_INFO_DIALOG_FRAGMENT);
        FragmentManager fragmentManager = getFragmentManager();
        // Shown on this fragment's own manager rather than the child manager.
        theFragment.show(fragmentManager, "dialog");

        KosherApplication.getInstance(getContext()).trackEventButtonClick("summer-drinks-info-show");
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Only positions 0 and 1 build a tab; getCount returns 2, so the null fallback is not
            // reached.
            switch(position) {

                case 0:
                    f = TabDrinkFragment.newInstance(TabDrinkFragment.SummerDrinkType.SLURPEE);
                    break;
                case 1:
                    f = TabDrinkFragment.newInstance(TabDrinkFragment.SummerDrinkType.COCA_COLA);
                    break;

            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch(position) {

                case 0:
                    title = getResources().getString(R.string.summer_drink_slurpee);
                    break;
                case 1:
                    title = getResources().getString(R.string.summer_drink_coca_cola);
                    break;

            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
