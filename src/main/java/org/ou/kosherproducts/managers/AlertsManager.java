/*
 * Loads alerts 20 at a time into one growing list, taking general alerts or newly certified items
 * according to the type passed in. getAlerts returns the held list, or clears it on refresh and
 * then loads. loadMoreAlerts stops once the list size equals the total the server last reported.
 * doLoadMoreAlerts works out the next page from the current size. Both types write to the same
 * list and total, so mixing types on one instance mixes their items. getAlertsByDate groups any
 * alert list by its date string for display.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.model.alerts.AlertNewlyCertifiedJson;
import org.ou.kosherproducts.model.alerts.AlertsJson;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class AlertsManager extends BaseManager<Alert> {
    private static final String TAG = AlertsManager.class.getName();

    /**
     * Returns null for null input. Keys are getDateAlphabetical strings, so the TreeMap orders the
     * groups by plain string comparison, and alerts within a group keep their input order.
     */
    public static SortedMap<String, List<Alert>> getAlertsByDate(List<Alert> items) {
        if (items == null) {
            return null;
        }
        SortedMap<String, List<Alert>> alerts = new TreeMap<>();

        for (Alert alert : items) {
            String key = alert.getDateAlphabetical();
            List<Alert> alertsForDate;
            if (alerts.containsKey(key)) {
                alertsForDate = alerts.get(key);
            } else {
                alertsForDate = new ArrayList<>();
            }
            alertsForDate.add(alert);
            // The put is needed only when a new list was made; for an existing key it stores the
            // same list again.
            alerts.put(key, alertsForDate);
        }
        return alerts;
    }

    public SortedMap<String, List<Alert>> getItemsByDate() {
        return getAlertsByDate(mAlerts);
    }

    List<Alert> mAlerts = new ArrayList<>();
    /**
     * -1 means the total is unknown. A list size is never negative, so the first load never
     * matches the stop check in loadMoreAlerts.
     */
    int mTotalAlerts = -1;

    @Override
    public List<Alert> getItems() {
        return mAlerts;
    }

    public Task<List<Alert>> getAlerts(boolean refresh, Alert.AlertType type) {
        // An empty list counts as not loaded, even when refresh is false.
        if (mAlerts.size() > 0 && !refresh) {
            return Task.forResult(mAlerts);
        }
        if (refresh) {
            clear();
        }
        return loadMoreAlerts(type);
    }

    public Task<List<Alert>> loadMoreAlerts(Alert.AlertType type) {
        if (mAlerts.size() == mTotalAlerts) {
            return Task.forResult(mAlerts);
        }
        return doLoadMoreAlerts(type);
    }

    private Task<List<Alert>> doLoadMoreAlerts(Alert.AlertType type) {
        int pageSize = 20;
        int page = 1;
        if (mAlerts.size() > 0) {
            // For example, 40 alerts held gives 40 / 20 = 2.0, which floors to 2, so page 3 is
            // asked for. 45 held (after a short last page) gives 2.25, which also floors to 2, so
            // page 3 is asked for again, and the callback cuts the list back to index 40 before
            // adding it.
            double pageNumberDouble = mAlerts.size() / (double) pageSize;
            page += (int) Math.floor(pageNumberDouble);
        }
        // A final copy lets the callback work with the page it asked for, even if mAlerts has
        // grown by the time the answer arrives.
        final int pageAsked = page;
        if (type == Alert.AlertType.GENERAL) {
            return NetworkHandler.getAlertsByPage(page, pageSize).onSuccessTask(new Continuation<TaskResults, Task<List<Alert>>>() {
                @Override
                public Task<List<Alert>> then(Task<TaskResults> task) throws Exception {
                    Log.d(TAG, "Alerts Task success");
                    AlertsJson alertsJson = AlertsJson.fromJson(task.getResult().result);
                    // The total is replaced by each answer, so loadMoreAlerts always compares the
                    // list size against the latest count.
                    mTotalAlerts = alertsJson.getPostsNumber();
                    List<Alert> items = alertsJson.getAllAlertsList();
                    // Appends the page to the existing list; an answer to a page already held
                    // (asked for twice before the first answer came) takes that page's place.
                    if (mAlerts.size() > (pageAsked - 1) * pageSize) mAlerts.subList((pageAsked - 1) * pageSize, mAlerts.size()).clear();
                    mAlerts.addAll(items);
                    fireItemsUpdated();
                    return Task.forResult(mAlerts);
                }
            });
        } else {
            return NetworkHandler.getNewlyCertifiedByPage(page, pageSize).onSuccessTask(new Continuation<TaskResults, Task<List<Alert>>>() {
                @Override
                public Task<List<Alert>> then(Task<TaskResults> task) throws Exception {
                    Log.d(TAG, "NewlyCertified Task success");
                    AlertNewlyCertifiedJson newCertJson = AlertNewlyCertifiedJson.fromJson(task.getResult().result);
                    mTotalAlerts = newCertJson.total;
                    List<Alert> items = newCertJson.getAllItems();
                    if (mAlerts.size() > (pageAsked - 1) * pageSize) mAlerts.subList((pageAsked - 1) * pageSize, mAlerts.size()).clear();
                    mAlerts.addAll(items);
                    fireItemsUpdated();
                    return Task.forResult(mAlerts);
                }
            });
        }
    }


    public void clear() {
        mAlerts.clear();
        // The total is asked for again, so an earlier empty answer does not end the next load.
        mTotalAlerts = -1;
        // Listeners are told right away, so they see the emptied list before the new page arrives.
        fireItemsUpdated();
    }
}
