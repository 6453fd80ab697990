/*
 * Refreshes the newly certified and general alert lists when this activity returns after more than
 * twenty minutes away. onPause stores the current time in the application object, and onResume
 * subtracts that stored time from now. If the gap is over the limit and the device is online, each
 * alerts manager is asked for its alerts. The result goes to whichever of the two alert fragments
 * is currently attached, and that fragment's callback runs on the UI thread.
 */
package org.ou.kosherproducts.ui;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Task;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.ui.alerts.AlertsFragment;
import org.ou.kosherproducts.ui.alerts.NewlyCertifiedFragment;
import org.ou.kosherproducts.utils.Utils;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getName();

    @Override
    public void onResume() {
        super.onResume();

        KosherApplication application = KosherApplication.getInstance(
                this);
        // The gap is measured from the time the last onPause saved through saveCurrentTime.
        long pausedTimeSpan = System.currentTimeMillis() - application.getLastActiveTimeMs();
        // 1000 * 60 * 20 is 1,200,000 ms. A stored time of 0 or less skips the refresh whatever
        // the gap.
        if (application.getLastActiveTimeMs() > 0 && pausedTimeSpan > 1000 * 60 * 20) // 20 minutes
        {
            Log.d(TAG, "onResume - back from background, paused for " + pausedTimeSpan);
            if (Utils.isConnectedToInternet(this)) {
                // Each fragment is looked up by its tag, "1" or "2", so a fragment that is not
                // attached is simply skipped.
                NewlyCertifiedFragment newlyCertifiedFragment = (NewlyCertifiedFragment) getSupportFragmentManager()
                        .findFragmentByTag("1");
                AlertsFragment alertsFragment = (AlertsFragment) getSupportFragmentManager()
                        .findFragmentByTag("2");
                if (newlyCertifiedFragment != null) {
                    // Task.UI_THREAD_EXECUTOR makes the fragment's mAlertsLoadedBlock run on the
                    // main thread, where it can touch views.
                    KosherApplication.getInstance(
                            this).getNewlyCertifiedManager().getAlerts(true, Alert.AlertType.NEWLY_CERTIFIED)
                            .continueWith(newlyCertifiedFragment.mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
                }

                if (alertsFragment != null) {
                    KosherApplication.getInstance(
                            this).getAlertsManager().getAlerts(true, Alert.AlertType.GENERAL)
                            .continueWith(alertsFragment.mAlertsLoadedBlock, Task.UI_THREAD_EXECUTOR);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        KosherApplication application = KosherApplication.getInstance(
                this);
        // This timestamp is what the next onResume compares against.
        application.saveCurrentTime(System.currentTimeMillis());
    }
}
