/*
 * Holds one instance of each data manager for the whole life of the process and sends screen views
 * and button or item events to Firebase Analytics. Activities and fragments reach the managers
 * through getInstance, which casts the application context, so each screen shares the same cached
 * lists and listeners. The track methods depend on onCreate having created the analytics object
 * first. The last-active time is only a field that callers write and read; nothing here sets it on
 * its own.
 */
package org.ou.kosherproducts;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.ou.kosherproducts.managers.AgedCheeseManager;
import org.ou.kosherproducts.managers.AlertsManager;
import org.ou.kosherproducts.managers.BrachotManager;
import org.ou.kosherproducts.managers.BugChecksManager;
import org.ou.kosherproducts.managers.CerealsManager;
import org.ou.kosherproducts.managers.FaqCategoriesManager;
import org.ou.kosherproducts.managers.FaqQuestionsManager;
import org.ou.kosherproducts.managers.HalachaYomitManager;
import org.ou.kosherproducts.managers.ProductSearchManager;
import org.ou.kosherproducts.managers.RestaurantsManager;
import org.ou.kosherproducts.managers.SummerDrinksManager;
import org.ou.kosherproducts.managers.VideosManager;

public class KosherApplication extends Application {
    /**
     * Each manager lives as long as the process, so its cached items survive between screens. Two
     * AlertsManager instances are kept because one instance holds a single list and a single
     * total, and general alerts and newly certified items must not share them.
     */
    AlertsManager mAlertsManager = new AlertsManager();
    AlertsManager mAlertsNewlyCertifiedManager = new AlertsManager();
    FaqCategoriesManager mFaqCategoriesManager = new FaqCategoriesManager();
    /**
     * Passover FAQ gets its own category and question managers, so its cached lists stay apart
     * from the general FAQ lists.
     */
    FaqCategoriesManager mPassoverCategoriesFaqManager = new FaqCategoriesManager();
    FaqQuestionsManager mFaqQuestionsManager = new FaqQuestionsManager();
    FaqQuestionsManager mPassoverFaqQuestionsManager = new FaqQuestionsManager();
    AgedCheeseManager mAgedCheeseManager = new AgedCheeseManager();
    BrachotManager mBrachotManager = new BrachotManager();
    CerealsManager mCerealsManager = new CerealsManager();
    BugChecksManager mBugChecksManager = new BugChecksManager();
    VideosManager mVideosManager = new VideosManager();
    ProductSearchManager mProductSearchManager = new ProductSearchManager();
    RestaurantsManager mRestaurantsManager = new RestaurantsManager();
    SummerDrinksManager mSummerDrinksManager = new SummerDrinksManager();
    HalachaYomitManager mHalachaYomitManager = new HalachaYomitManager();

    public AlertsManager getAlertsManager() {
        return mAlertsManager;
    }

    public AlertsManager getNewlyCertifiedManager() {
        return mAlertsNewlyCertifiedManager;
    }

    public AgedCheeseManager getAgedCheeseManager() {
        return mAgedCheeseManager;
    }

    public BrachotManager getBrachotManager() {
        return mBrachotManager;
    }

    public CerealsManager getCerealsManager() {
        return mCerealsManager;
    }

    public BugChecksManager getBugChecksManager() {
        return mBugChecksManager;
    }

    public FaqCategoriesManager getFaqManager() {
        return mFaqCategoriesManager;
    }

    public FaqCategoriesManager getPassoverFaqManager() {
        return mPassoverCategoriesFaqManager;
    }

    public FaqQuestionsManager getFaqQuestionsManager() {
        return mFaqQuestionsManager;
    }

    public FaqQuestionsManager getPassoverFaqQuestionsManager() {
        return mPassoverFaqQuestionsManager;
    }

    public VideosManager getVideosManager() {
        return mVideosManager;
    }

    public ProductSearchManager getProductSearchManager() {
        return mProductSearchManager;
    }

    public RestaurantsManager getRestaurantsManager() {
        return mRestaurantsManager;
    }

    public SummerDrinksManager getSummerDrinksManager() {
        return mSummerDrinksManager;
    }

    public HalachaYomitManager getHalachaYomitManager() {
        return mHalachaYomitManager;
    }

    /**
     * Stays 0 until saveCurrentTime is first called, and it holds whatever value the caller
     * passes.
     */
    private long lastActiveTimeMs = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any track method is called, because those methods use mFirebaseAnalytics
        // with no null check.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static KosherApplication getInstance(Context context) {
        // The cast throws ClassCastException if the application context is not a
        // KosherApplication.
        return (KosherApplication) context.getApplicationContext();
    }

    public void saveCurrentTime(long whenMs) {
        lastActiveTimeMs = whenMs;
    }

    public long getLastActiveTimeMs() {
        return lastActiveTimeMs;
    }

    // ********************  FIREBASE ANALYTICS  ********************** //
    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void trackEventButtonClick(String action) {
        // Button clicks are logged as select_content events with category "ui_action", type
        // "buttonClick", the action as the item name, and no value.
        trackEvent("ui_action", "buttonClick", action, null);
    }

    public void trackEvent(String itemCategory, String itemType, String itemName, Integer position) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        // VALUE is added only when a position is given, so a null position leaves it out of the
        // event rather than sending 0.
        if (position != null) {
            bundle.putInt(FirebaseAnalytics.Param.VALUE, position);
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
