/*
 * Runs the aged cheese section of MainActivity under Robolectric against the test content service,
 * and checks its list, case-insensitive search, welcome and info dialogs, and the not-found and
 * empty rows. It also covers reloading after Android restores the activity and AgedCheeseManager's
 * cache. Some tests point the service property at a dead address, so the service is started again
 * after each one. The helpers read the screen as joined texts: the whole content frame, or just
 * the list.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.completed;
import static org.ou.kosherproducts.TestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.AgedCheeseManager;
import org.ou.kosherproducts.model.aged_cheese.AgedCheese;
import org.ou.kosherproducts.ui.aged_cheese.AgedCheeseInfoDialogFragment;
import org.ou.kosherproducts.ui.aged_cheese.AgedCheeseWelcomeDialogFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 8 (aged cheese) and the rules it rests on: AgedCheeseManager's cache, the adapter's
 * not-found and empty rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AgedCheeseTest {

    /**
     * Runs after every test, because several tests leave the service property on a dead address.
     */
    @After
    public void restoreService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void listSearchInfoAndWelcomeDialogs() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // Section 6 is the aged cheese screen; waiting for Swiss, the last row, means the whole
        // list has loaded.
        activity.showSection(6);
        TestSupport.idleUntil(() -> screen(activity).contains("Swiss"));
        // Each row gives its name and note, and only aged cheeses add the wait-before-meat line:
        // Mozzarella and Swiss end at their note.
        assertEquals("Aged Cheddar\nAged 12 months.\nAged: wait before meat\nParmesan\nAged 10 months or more.\n"
                + "Aged: wait before meat\nMozzarella\nFresh cheese, not aged.\nSwiss\nAged 3 months.\n", list(activity));

        // The welcome dialog comes first; its switch turns it off for the next visits.
        Dialog welcome = dialog(activity, AgedCheeseWelcomeDialogFragment.class);
        welcome.findViewById(R.id.switch_button).performClick();
        // The default is true, so false here proves that clicking the switch stored the setting.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("pref_aged_cheese_popup", true));
        welcome.dismiss();

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("PARM", false);
        // An upper-case "PARM" still finds Parmesan, so the filter ignores case; passing false to
        // setQuery only changes the text without submitting it.
        TestSupport.idleUntil(() -> list(activity).equals("Parmesan\nAged 10 months or more.\nAged: wait before meat\n"));

        shadowOf(activity).clickMenuItem(R.id.action_info);
        AlertDialog info = (AlertDialog) dialog(activity, AgedCheeseInfoDialogFragment.class);
        assertTrue(TestSupport.screenText(info.getWindow().getDecorView()).contains("Info\nCheeses aged six months or more"));
        // The positive button closes the info dialog before the section is left.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        activity.showSection(0);
        // Leaving for section 0 and coming back shows the section again, the case the welcome
        // switch governs.
        activity.showSection(6);
        TestSupport.idleUntil(() -> screen(activity).contains("Swiss"));
        // No fragment under the "dialog" tag means the welcome dialog stayed closed on the second
        // visit.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void noMatchShowsOneNotFoundRow() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(6);
        TestSupport.idleUntil(() -> screen(activity).contains("Swiss"));
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("brie", false);
        TestSupport.idleUntil(() -> list(activity).equals("No results found\n"));
    }

    @Test
    public void failedLoadShowsTheEmptyRow() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // The property is set after launch but before the section opens, so only the aged cheese
        // load fails.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(6);
        TestSupport.idleUntil(() -> list(activity).equals("Can't load Aged Cheese\n"));
    }

    /** After the process was killed, the list Android restores is loaded again. */
    @Test
    public void restoredListLoadsAgain() throws Exception {
        ActivityController<MainActivity> running = TestSupport.launch();
        running.get().showSection(6);
        TestSupport.idleUntil(() -> screen(running.get()).contains("Swiss"));
        // The restored activity has to fetch its list again, and Swiss must show up once more.
        MainActivity activity = TestSupport.restored(running);
        TestSupport.idleUntil(() -> screen(activity).contains("Swiss"));
    }

    @Test
    public void managerKeepsTheListUntilRefreshed() throws Exception {
        TestSupport.startContentService();
        AgedCheeseManager manager = KosherApplication.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getAgedCheeseManager();
        // The first call with false has no cache yet, so it loads the four sample cheeses from the
        // service.
        List<AgedCheese> first = await(manager.getAgedCheese(false));
        assertEquals(4, first.size());

        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        // With the service unreachable, false still returns the same list, which can only come
        // from memory.
        assertEquals(first, await(manager.getAgedCheese(false)));
        // Passing true makes the manager ask the dead service, so the task ends faulted.
        assertTrue(completed(manager.getAgedCheese(true)).isFaulted());
    }

    /**
     * Waits until the fragment under the "dialog" tag is of the wanted type, then returns the
     * Dialog that fragment holds.
     */
    private static Dialog dialog(MainActivity activity, Class<? extends DialogFragment> type) throws Exception {
        TestSupport.idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag("dialog")));
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /**
     * The text of the whole content frame, used to wait until the section has loaded.
     */
    private static String screen(MainActivity activity) {
        return shown(activity.findViewById(R.id.content_frame));
    }

    /**
     * Only the RecyclerView's rows, so the expected strings are compared without other views on
     * the screen.
     */
    private static String list(MainActivity activity) {
        return shown(activity.findViewById(R.id.recyclerView));
    }
}
