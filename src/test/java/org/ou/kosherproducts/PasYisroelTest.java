package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13 (pas yisroel): the page in the WebView with its progress bar, links, Back through the
 * WebView's history, and the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class PasYisroelTest {
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    @Test
    public void pageLoadsWithProgressAndBackWalksItsHistory() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        String html = page(activity);
        // The page is wrapped in a style that turns every table element into a block.
        assertTrue(html, html.startsWith("<html><head><style>table,thead,tbody,th,td,tr{display:block;}"));
        assertTrue(html, html.contains("</style></head><body><p>Bakeries and breads that are pas yisroel.</p><table><tr><td>Golden Field</td>"));
        assertEquals("Pas Yisroel", activity.getTitle().toString());

        WebView web = activity.findViewById(R.id.webView);
        NumberProgressBar bar = activity.findViewById(R.id.number_progress_bar);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 100 the bar is hidden, not left full.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A PDF link opens outside; other links stay in the WebView.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the link was handled outside the WebView, by the activity started next.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://content.example/list.pdf"));
        assertEquals("https://content.example/list.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://content.example/bakeries"));

        // An image of the page that fails to load leaves the page shown.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        // Every method of this request answers false, so isForMainFrame() is false: the error
        // belongs to a resource of the page, and the page's HTML stays the last data loaded.
        client.onReceivedError(web, image, null);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // Back goes through the page's history first, then leaves.
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory("https://content.example/bakeries");
        // Two history entries give one step back: the first Back calls goBack() and keeps the
        // activity, the second finds no history left and finishes it.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /** A failed request and a post without content both show the error page. */
    @Test
    public void failuresShowTheErrorPage() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // The base URL is set after launch and before the section opens, so the page's request
        // goes to this address and fails; the error page below bears that out.
        System.setProperty("kosherproducts.serviceBaseUrl", "http://127.0.0.1:1");
        assertTrue(page(activity).contains(">Can't load Pas Yisroel Info</body>"));

        // The page answers with an id and a title but no content, which must also lead to the
        // error page rather than an empty page.
        String url = own.serve("pages.json", "[{\"id\":7217,\"title\":{\"rendered\":\"Pas Yisroel List\"}}]");
        activity = TestSupport.launch().get();
        System.setProperty("kosherproducts.serviceBaseUrl", url);
        assertTrue(page(activity).contains(">Can't load Pas Yisroel Info</body>"));
    }

    /** Opens the section and returns the HTML loaded into the WebView. */
    private static String page(MainActivity activity) throws Exception {
        activity.showSection(11);
        // Idle the main looper so the section's views exist before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        // The HTML arrives after a network answer off the main thread, so wait for the load
        // itself.
        TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
