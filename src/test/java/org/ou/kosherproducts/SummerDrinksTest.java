package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.completed;
import static org.ou.kosherproducts.TestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.SummerDrinksManager;
import org.ou.kosherproducts.ui.summer_drinks.TabDrinkAdapter;
import org.ou.kosherproducts.ui.summer_drinks.TabDrinkFragment.SummerDrinkType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14 (summer drinks) and the rules it rests on: SummerDrinksManager's per-brand caches, the
 * tab adapter's rows, the failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class SummerDrinksTest {

    @After
    public void restoreService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void twoTabsWithMixersAndAnInfoDialogPerTab() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(12);
        TestSupport.idleUntil(() -> page(activity, 1).endsWith("Raspberry\n"));
        assertEquals("Slurpee\nCoca-Cola Freestyle\n", shown(activity.findViewById(R.id.tabs)));
        assertEquals("Blue Raspberry\nCherry\nCola\nMango Lemonade\n", page(activity, 0));
        assertEquals("Classic Cola\nCherry Cola\nLemon Lime Soda\nMixers\nVanilla\nLime\nRaspberry\n", page(activity, 1));

        assertEquals("Info: Slurpee\nThe Slurpee flavors", info(activity).substring(0, 33));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("Info: Coca-Cola Freestyle\nThe Coca-Cola Freestyle flavors", info(activity).substring(0, 57));
    }

    @Test
    public void managerFetchesEachBrandOnceAndKeepsIt() throws Exception {
        TestSupport.startContentService();
        SummerDrinksManager manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getSummerDrinksManager();
        assertEquals("[Blue Raspberry, Cherry, Cola, Mango Lemonade]",
                await(manager.getSummerDrinks(SummerDrinkType.SLURPEE)).toString());
        assertEquals("[Vanilla, Lime, Raspberry]", await(manager.getMixers()).toString());

        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        assertEquals(4, await(manager.getSummerDrinks(SummerDrinkType.SLURPEE)).size());
        assertEquals(3, await(manager.getMixers()).size());
        assertTrue(completed(manager.getSummerDrinks(SummerDrinkType.ICEE)).isFaulted());

        TestSupport.startContentService();
        assertEquals("[Cherry Icee, Blue Icee]", await(manager.getSummerDrinks(SummerDrinkType.ICEE)).toString());
        assertEquals(4, manager.getItems().size());
    }

    @Test
    public void adapterRows() {
        TabDrinkAdapter adapter = new TabDrinkAdapter(false, "Slurpee");
        assertEquals(1, adapter.getItemCount());
        assertEquals(TabDrinkAdapter.VIEW_PROG, adapter.getItemViewType(0));
        adapter.setEmptyView(true);
        assertEquals(100, adapter.getItemViewType(0));
        // The empty name between the drinks and the mixers is the mixers' header row.
        adapter.setItems(Arrays.asList("Cola", "", "Lime"));
        assertEquals(3, adapter.getItemCount());
        assertEquals(TabDrinkAdapter.VIEW_ITEM, adapter.getItemViewType(0));
        assertEquals(TabDrinkAdapter.VIEW_TITLE, adapter.getItemViewType(1));
    }

    @Test
    public void failedLoadShowsTheEmptyRowOnBothTabs() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(12);
        TestSupport.idleUntil(() -> page(activity, 0).equals("Can't load Slurpee\n")
                && page(activity, 1).equals("Can't load Coca-Cola Freestyle\n"));
    }

    /** Opens the info dialog of the shown tab, gives its text and closes it. */
    private static String info(MainActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_info);
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        String text = TestSupport.screenText(dialog.getWindow().getDecorView());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        return text;
    }

    /** The shown text of the pager's page (0 Slurpee, 1 Coca-Cola Freestyle). */
    private static String page(MainActivity activity, int position) {
        Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment tab = section.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return tab == null || tab.getView() == null ? "" : shown(tab.getView());
    }
}
