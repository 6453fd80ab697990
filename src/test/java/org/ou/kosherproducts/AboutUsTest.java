/*
 * Robolectric tests of the About section reached through MainActivity. Each test launches the
 * activity and shows section 13, then clicks each link. It checks the intent that was started and
 * the analytics events recorded in the FirebaseAnalytics instance's loggedEvents list. tracked
 * flattens those events into one string, so a single equality check covers both their content and
 * their order.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15 (about): the version and the e-mail, website, hotline, Facebook and Twitter links, each
 * tracked with how it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /**
     * Covers the plain path, where no social apps are installed and every link resolves: the
     * version text, each link's started intent and the events in click order.
     */
    @Test
    public void versionAndEveryLinkOpenAndAreTracked() throws Exception {
        MainActivity activity = about();
        assertEquals("3.8.5", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).loggedEvents;
        // Cleared so the tracked string holds only the events caused by the clicks below.
        events.clear();

        Intent mail = open(activity, R.id.email_us);
        // Action, MIME type and subject are joined into one string so a single assertion checks
        // all three.
        assertEquals(Intent.ACTION_SEND + " message/rfc822 Kosher Products app", mail.getAction() + " " + mail.getType() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"contact@example-org.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("\n\n\nSent from Kosher Products for Android, version 3.8.5", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("android.intent.action.VIEW https://www.example-org.example", uri(open(activity, R.id.oukosher_org)));
        assertEquals("android.intent.action.DIAL tel:5550100199", uri(open(activity, R.id.kosher_hotline)));
        assertEquals("android.intent.action.VIEW http://www.facebook.com/ExampleOrg", uri(open(activity, R.id.facebook)));
        assertEquals("android.intent.action.VIEW https://twitter.com/exampleorg", uri(open(activity, R.id.twitter)));
        // Each click adds two entries: the button's name, then a category/type/name event. For
        // example, the e-mail link gives "email" followed by "mail/show/composeMailApp".
        assertEquals("email mail/show/composeMailApp website webpage/show/success hotline hotline/call/success "
                + "facebook facebook/show/ByUrl twitter twitter/show/ByUrl ", tracked(events));
    }

    /** With the apps installed the links open in them; with nothing to open them, "failed". */
    @Test
    public void socialLinksUseTheirAppsAndFailuresAreReported() throws Exception {
        MainActivity activity = about();
        // With these two packages installed, the links switch to the apps' own URI schemes and the
        // event type becomes InApp.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).loggedEvents;
        events.clear();
        assertEquals("android.intent.action.VIEW fb://facewebmodal/f?href=http://www.facebook.com/ExampleOrg", uri(open(activity, R.id.facebook)));
        assertEquals("android.intent.action.VIEW twitter://user?screen_name=ExampleOrg", uri(open(activity, R.id.twitter)));
        assertEquals("facebook facebook/show/InApp twitter twitter/show/InApp ", tracked(events));

        // Makes Robolectric fail startActivity for any intent that no activity resolves, so every
        // link takes its failure path.
        shadowOf(activity.getApplication()).checkActivities(true);
        events.clear();
        for (int link : new int[]{R.id.email_us, R.id.oukosher_org, R.id.kosher_hotline, R.id.facebook, R.id.twitter}) {
            activity.findViewById(link).performClick();
        }
        // Only the latest toast can be read, which is the one from the last click, the Twitter
        // link.
        assertEquals("No browser installed.", ShadowToast.getTextOfLatestToast());
        assertEquals("email mail/show/failed website webpage/show/failed hotline hotline/call/failed "
                + "facebook facebook/show/failed twitter twitter/show/failed ", tracked(events));
    }

    private static MainActivity about() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // 13 matches no case in showSection, so it reaches the default branch, About Us.
        activity.showSection(13);
        // Running the main looper executes the committed fragment transaction, so the About views
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent open(MainActivity activity, int link) {
        activity.findViewById(link).performClick();
        // getNextStartedActivity consumes the intent it returns, so each call sees the one started
        // by this click.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String uri(Intent intent) {
        return intent.getAction() + " " + intent.getDataString();
    }

    /** Button clicks by their action, other events as category/type/name. */
    private static String tracked(List<Pair<String, Bundle>> events) {
        StringBuilder text = new StringBuilder();
        for (Pair<String, Bundle> event : events) {
            Bundle b = event.second;
            String name = b.getString(FirebaseAnalytics.Param.ITEM_NAME);
            // Events in the ui_action category are button clicks and show by name alone; any other
            // event shows as category/type/name.
            text.append("ui_action".equals(b.getString(FirebaseAnalytics.Param.ITEM_CATEGORY)) ? name
                    : b.getString(FirebaseAnalytics.Param.ITEM_CATEGORY) + "/" + b.getString(FirebaseAnalytics.Param.CONTENT_TYPE) + "/" + name).append(' ');
        }
        return text.toString();
    }
}
