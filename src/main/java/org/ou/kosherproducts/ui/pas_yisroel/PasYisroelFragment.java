/*
 * Fetches one post as JSON with Volley, wraps the HTML in its content.rendered field in a page
 * with a small stylesheet, and shows it in a WebView whose load progress drives a number progress
 * bar. A network error, JSON without the expected fields, or a failed main-frame load replaces the
 * page with a fixed message through showError. Links to PDFs leave the WebView for an external
 * viewer, and canGoBack lets the host route back presses into the WebView's history.
 */
package org.ou.kosherproducts.ui.pas_yisroel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.StringUtils;

public class PasYisroelFragment extends Fragment {
	private static final String TAG = PasYisroelFragment.class.getName();
	private WebView mWebView = null;
	private NumberProgressBar progressBar;
	private RequestQueue mQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.pas_yisroel_layout,
				container, false);
		Log.d(TAG, "onCreateView webView");
		mWebView = (WebView) rootView.findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		progressBar = (NumberProgressBar) rootView
				.findViewById(R.id.number_progress_bar);
		// Progress runs from 0 to 100; the bar shows while below 100 and is hidden at 100, so 60
		// shows it at 60 and 100 hides it.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				if (progress < 100) {
					if (progressBar.getVisibility() != View.VISIBLE)
						progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// A new queue is made for each view; onDestroyView stops it.
		mQueue = Volley.newRequestQueue(getContext());
		String postNumber = "7217";
		String url = "https://content.example/wp-json/wp/v2/posts/" + postNumber;
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				NetworkHandler.serviceUrl(url), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject content= json
									.getJSONObject("content");
							String page_html =  content.getString("rendered");
							// Setting every table element to display:block stacks rows and cells
							// vertically instead of in columns; odd rows get a grey rounded
							// background and odd cells bold text.
							String table_style =
							 "table,thead,tbody,th,td,tr{display:block;}tr{padding:5px}tr:nth-of-type(odd){background:#eee;border-radius:4px " +
							 "}td:nth-of-type(odd){font-weight:bold;}" ;

							 String html = String.format(Locale.ENGLISH, "<html><head>" +
									"<style>%1$s</style>" +
									"</head><body>" +
									"%2$s" +
									"</body></html>", table_style, page_html );
							// The view may already be destroyed when the response arrives
							if (mWebView == null) {
								return;
							}
							// The client is attached only once content arrives, so PDF links and
							// load errors of this page go through MyWebViewClient.
							mWebView.setWebViewClient(new MyWebViewClient());
							// The listener captured the creation Bundle: on recreation the WebView
							// restores its saved state and the freshly fetched HTML is not used,
							// though the request is still made.
							if (savedInstanceState == null) {
								mWebView.loadDataWithBaseURL(null,html, null, "UTF-8", null);
							}
							else {
								mWebView.restoreState(savedInstanceState);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
					}
				});
		mQueue.add(stringRequest);
		String title = getResources().getString(R.string.title_pas_yisroel);
		getActivity().setTitle(StringUtils.getTitleFont(title));

		return rootView;
	}

	/**
	 * Steps back in the WebView history when there is one and reports whether it did; the host
	 * should call it only while the view exists, since mWebView is null after onDestroyView.
	 */
	public boolean canGoBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.pasYisroel");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mWebView = null;
		// Each view starts its own queue, so its dispatcher threads end with the view.
		mQueue.stop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mWebView != null) {
			mWebView.saveState(outState);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing ".pdf" anywhere in it goes to an ACTION_VIEW intent, and
			// returning true stops the WebView from loading it; other URLs load in place.
			if (url.contains(".pdf")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req,
				WebResourceError error) {
			Log.d(TAG, "webView onReceivedError: " + error);
			// The failed page is replaced with a plain message; a failed image or other part of
			// it leaves the page shown.
			if (req.isForMainFrame()) {
				showError();
			}
			super.onReceivedError(view, req, error);
		}
	}

	/**
	 * Does nothing once the view is destroyed, so a late Volley or JSON failure is dropped.
	 */
	public void showError() {
		if (mWebView != null) {
			mWebView.loadDataWithBaseURL(
					null,
					"<html><body "
							+ "style=\"text-align: center;margin-top: 40px;color:#9C9C9C;font-size:22px;"
							+ "font-style: normal;font-family:proxima-nova, sans-serif;font-weight: 400\">"
							+ "Can't load Pas Yisroel Info" + "</body></html>",
					null, "UTF-8", null);
		}
	}

}
