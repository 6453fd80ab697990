/*
 * Tests the FAQ and Passover FAQ flows under Robolectric. A drawer section lists categories, and
 * tapping one starts FaqQuestionsActivity with faqType, slug and title extras. Tapping a question
 * then opens FaqQuestionDetailsActivity, whose screen text is compared. The answer helper chains
 * these steps by replaying each recorded intent into a newly built activity. Other tests cover the
 * category and question managers' caching until a forced reload, the empty row on failed loads,
 * reloading in restored activities, and how PostsJson reads post_meta.
 */
package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;
import static org.ou.kosherproducts.TestSupport.click;
import static org.ou.kosherproducts.TestSupport.screen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import bolts.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.FaqCategoriesManager;
import org.ou.kosherproducts.managers.FaqQuestionsManager;
import org.ou.kosherproducts.model.posts.PostJson;
import org.ou.kosherproducts.model.posts.PostsJson;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.faqs.FaqCategoriesFragment.FaqType;
import org.ou.kosherproducts.ui.faqs.FaqQuestionDetailsActivity;
import org.ou.kosherproducts.ui.faqs.FaqQuestionsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 6 and 7 (FAQs and Passover FAQs: categories, a category's questions, an answer), the FAQ
 * managers' caching, MetaDataAdapter and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqsTest {

    @Before
    @After
    public void useSampleService() throws Exception {
        TestSupport.startContentService();
    }

    @Test
    public void categoryQuestionsAndAnswer() throws Exception {
        // Section 4 is FAQs. kashrus-basics is the slug MainActivity sends for Kashrus Basics.
        String answer = answer(4, "Kashrus Basics", "GENERAL", "kashrus-basics", "Does pareve mean vegan?");
        assertEquals("Question\nDoes pareve mean vegan?\nNo. Pareve foods may contain eggs or fish.\n", answer);
    }

    @Test
    public void passoverCategoryQuestionsAndAnswerThroughThePassoverManagers() throws Exception {
        // Section 5 is Passover FAQs, and its intent carries the type PASSOVER.
        String answer = answer(5, "Medicines & Cosmetics", "PASSOVER", "medicines", "May I use toothpaste?");
        assertEquals("Question\nMay I use toothpaste?\nMost toothpaste may be used; see the yearly list.\n", answer);
        KosherApplication app = KosherApplication.getInstance(RuntimeEnvironment.getApplication());
        // Only the Passover managers were filled, with two categories and one question, while the
        // general managers stay empty.
        assertEquals(2, app.getPassoverFaqManager().getItems().size());
        assertEquals(1, app.getPassoverFaqQuestionsManager().getItems().size());
        assertTrue(app.getFaqManager().getItems().isEmpty());
        assertTrue(app.getFaqQuestionsManager().getItems().isEmpty());
    }

    /** Cached lists are returned without a request; a forced reload clears them and asks again. */
    @Test
    public void managersCacheUntilAForcedReload() throws Exception {
        KosherApplication app = KosherApplication.getInstance(RuntimeEnvironment.getApplication());
        FaqCategoriesManager categories = app.getFaqManager();
        FaqQuestionsManager questions = app.getFaqQuestionsManager();
        // Both caches are filled here with three entries each.
        assertEquals(3, await(categories.getFaqCategories(false, FaqType.GENERAL)).size());
        assertEquals(3, await(questions.getFaqQuestions(false, FaqType.GENERAL, "kashrus-basics")).size());

        // With the service unreachable, the non-forced calls below can only be answered from the
        // cache.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        // Index 1 of the cached categories is still Kosher Kitchen, so the cache keeps the loaded
        // order.
        assertEquals("Kosher Kitchen", await(categories.getFaqCategories(false, FaqType.GENERAL)).get(1).categoryName);
        assertEquals(3, await(questions.getFaqQuestions(false, FaqType.GENERAL, "kashrus-basics")).size());
        // A forced reload clears the cached categories before asking, so after its failure the
        // list is empty.
        Task<?> reload = categories.getFaqCategories(true, FaqType.GENERAL);
        reload.waitForCompletion();
        assertNotNull(reload.getError());
        assertTrue(categories.getItems().isEmpty());

        // With the service back, a forced load for another slug fetches that category's questions.
        TestSupport.startContentService();
        assertEquals("Can one dishwasher serve meat and dairy?",
                await(questions.getFaqQuestions(true, FaqType.GENERAL, "kosher-kitchen")).get(0).question);
    }

    @Test
    public void failingRequestsShowTheEmptyView() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // The URL changes after launch, so the section's first request fails.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        activity.showSection(4);
        TestSupport.idleUntil(() -> screen(activity).contains("Can't load FAQs"));

        // Built by hand with the extras MainActivity sends. The title Travel becomes part of the
        // empty message.
        Intent intent = new Intent(activity, FaqQuestionsActivity.class).putExtra("faqType", "GENERAL")
                .putExtra("slug", "travel").putExtra("title", "Travel");
        Activity questions = Robolectric.buildActivity(FaqQuestionsActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> screen(questions).contains("Can't load Travel"));
    }

    /** After the process was killed, the screens Android restores load their lists again. */
    @Test
    public void restoredScreensLoadTheirListsAgain() throws Exception {
        ActivityController<MainActivity> main = TestSupport.launch();
        main.get().showSection(4);
        // Waits for the first load before recreating the activity, so the second wait proves a
        // fresh load.
        TestSupport.idleUntil(() -> find(main.get(), "Kashrus Basics") != null);
        Activity categories = TestSupport.restored(main);
        TestSupport.idleUntil(() -> find(categories, "Kashrus Basics") != null);

        Intent intent = new Intent(categories, FaqQuestionsActivity.class).putExtra("faqType", "GENERAL")
                .putExtra("slug", "kashrus-basics").putExtra("title", "Kashrus Basics");
        ActivityController<FaqQuestionsActivity> list = Robolectric.buildActivity(FaqQuestionsActivity.class, intent).setup();
        TestSupport.idleUntil(() -> find(list.get(), "Does pareve mean vegan?") != null);
        // The questions screen is recreated from the same intent extras and must load its
        // questions again.
        Activity questions = TestSupport.restored(list);
        TestSupport.idleUntil(() -> find(questions, "Does pareve mean vegan?") != null);
    }

    /** post_meta fields are arrays of which the last string is kept; other shapes are skipped. */
    @Test
    public void postMetaArraysAreReadByMetaDataAdapter() {
        // Three posts: one whose post_meta holds fields of several shapes, one whose post_meta is
        // false, and one whose post_meta is an empty array.
        PostsJson posts = PostsJson.fromJson("{\"count\":3,\"posts\":["
                + "{\"_source\":{\"post_title\":\"a\",\"post_meta\":{\"alert_company\":[\"Old Co\",\"New Co\"],"
                + "\"alert_issue\":[1,\"Mislabeled\",null],\"alert_brand\":[],\"alert_products\":\"Bread\","
                + "\"other\":{\"youtube_id\":[\"no\"]},\"youtube_id\":[\"yt1\"],\"restaurant_phone\":[\"555\"]}}},"
                + "{\"_source\":{\"post_title\":\"b\",\"post_meta\":false}},"
                + "{\"_source\":{\"post_title\":\"c\",\"post_content\":\"C\",\"post_meta\":[]}}]}");
        PostJson post = posts.posts[0];
        // Of the two strings, the last one wins.
        assertEquals("New Co", post.getCompany());
        // The array ends in null and starts with a number, yet Mislabeled is returned, so
        // non-strings are passed over when taking the last string.
        assertEquals("Mislabeled", post.getIssue());
        // An empty array gives an empty string.
        assertEquals("", post.getBrand());
        // A plain string instead of an array is skipped and gives null.
        assertNull(post.getProducts());
        // The youtube_id nested inside other is ignored, and the top-level one is read.
        assertEquals("yt1", post.getYoutubeId());
        assertEquals("555", post.getRestaurantPhone());
        // When post_meta is false, the field reads as null.
        assertNull(posts.posts[1].getCompany());
        // When post_meta is an empty array, the field also reads as null.
        assertNull(posts.posts[2].getYoutubeId());
        // The third post becomes a question whose text is its title and whose answer is its
        // content.
        Question last = posts.getQuestions().get(2);
        assertEquals("c C", last.question + " " + last.answer);
    }

    // Helpers

    /**
     * From the drawer's section: taps the category, opens the questions screen with the intent
     * MainActivity starts, taps the question and returns what the answer screen shows.
     */
    private static String answer(int section, String category, String type, String slug, String question) throws Exception {
        MainActivity activity = TestSupport.launch().get();
        activity.showSection(section);
        // Waits for the category to appear before tapping it.
        TestSupport.idleUntil(() -> find(activity, category) != null);
        click(activity, category);
        // The tap only records the intent, which is checked and then replayed into a built
        // activity.
        Intent toQuestions = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaqQuestionsActivity.class.getName(), toQuestions.getComponent().getClassName());
        // The three extras are joined into one string, for example GENERAL kashrus-basics Kashrus
        // Basics, for a single comparison.
        assertEquals(type + " " + slug + " " + category, toQuestions.getStringExtra("faqType") + " "
                + toQuestions.getStringExtra("slug") + " " + toQuestions.getStringExtra("title"));

        Activity questions = Robolectric.buildActivity(FaqQuestionsActivity.class, toQuestions).setup().get();
        TestSupport.idleUntil(() -> find(questions, question) != null);
        // The title extra becomes the questions screen's title.
        assertEquals(category, questions.getTitle().toString());
        click(questions, question);
        Intent toAnswer = shadowOf(questions).getNextStartedActivity();
        assertEquals(FaqQuestionDetailsActivity.class.getName(), toAnswer.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(FaqQuestionDetailsActivity.class, toAnswer).setup().get();
        // The whole details text: a Question heading, the question and its answer.
        return screen(details);
    }

    private static View find(Activity activity, String text) {
        // Looks only inside the activity's content view.
        return TestSupport.find(activity.findViewById(android.R.id.content), text);
    }
}
